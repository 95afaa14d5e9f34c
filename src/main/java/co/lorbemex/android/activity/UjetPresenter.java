/*
 * Decides, each time the activity resumes, which screen the support flow shows, based on whether
 * the in-app IVR service is running, the stored call session and any pending rating. A call id
 * given at construction or through onNewCall is saved as in-app IVR call arguments through the use
 * case executor. It is also kept in pendingCallId, so start() opens the IVR screen until the
 * service is seen running. Every screen change goes back through the view interface.
 */
package co.lorbemex.android.activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.lorbemex.android.clean.base.UseCaseExecutor;
import co.lorbemex.android.clean.ivrcall.ClearInAppIvrCall;
import co.lorbemex.android.clean.ivrcall.SaveInAppIvrCallArgs;
import co.lorbemex.android.clean.entity.inappivrcall.InAppIvrCallArgs;
import co.lorbemex.android.common.util.Preconditions2;
import co.lorbemex.android.data.ContextState;
import co.lorbemex.android.data.LocalRepository;
import co.lorbemex.android.data.enums.CallKind;
import co.lorbemex.android.data.model.CallSession;
import co.lorbemex.android.data.model.Interaction;
import co.lorbemex.android.data.repository.RatingStore;
import co.lorbemex.android.libs.log.LogFacade;

final class UjetPresenter implements ActivityContract.CallView {

    private final ContextState dataSource;
    /**
     * Taken from the ContextState at construction; it supplies the stored call, the rating store
     * and session clearing.
     */
    private final LocalRepository localRepository;
    private final UseCaseExecutor useCaseExecutor;
    private final SaveInAppIvrCallArgs callStarter;
    private final ClearInAppIvrCall sessionEndUseCase;

    @Nullable
    private Integer pendingCallId;

    public final ActivityContract.Presenter view;

    public UjetPresenter(@NonNull ActivityContract.Presenter view, @NonNull ContextState contextState,
                         @NonNull UseCaseExecutor useCaseExecutor, @NonNull SaveInAppIvrCallArgs callStarter,
                         @NonNull ClearInAppIvrCall sessionEndUseCase,
                         @Nullable Integer callId, @Nullable Boolean isFromDeepLink) {
        // Only view is null-checked here, and contextState is dereferenced at once.
        this.view = Preconditions2.requireNonNull(view);
        this.dataSource = contextState;
        this.localRepository = contextState.repository;
        this.useCaseExecutor = useCaseExecutor;
        this.callStarter = callStarter;
        this.sessionEndUseCase = sessionEndUseCase;
        // The activity passes both as null when its intent had no usable call id.
        if (callId != null && isFromDeepLink != null) {
            startInAppIvrCall(callId, isFromDeepLink);
        }
    }

    private void startInAppIvrCall(@NonNull Integer callId, @NonNull Boolean isFromDeepLink) {
        // pendingCallId is cleared once start() sees the service running; until then, start()
        // without a running service opens the in-app IVR.
        this.pendingCallId = callId;

        // The save is handed to the executor; start() does not wait for it and only looks at
        // pendingCallId.
        useCaseExecutor.execute(this.callStarter,
                new SaveInAppIvrCallArgs.SaveInAppIvrCallArgsRequest(new InAppIvrCallArgs(callId, isFromDeepLink)));
    }

    /**
     * Returns true only when rating is allowed, a pending interaction exists and its CSAT setting
     * is enabled, and in that case CSAT opens. If rating is allowed but nothing qualifies, the
     * store is marked as already rated.
     */
    private boolean showRatingIfNeeded() {
        RatingStore ratingStore = localRepository.getRateRepository();
        if (!ratingStore.canRate()) {
            return false;
        }

        Interaction interaction = ratingStore.getPendingRating();
        if (interaction != null
                && interaction.getCsatSetting().enabled) {
            view.openCsat();
            return true;
        }

        ratingStore.markAlreadyRated();
        return false;
    }

    private void startNewSession() {
        LogFacade.debug("Start a new session");

        resetSession();
    }

    /**
     * Clears the in-app IVR call, wipes local session data, then shows the entry fragment.
     */
    private void resetSession() {
        useCaseExecutor.execute(sessionEndUseCase, new ClearInAppIvrCall.ClearInAppIvrCallRequest());
        localRepository.clearSessionData();
        view.showEntry();
    }

    /**
     * With the service running: no stored call starts a new session; an active direct or IVR call
     * reopens the IVR screen; any other active kind is reset; an ended call offers CSAT first, or
     * else authenticates, stops the service and restarts. Without the service: a pending call id
     * opens the IVR screen; otherwise CSAT or a new session follows.
     */
    @Override
    public final void start() {
        LogFacade.debug("Start main presenter");

        if (view.isIvrServiceRunning()) {
            // Cleared here, so a later resume without the service running won't reopen the IVR
            // screen for this id.
            pendingCallId = null;
            CallSession activeCall = localRepository.getCall();
            StartCallRunnable startCallRunnable = new StartCallRunnable(this);

            if (activeCall == null) {
                LogFacade.debug("It should be waiting for creating a communication on %s",
                        new Object[]{"InAppIvrCall"});
                startNewSession();
                return;
            }

            if (activeCall.isActive()) {
                CallKind callKind = CallKind.fromValue(activeCall.type);
                boolean isRestored = false;

                if (callKind.isDirectOrIvr()) {
                    view.openInAppIvr();
                    isRestored = true;
                }

                if (!isRestored) {
                    LogFacade.warn("Can't restore the communication so start new session");
                    resetSession();
                }
            } else if (!showRatingIfNeeded()) {
                // Authenticates with call 0 and stops the IVR service before the session is reset.
                startCallRunnable.run();
                startNewSession();
            }
        } else if (pendingCallId != null) {
            view.openInAppIvr();
        } else if (!showRatingIfNeeded()) {
            startNewSession();
        }
    }

    @Override
    public final void onNewCall(@NonNull Integer callId, @NonNull Boolean isFromDeepLink) {
        // A call id from a new intent is handled exactly as one given at construction.
        startInAppIvrCall(callId, isFromDeepLink);
    }
}
