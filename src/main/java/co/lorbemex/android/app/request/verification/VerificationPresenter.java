/*
 * Runs device verification for the current interaction: fingerprint when the device lock type is
 * fingerprint and no failure is saved, otherwise the device credential screen, and on success
 * posts a verification to the server. Failed fingerprint attempts are counted in private shared
 * preferences, so the count outlives the dialog and steers the next start toward the credential
 * screen. FingerprintCallback reports to the view and uses scheduleRetry to reset the message
 * after a delay. finish ends every path: it marks the presenter finished, clears the smart action
 * and saved failures, and closes the view if still added.
 */
package co.lorbemex.android.app.request.verification;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import co.lorbemex.android.R;
import co.lorbemex.android.app.request.verification.auth.DeviceAuthChecker;
import co.lorbemex.android.broadcast.ApiClient;
import co.lorbemex.android.common.util.FingerprintHelper;
import co.lorbemex.android.common.util.Preconditions2;
import co.lorbemex.android.data.ContextState;
import co.lorbemex.android.data.enums.LockType;
import co.lorbemex.android.data.model.Interaction;
import co.lorbemex.android.http.HttpMethod;
import co.lorbemex.android.libs.log.LogFacade;
import co.lorbemex.android.network.ApiCallback;
import co.lorbemex.android.network.ApiResponse2;
import co.lorbemex.android.network.HttpRequest;
import co.lorbemex.android.network.response.VerifiedResponse;

import java.util.Timer;
import java.util.TimerTask;

final class VerificationPresenter implements VerificationContract.Presenter {

    /**
     * Private preferences whose only key here is failed_count; clearFailures wipes the whole file.
     */
    public final SharedPreferences mPref;

    public Context mContext;

    public final DeviceAuthChecker mKeyguard;

    public final VerificationContract.View2 mView;
    private final ContextState mSession;
    public final Fragment mFragment;
    private final ApiClient mApi;

    private LockType mAuthType;
    /**
     * Set by either successful method so a later start, such as the resume after the credential
     * screen, does not authenticate again.
     */
    public boolean mVerified;
    /**
     * Set only by finish and never reset, so this presenter cannot restart authentication.
     */
    private boolean mFinished;

    /**
     * At most one pending message reset; scheduleRetry cancels the previous timer before creating
     * a new one.
     */
    private Timer mTimer;

    public FingerprintHelper mFingerprintHelper;

    public VerificationPresenter(@NonNull Context context,
                                 @NonNull ContextState session,
                                 @NonNull Fragment fragment,
                                 @NonNull ApiClient api,
                                 @NonNull VerificationContract.View2 view) {
        mContext = context;
        mSession = Preconditions2.requireNonNull(session);
        mView = Preconditions2.requireNonNull(view);

        mFragment = Preconditions2.requireNonNull(fragment);
        mApi = Preconditions2.requireNonNull(api);

        mKeyguard = new DeviceAuthChecker(context);

        mPref = context.getSharedPreferences("co.lorbemex.android.verification", Context.MODE_PRIVATE);

        mAuthType = mKeyguard.getAuthType();

        if (mAuthType.equals(LockType.FINGER_PRINT)) {
            mFingerprintHelper = new FingerprintHelper(context, new FingerprintCallback());
        }
    }

    private void clearFailures() {
        mPref.edit()
                .clear()
                .apply();
    }

    /**
     * Defaults to 0 when nothing is stored, for example right after clearFailures.
     */
    public final int getFailedCount() {
        return mPref.getInt("failed_count", 0);
    }

    @Override
    public final void start() {
        // Once finish has run, the dialog is closing and authentication must not start again.
        if (mFinished) {
            return;
        }

        // For example, after the credential screen returns OK, onResume calls start again; this
        // branch keeps it from launching anything.
        if (mVerified) {
            mSession.repository.clearOngoingSmartAction();
            return;
        }

        mView.setupDescription();

        LogFacade.debug("start");

        // A single saved failure is enough to skip fingerprint: with a count of 1, a resumed
        // dialog goes straight to the credential screen.
        if (mAuthType == LockType.FINGER_PRINT && getFailedCount() <= 0) {
            FingerprintHelper helper = mFingerprintHelper;
            if (helper != null) {
                try {
                    FingerprintManager.CryptoObject cryptoObject = FingerprintHelper.createCryptoObject();
                    // Cleared before authenticate so real errors reach the view; cancel sets it so
                    // the error caused by its own cancellation is ignored.
                    helper.isAuthenticating = false;
                    // Reuses a signal left from an earlier start; cancel nulls it after
                    // cancelling, because a cancelled signal cannot be used again.
                    if (helper.cancellationSignal == null) {
                        helper.cancellationSignal = new CancellationSignal();
                    }
                    helper.fingerprintManager.authenticate(cryptoObject, helper.cancellationSignal, 0,
                            helper.callback, null);
                } catch (RuntimeException e) {
                    // fingerprint authentication could not be started
                }
            }
        } else {
            if (mKeyguard.isKeyguardAvailable()) {
                // get pin lock
                mView.hideDialog();
                Intent intent = mKeyguard.createCredentialIntent();
                // Request code 11112 is the one onActivityResult matches; the dialog was hidden
                // first so only the credential screen is visible.
                mFragment.startActivityForResult(intent, 11112);
            } else {
                LogFacade.warn("No identification method available");
                mView.showNoMethodError();
            }
        }
    }

