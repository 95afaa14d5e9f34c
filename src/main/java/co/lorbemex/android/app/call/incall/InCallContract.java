/*
 * Defines the two sides of the in-call screen's MVP contract. The View exposes what the screen can
 * show, dismiss or query: call state text, chronometer, controls, dialogs and keyguard state. The
 * Presenter receives user clicks, the pause event and unlock outcomes. InCallFragment implements
 * View and builds an InCallPresenter as its Presenter.
 */
package co.lorbemex.android.app.call.incall;

import co.lorbemex.android.clean.presentation.BasePresenter2;
import co.lorbemex.android.clean.presentation.BaseView2;
import co.lorbemex.android.data.enums.MediaRequestType;
import co.lorbemex.android.data.model.CallDeflection;
import co.lorbemex.android.data.model.DeflectionChannel;

final class InCallContract {

    public interface View extends BaseView2 {
        void showInCallScreen();

        void showControls();

        void showCancelButton();

        void setAgentName(String name);

        void setChronometerBase(long base);

        void stopChronometer();

        void finishActivity();

        void setSpeakerSelected(boolean selected);

        void setMuteSelected(boolean selected);

        void showSnackbar(String phone);

        void showCallDeflection(CallDeflection callDeflection);

        void sendEmail(String email, String csatUrl);

        void showInTransfer();

        void showConnecting();

        void showVoicemail();

        void showPushError(MediaRequestType pushType);

        void setTitle2(String title);

        void showUnlockPhoneDialog(MediaRequestType pushType);

        void showAlert(String title);

        void showApp();

        void endCall();

        void dismissDeflection();

        void showScheduleTimePicker();

        boolean isTopFragmentAllowed();

        void dismissAlert();

        /**
         * The fragment's version is true only for a keyguard that is both locked and secure.
         */
        boolean isKeyguardLocked();

        boolean isScreenUnlockConfirm();

        void dismissUnlockAlert();

        void openFeedback();
    }

    public interface Presenter extends BasePresenter2 {
        void onSpeakerClicked();

        void handleDeflection(DeflectionChannel channel, String data);

        void onPause();

        void onMuteClicked();

        void onShowAppClicked();

        void onCancelCallClicked();

        /**
         * Reached from the keyguard dismiss callback, from the polling runnable and directly from
         * the fragment's activity-result handling.
         */
        void onUnlockSucceeded();

        void onUnlockFailed();
    }

}
