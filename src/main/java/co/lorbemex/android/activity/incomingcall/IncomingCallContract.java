package co.lorbemex.android.activity.incomingcall;

import co.lorbemex.android.clean.presentation.BasePresenter2;
import co.lorbemex.android.clean.presentation.BaseView2;

/**
 * Contract between the incoming-call screen and its presenter.
 */
public final class IncomingCallContract {

    public interface IncomingCallPresenter extends BasePresenter2 {

        void onAcceptClicked();

        void onDismissClicked();

        /**
         * Called from the view's onDestroy so the pending timeout does nothing afterwards.
         */
        void onViewDestroyed();

    }

    public interface IncomingCallView extends BaseView2 {

        void setButtonsEnabled(boolean buttonsEnabled);

        /**
         * @param companyName {@link co.lorbemex.android.clean.entity.company.CompanySettings#name}
         */
        void setCompanyName(String companyName);

        void hideAgentName();

        /**
         * Set the agent name.
         *
         * @param agentName {@link co.lorbemex.android.data.model.Participant#getDisplayName()} of incoming caller
         */
        void showAgentName(String agentName);

        /**
         * Show a toast that the call could not be connected.
         */
        void showConnectFailure();

        void openSupportScreen();

        void openInCallScreen();

        /**
         * Starts ringing or vibration according to the current ringer mode.
         */
        void checkRingerMode();

        void exitScreen();

    }

}
