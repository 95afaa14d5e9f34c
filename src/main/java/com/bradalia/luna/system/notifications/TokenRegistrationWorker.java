/*
 * A WorkManager job that sends a push-message token to the server and, once the call succeeds,
 * stores the token through the injected UjetHelper. createRequest puts the token in the input
 * data, requires a connected network and tags the request. createWork first brings the app to init
 * level 1 and injects its dependencies. Then it runs a Single chain: read the token, register it,
 * save it, and map the outcome to a Result. Any error on the way, including a missing token, is
 * logged and turned into Result.failure().
 */
package com.bradalia.luna.system.notifications;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.RxWorker;
import androidx.work.WorkRequest;
import androidx.work.WorkerParameters;

import com.bradalia.luna.Injector;
import com.bradalia.luna.Luna;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.utils.UjetHelper;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleSource;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TokenRegistrationWorker extends RxWorker {
    public static final Logger logger = LoggerFactory.getLogger(TokenRegistrationWorker.class);

    /**
     * Tag added to every request so that callers can look up or cancel these jobs as a group.
     */
    private static final String TAG = "TokenRegistrationWorker";
    private static final String INPUT_DATA_TOKEN_KEY = "token";

    /**
     * Stays null until createWork injects it, which must come before saveMessageToken runs.
     */
    @Inject public UjetHelper ujetHelper;

    public TokenRegistrationWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * A null token is accepted here, but the worker then fails in emitTokenFromInput because
     * getString returns null.
     */
    public static WorkRequest createRequest(@Nullable String token) {
        return new OneTimeWorkRequest.Builder(TokenRegistrationWorker.class)
                .setInputData(new Data.Builder().putString(INPUT_DATA_TOKEN_KEY, token).build())
                .setConstraints(new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .addTag(TAG)
                .build();
    }

    /**
     * Injection must finish before the chain is built, because saveMessageToken needs ujetHelper;
     * the loop repeats initToLevel until the reported level reaches 1.
     */
    @Override
    public Single<Result> createWork() {
        // Make sure the app is initialized far enough before injecting background dependencies.
        while (Luna.getApp().getCurrentInitLevel() < 1) {
            Luna.getApp().initToLevel(1);
        }
        Luna.getApp().initToLevel(1);
        Injector.getBackground().inject(this);

        // Steps run in order: a missing token errors out before any network call, a failed
        // registration skips the save, and onErrorReturn turns either error into a failure result.
        return Single
                .create(this::emitTokenFromInput)
                .flatMap(this::registerToken)
                .map(TokenRegistrationWorker::toSuccessResult)
                .onErrorReturn(TokenRegistrationWorker::toFailureResult);
    }

    /**
     * Fails the Single when the input data has no token, so registerToken is never called with
     * null.
     */
    private void emitTokenFromInput(SingleEmitter<String> emitter) throws Exception {
        String token = getInputData().getString(INPUT_DATA_TOKEN_KEY);
        if (token == null) {
            emitter.onError(new Throwable("token is null"));
        } else {
            emitter.onSuccess(token);
        }
    }

    /**
     * doOnSuccess saves the token only after the server call succeeds, and does so before the
     * result is mapped to success.
     */
    private SingleSource<Boolean> registerToken(String token) throws Exception {
        return AugustAPIClient.registerGCMToken(token)
                .doOnSuccess((result) -> saveMessageToken(token, result));
    }

    /**
     * Saves the token on any successful response, whatever the Boolean value is.
     */
    private void saveMessageToken(String token, Boolean aBoolean) throws Exception {
        ujetHelper.setMessageToken(token);
    }

    public static Result toSuccessResult(Boolean result) throws Exception {
        return Result.success();
    }

    /**
     * Logs the cause and returns failure; WorkManager does not retry a job that reports failure.
     */
    public static Result toFailureResult(Throwable ex) throws Exception {
        logger.error("error sending token to server", ex);
        return Result.failure();
    }
}
