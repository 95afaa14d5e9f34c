/*
 * Sets up the support SDK and answers its requests. start installs an error logger, begins a
 * one-time fetch of the support auth token, and then initializes the SDK, starting it only when
 * its status is None. The fetch is kept in tokenFetch, so the SDK's AuthToken signing request
 * waits on that same result and answers on the main thread with whatever token the prefs then
 * hold. Push token requests read the stored message token.
 */
package com.bradalia.luna.utils;

import android.content.Context;
import android.text.TextUtils;

import co.lorbemex.android.Ujet;
import co.lorbemex.android.UjetErrorCode;
import co.lorbemex.android.UjetPayloadType;
import co.lorbemex.android.UjetRequestListener;
import co.lorbemex.android.UjetStatus;
import co.lorbemex.android.UjetTokenCallback;

import com.bradalia.luna.Luna;
import com.bradalia.luna.constants.Prefs;
import com.bradalia.luna.model.User;
import com.bradalia.luna.network.http.AugustAPIClient;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Map;

import javax.inject.Singleton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Singleton
public class UjetHelper implements UjetRequestListener {
    public static final Logger logger = LoggerFactory.getLogger(Luna.class);
    public final Context context;
    /**
     * The fetch of the support token that initTokenOnce started; the SDK's sign-in waits for it.
     */
    private Completable tokenFetch = Completable.complete();

    public UjetHelper(Context context) {
        this.context = context;
    }

    public static void logUjetError(int i) {
        logger.error("UJet failed with code: {}", UjetErrorCode.getErrorString(i));
    }

    public boolean start() {

        try {
            Ujet.setUjetErrorCallback(UjetHelper::logUjetError);
            initTokenOnce();
            Ujet.init(Luna.getApp());

            // Only a status of None leads to Ujet.start and a true result; any other status, or
            // any Throwable thrown on the way, returns false.
            if (Ujet.getStatus().equals(UjetStatus.None)) {
                Ujet.start();

                return true;
            }
        } catch (Throwable e) {
            logger.error("Something wrong with UJet", e);
        }

        return false;
    }

    public void setMessageToken(String token) {
        Prefs.setMessageToken(token);
    }

    public void initTokenOnce() {
        String token = Prefs.getUjetAuthToken();
        // A stored token skips the fetch and leaves tokenFetch already complete, so signing
        // answers at once.
        if (!TextUtils.isEmpty(token)) {
            return;
        }
        // Errors are logged and turned into completion, so waiting callbacks are still answered
        // with whatever token is stored, possibly none; cache makes every later subscriber share
        // this one request.
        tokenFetch = AugustAPIClient.getUjetToken()
                .doOnSuccess(response -> Prefs.setUjetAuthToken(response.token))
                .ignoreElement()
                .doOnError(e -> logger.error("Could not get the UJet token", e))
                .onErrorComplete()
                .cache();
        // Subscribing here starts the request now instead of when the SDK first asks.
        tokenFetch.subscribe();
    }


    @Override
    public String onRequestPushToken() {
        return Prefs.getMessageToken();
    }

    @Override
    public void onSignPayloadRequest(Map<String, Object> payload, UjetPayloadType type, UjetTokenCallback callback) {
        // The SDK waits for onToken: the stored token is signed for the signed-in user, and no
        // signed custom data makes the SDK send its unsigned custom data instead.
        switch (type) {
            case AuthToken:
                User user = User.currentUser();
                if (user != null) {
                    // Answered once the fetch that initTokenOnce started is done.
                    tokenFetch.observeOn(AndroidSchedulers.mainThread())
                            .subscribe(() -> callback.onToken(Prefs.getUjetAuthToken()));
                    return;
                }
                break;
            case CustomData:
                user = User.currentUser();
                break;
            default:
                break;
        }
        // CustomData, a signed-out user and any other payload type all reach here and get a null
        // token.
        callback.onToken(null);
    }
}
