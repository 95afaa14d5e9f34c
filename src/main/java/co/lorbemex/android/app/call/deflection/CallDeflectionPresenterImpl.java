/*
 * Turns the enabled flags of a CallDeflection into channel rows and maps a chosen channel to
 * result data for the view. start() adds up to four rows in a fixed order (email, phone,
 * voicemail, scheduled call), with labels upper-cased in the default locale, then rings or
 * vibrates. Both a selection and a cancel dismiss through view.setupDescription(); only a
 * selection reports a result afterwards.
 */
package co.lorbemex.android.app.call.deflection;

import android.content.Context;

import co.lorbemex.android.R;
import co.lorbemex.android.app.call.deflection.CallDeflectionContracts.CallDeflectionPresenter;
import co.lorbemex.android.app.call.deflection.CallDeflectionContracts.CallDeflectionView;
import co.lorbemex.android.common.util.AppUtils;
import co.lorbemex.android.data.model.CallDeflection;
import co.lorbemex.android.data.model.DeflectionChannel;

public final class CallDeflectionPresenterImpl implements CallDeflectionPresenter {

    private final CallDeflection deflection;
    private final CallDeflectionView view;
    private final Context context;

    public CallDeflectionPresenterImpl(Context context,
                                       CallDeflection deflection,
                                       CallDeflectionView view) {
        this.deflection = deflection;
        this.view = view;
        this.context = context;
    }

    @Override
    public final void start() {
        if (deflection.isEmailEnabled()) {
            view.addChannel(
                    R.id.channel_email,
                    context.getString(R.string.ujet_channel_menu_email).toUpperCase(),
                    null,
                    DeflectionChannel.EMAIL);
        }

        if (deflection.isPhoneEnabled()) {
            view.addChannel(
                    R.id.channel_phone,
                    context.getString(R.string.ujet_channel_menu_instant_call).toUpperCase(),
                    null,
                    DeflectionChannel.PHONE);
        }

        if (deflection.isVoicemailEnabled()) {
            view.addChannel(
                    R.id.channel_voicemail,
                    context.getString(R.string.ujet_channel_menu_voicemail).toUpperCase(),
                    null,
                    DeflectionChannel.VOICEMAIL);
        }

        if (deflection.isScheduledCallEnabled()) {
            // Only the scheduled call row gets a subtitle; the other rows pass null, which hides
            // their description view.
            view.addChannel(
                    R.id.channel_scheduled_call,
                    context.getString(R.string.ujet_channel_menu_scheduled_call).toUpperCase(),
                    context.getString(R.string.ujet_channel_menu_scheduled_call_subtitle),
                    DeflectionChannel.SCHEDULED_CALL);
        }

        AppUtils.playRingtoneOrVibrate(context);
    }

    @Override
    public final void onChannelSelected(DeflectionChannel channel) {
        // PHONE carries the deflection's phone number, VOICEMAIL carries a fixed marker string,
        // and every other channel carries null.
        String data = null;
        if (channel == DeflectionChannel.PHONE) {
            data = deflection.getPhoneNumber();
        } else if (channel == DeflectionChannel.VOICEMAIL) {
            data = "over_capacity_deflection";
        }
        // The view is dismissed before the result is delivered to its target.
        view.setupDescription();
        view.returnDeflection(channel, data);
    }

    @Override
    public final void cancel() {
        // Dismisses without calling returnDeflection, so the target fragment receives no result.
        view.setupDescription();
    }
}