    final void cancel() {
        FingerprintHelper helper = mFingerprintHelper;
        if (helper != null) {
            CancellationSignal signal = helper.cancellationSignal;
            if (signal != null) {
                helper.isAuthenticating = true;
                signal.cancel();
                helper.cancellationSignal = null;
            }
        }
    }

    final boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean handle = false;
        switch (requestCode) {
            case 11112:
                handle = true;
                LogFacade.debug("onKeyguardResult");
                // Any result other than RESULT_OK, including the user backing out, counts as a
                // failure.
                boolean authenticated = resultCode == Activity.RESULT_OK;
                if (authenticated) {
                    mVerified = true;
                    // send verify
                    mView.showDeviceLockSuccess();
                    sendVerification();
                } else {
                    LogFacade.warn("Failed keyguard identification");
                    // startFallback only finishes, so a failed credential check closes the dialog
                    // without posting a verification.
                    mView.startFallback();
                }
                break;
        }
        return handle;
    }

    public final void finish() {
        mFinished = true;
        mSession.repository.clearOngoingSmartAction();
        clearFailures();
        clearFailures();

        if (mView.isActive()) {
            mView.close();
        }
    }


    /**
     * Static and given the presenter explicitly; the task runs on the Timer's own thread, which is
     * why the view's setupDescription posts to the main thread.
     */
    public static void scheduleRetry(final VerificationPresenter presenter) {
        final TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // Skips the reset when the dialog was removed during the 1600 ms wait.
                if (!presenter.mView.isActive()) {
                    return;
                }

                presenter.mView.setupDescription();
            }
        };

        final Timer current = presenter.mTimer;
        if (current != null) {
            current.cancel();
            presenter.mTimer = null;
        }

        presenter.mTimer = new Timer();
        // One-shot: a help message at 0 ms followed by an error at 1000 ms moves the single reset
        // to 2600 ms.
        presenter.mTimer.schedule(task, 1600L);
    }

    public final void sendVerification() {
        mSession.repository.clearOngoingSmartAction();
        final Interaction communication = mSession.getCurrentSession();
        // Returns without finishing, so the dialog stays as it is when no interaction is current.
        if (communication == null) {
            return;
        }

        // The request body is this DTO built with a zero byte and encoded to JSON; the reply is
        // parsed as the network VerifiedResponse type.
        co.lorbemex.android.api.dto.VerifiedResponse body = new co.lorbemex.android.api.dto.VerifiedResponse((byte) 0);
        ApiCallback<VerifiedResponse> callback = new ApiCallback<VerifiedResponse>() {
            @Override
            public void onSuccess(HttpRequest request, ApiResponse2<VerifiedResponse> response) {
                int code = response.code;
                if (code == 200) {
                    LogFacade.info("Verified");
                } else {
                    LogFacade.warn("Verify failed with code : %d", code);
                }

                finish();
            }

            @Override
            public void onFailure(HttpRequest request, Throwable e) {
                LogFacade.warn(e, "Verify failed");

                finish();
            }
        };
        HttpRequest request = new HttpRequest.Builder(mApi.baseUrl, "{commType}/{commId}/verification", HttpMethod.Post)
                .pathParam("commType", communication.getChannelType())
                .pathParam("commId", communication.getId())
                .json(mApi.encoder.toJson(body))
                .build();
        mApi.httpClient.enqueue(request, VerifiedResponse.class, callback);
    }

    @TargetApi(Build.VERSION_CODES.M)
    public final class FingerprintCallback
            extends FingerprintManager.AuthenticationCallback {

        private FingerprintCallback() {
        }

        @Override
        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
            LogFacade.debug("onAuthenticationHelp %d", helpMsgId);

            mView.showWarning(helpString.toString());

            // schedule replace
            scheduleRetry(VerificationPresenter.this);
        }

        @Override
        public void onAuthenticationError(int errMsgId, CharSequence errString) {
            // True only after cancel, so errors caused by pausing the dialog are dropped.
            if (mFingerprintHelper.isAuthenticating) {
                return;
            }

            if (errMsgId == FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
                LogFacade.warn("Fingerprint canceled");
                return;
            }

            // Other errors are shown and the hint returns after 1.6 seconds, without a new
            // authenticate call.
            mView.showError(errString.toString());

            // schedule replace
            scheduleRetry(VerificationPresenter.this);
        }

        @Override
        public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
            // Marks verified before sending, so a resume during the request does not start
            // authentication again.
            mVerified = true;
            mView.updateHeaderVisibility();
            // send verify
            LogFacade.info("Fingerprint verification successful");
            sendVerification();
        }

        @Override
        public void onAuthenticationFailed() {
            super.onAuthenticationFailed();

            final int count = getFailedCount();
            // apply updates the in-memory value at once, so getFailedCount below already sees
            // newCount.
            final int newCount = count + 1;
            mPref.edit()
                    .putInt("failed_count", newCount)
                    .apply();

            mView.showError(mContext.getString(R.string.ujet_verification_fingerprint_failed));

            // First failure: 0 becomes 1 and the hint returns after 1.6 seconds. Second failure: 1
            // becomes 2, which exceeds 1, so the credential screen opens, or the dialog finishes
            // when no device lock is set.
            if (getFailedCount() > 1) {
                if (mKeyguard.isKeyguardAvailable()) {
                    // show pin lock
                    final Intent intent = mKeyguard.createCredentialIntent();
                    mFragment.startActivityForResult(intent, 11112);
                } else {
                    LogFacade.warn("Failed fingerprint verification");
                    mView.startFallback();
                }
            } else {
                scheduleRetry(VerificationPresenter.this);
            }
        }
    }
}
