/*
 * Picks the number used to close the screen when the selected phone channel had none: the
 * company's number if non-empty, else the one in the SDK configuration.
 */
package co.lorbemex.android.app.channel;

import android.text.TextUtils;

import co.lorbemex.android.clean.entity.company.CompanySettings;
import co.lorbemex.android.common.TaskCallback;

final class PhoneNumberCallback implements TaskCallback<CompanySettings> {

    private final ChannelPresenter presenter;

    public PhoneNumberCallback(ChannelPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onTaskSuccess(CompanySettings company) {
        // TextUtils.isEmpty treats null and empty alike, so both fall back to
        // sdkContext.phoneNumber, as a failed company load does.
        if (TextUtils.isEmpty(company.phoneNumber)) {
            presenter.view.closeWithMessage(presenter.sdkContext.phoneNumber);
        } else {
            presenter.view.closeWithMessage(company.phoneNumber);
        }
    }

    @Override
    public void onTaskFailure() {
        presenter.view.closeWithMessage(presenter.sdkContext.phoneNumber);
    }
}
