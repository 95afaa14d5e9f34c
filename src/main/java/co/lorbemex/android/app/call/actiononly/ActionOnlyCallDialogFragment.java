/*
 * Dialog that shows the menu of an ongoing action-only call and hosts ActionOnlyCallController as
 * its presenter. The controller is created and bound in onCreate, refreshed in onStart and unbound
 * in onDestroy. onCreateDialog wires the two buttons: one only finishes the host activity, the
 * other ends the call and stops the service. The view callbacks mostly close the host activity
 * once the call is gone.
 */
package co.lorbemex.android.app.call.actiononly;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.fragment.app.FragmentActivity;

import co.lorbemex.android.R;
import co.lorbemex.android.app.FragmentHelper;
import co.lorbemex.android.app.call.actiononly.ActionOnlyContracts.ActionOnlyPresenter;
import co.lorbemex.android.app.call.actiononly.ActionOnlyContracts.ActionOnlyView;
import co.lorbemex.android.app.base.BaseDialogFragment2;
import co.lorbemex.android.app.base.DialogBuilder2;
import co.lorbemex.android.common.util.AppUtils;
import co.lorbemex.android.data.enums.MediaRequestType;
import co.lorbemex.android.internal.SdkConfig;
import co.lorbemex.android.libs.FancyButtons.FancyButton;

public class ActionOnlyCallDialogFragment extends BaseDialogFragment2 implements ActionOnlyView {

    private ActionOnlyPresenter presenter;

    private TextView messageView;

    @Keep
    public ActionOnlyCallDialogFragment() {
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new ActionOnlyCallController(getStorage(), getLifecycleActivity(), this);
        // Binding starts at creation and is paired with disconnect() in onDestroy.
        presenter.connect();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        DialogBuilder2 builder = createBuilder();
        builder.layoutResId = R.layout.ujet_dialog_action_only_call;
        getStorage();
        builder.title = getString(R.string.ujet_action_only_call_title,
                SdkConfig.instance.companyName);
        builder.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        builder = builder.setExitVisible(false);
        builder.gravity = Gravity.CENTER;
        final Dialog dialog = builder.build();

        // messageView is assigned here, and setMessage later relies on it because the dialog is
        // built before onStart calls presenter.start().
        messageView = dialog.findViewById(R.id.ujet_menu);
        FancyButton backToAppButton = dialog.findViewById(R.id.back_to_app_button);

        applyButtonStyle(backToAppButton);
        backToAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.finishIfAttached();
            }
        });

        // Ends the call and stops the service; the controller then finishes the activity through
        // updateHeaderVisibility().
        FancyButton startNewCallButton = dialog.findViewById(R.id.start_new_call_button);
        applyButtonStyle(startNewCallButton);
        startNewCallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.endCallAndStopService();
            }
        });

        return dialog;
    }

    @Override
    public void onDestroy() {
        presenter.disconnect();
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        presenter.start();
    }

    @Override
    public final void showSmartAction(MediaRequestType mediaRequestType) {
        FragmentActivity activity = getLifecycleActivity();
        // Rings or vibrates only while attached to an activity; the smart action dialog is shown
        // either way.
        if (activity != null) {
            AppUtils.playRingtoneOrVibrate(activity);
        }
        FragmentHelper.showDialog(this, mediaRequestType);
    }

    @Override
    public final void setMessage(String message) {
        messageView.setText(message);
    }

    /**
     * Finishes the host activity and does nothing when the fragment is detached.
     */
    @Override
    public final void updateHeaderVisibility() {
        final FragmentActivity activity = getLifecycleActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public final boolean setupDescription() {
        // The controller shows the smart action only when this returns false.
        return FragmentHelper.isTopFragmentDialog(this);
    }

    @Override
    public final void finishIfAttached() {
        final FragmentActivity activity = getLifecycleActivity();
        // Finishes only when an activity is present and the fragment is still added.
        if (activity != null && isAdded()) {
            activity.finish();
        }
    }

    @Override
    public final boolean isActive() {
        return isAdded();
    }
}
