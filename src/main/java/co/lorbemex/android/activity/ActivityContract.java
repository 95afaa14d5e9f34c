/*
 * Declares the two interfaces that pair the support screen with its controller: Presenter lists
 * the screen actions that UjetActivity implements, and CallView is what UjetPresenter implements.
 */
package co.lorbemex.android.activity;

import androidx.annotation.NonNull;

import co.lorbemex.android.clean.presentation.BasePresenter2;
import co.lorbemex.android.clean.presentation.BaseView2;

/**
 * This specifies the contract between the {@link ActivityContract.Presenter} and {@link ActivityContract.CallView} implement.
 */
interface ActivityContract {

    /**
     * Actions the controller calls on the activity: stopping and probing the in-app IVR service,
     * and moving to the CSAT, entry or IVR screens.
     */
    interface Presenter extends BaseView2 {

        void stopIvrService();

        boolean isIvrServiceRunning();

        void openCsat();

        void startCallSession();

        void showEntry();

        void openInAppIvr();
    }

    /**
     * Hook through which the activity passes a newly received call id and whether it came from a
     * deep link.
     */
    interface CallView extends BasePresenter2 {

        void onNewCall(@NonNull Integer callId, @NonNull Boolean fromDeepLink);
    }
}
