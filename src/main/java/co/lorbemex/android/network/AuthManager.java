/*
 * Authenticates the SDK end user against the auth/token endpoint and keeps the resulting session.
 * A call to authenticate or authenticateWithCall numbers a new attempt and, on the main executor,
 * asks the app's request listener to sign a payload. The signed JWT is decoded into an end user,
 * the device phone number is looked up in the background, and doAuthenticate sends the auth JSON
 * through HttpTask on the network executor. Responses are handled on the main thread, where a
 * valid token is decoded into the session under a read-write lock. The attempt counters shared by
 * these steps drop results of superseded attempts, and listeners hear only the outcome of the
 * latest attempt.
 */
package co.lorbemex.android.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.AnyThread;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import co.lorbemex.android.UjetPayloadType;
import co.lorbemex.android.UjetTokenCallback;
import co.lorbemex.android.clean.base.UseCase;
import co.lorbemex.android.clean.base.UseCaseExecutor;
import co.lorbemex.android.clean.enduser.store.SaveEndUser;
import co.lorbemex.android.clean.phone.validate.CheckPhoneNumber;
import co.lorbemex.android.clean.entity.auth.AuthTokenRequestPayload;
import co.lorbemex.android.clean.entity.device.PhoneNumber;
import co.lorbemex.android.clean.entity.enduser.EndUser;
import co.lorbemex.android.clean.executor.AppExecutors;
import co.lorbemex.android.clean.repository.JsonConverter;
import co.lorbemex.android.clean.repository.auth.AuthCredentials;
import co.lorbemex.android.common.util.DateUtils2;
import co.lorbemex.android.common.util.IoUtils;
import co.lorbemex.android.common.util.JwtUtils;
import co.lorbemex.android.common.util.ThreadUtils;
import co.lorbemex.android.internal.SdkConfig;
import co.lorbemex.android.internal.UjetInternal;
import co.lorbemex.android.libs.log.LogFacade;
import co.lorbemex.android.network.error.AuthError;
import co.lorbemex.android.network.error.PathRequest;
import co.lorbemex.android.http.HttpMethod;
import co.lorbemex.android.network.response.MessagePayload;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public final class AuthManager {

    public static AuthManager instance;

    @NonNull
    public final SaveEndUser identifyUseCase;

    @NonNull
    public final SharedPreferences prefs;

    @NonNull
    public final AppExecutors executors;

    @NonNull
    public final UseCaseExecutor useCases;

    @NonNull
    private final SdkConfig config;

    @NonNull
    public final JsonConverter jsonParser;

    @NonNull
    public final CheckPhoneNumber phoneNumberUseCase;

    /**
     * Guards session: storeAuthToken and invalidateAuthToken replace it under the write lock and
     * getSession reads it under the read lock, so any thread sees a whole AuthContext or null.
     */
    @NonNull
    private final ReadWriteLock lock;

    @NonNull
    public final List<AuthListener> listeners;

    /**
     * Null until a token is stored and again after invalidateAuthToken; holds the raw token with
     * the device info decoded from its payload.
     */
    @Nullable
    public AuthContext session;

    /**
     * Number of attempts ever started; each new attempt takes the next value, and every attempt
     * below it is stale.
     */
    public int authAttempts;

    /**
     * Highest attempt number that has reported success or failure; authentication counts as in
     * progress while this trails authAttempts.
     */
    public int completedAttempts;

    /**
     * Call-auth values sent with the token request together with callId; set by
     * authenticateWithCall and cleared on invalidation or when a call-auth request fails.
     */
    @Nullable
    public String nonce;

    public int callId;

    public interface AuthListener {
        /**
         * This callback method will be called when SDK is authenticated.
         * This method executes on a main thread.
         */
        void onAuthSucceeded();

        /**
         * This callback method will be called when SDK failed to authenticate.
         * This method executes on a main thread.
         *
         * @param e the error
         */
        void onAuthFailed(Throwable e);
    }

    public AuthManager(@NonNull SdkConfig config,
                       @NonNull Context appContext,
                       @NonNull AppExecutors executors,
                       @NonNull JsonConverter jsonParser,
                       @NonNull UseCaseExecutor useCases,
                       @NonNull SaveEndUser identifyUseCase,
                       @NonNull CheckPhoneNumber phoneNumberUseCase) {
        this.config = config;
        // Keeps the generated user name and the device UUID across launches.
        this.prefs = appContext.getSharedPreferences("co.lorbemex.android.data.auth", Context.MODE_PRIVATE);
        this.executors = executors;
        this.jsonParser = jsonParser;
        this.useCases = useCases;
        this.identifyUseCase = identifyUseCase;
        this.phoneNumberUseCase = phoneNumberUseCase;
        this.lock = new ReentrantReadWriteLock();
        this.listeners = new ArrayList<>();
    }

    /**
     * Returns null if a JSONException occurs. putOpt drops phone_number only when it is null, so
     * an empty string is still sent as an empty value.
     */
    @AnyThread
    private static String buildAuthJson(@NonNull String companyId,
                                        @NonNull String authToken,
                                        @Nullable String deviceToken,
                                        @NonNull String deviceUuid,
                                        @Nullable String phoneNumber,
                                        @Nullable Integer callId,
                                        @Nullable String nonce) {
        try {
            JSONObject auth = new JSONObject().put("end_user", new JSONObject()
                    .put("company_id", companyId)
                    .put("token", authToken)
                    .put("device", new JSONObject()
                            .put("device_type", "android")
                            .put("device_token", deviceToken)
                            .put("device_uuid", deviceUuid)
                            .putOpt("phone_number", phoneNumber)));
            // call auth
            if (nonce != null && callId != null) {
                // Both call fields go at the top level beside end_user, and only when a nonce is
                // present; doAuthenticate passes callId boxed from an int, so it is never null
                // there.
                auth.putOpt("nonce", nonce).putOpt("call_id", callId);
            }
            return auth.toString();

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Does nothing while an earlier attempt is unfinished, so repeated calls join the running
     * attempt. Otherwise it numbers a new attempt and starts the token request on the main
     * executor.
     */
    @AnyThread
    public final synchronized void authenticate() {
        if (isAuthInProgress()) {
            return;
        }

        final int attempt = ++authAttempts;

        executors.mainThread.execute(() -> requestAuthToken(AuthManager.this, attempt));

        LogFacade.debug("Begin to authenticate");
    }

    /**
     * Without a nonce or with a call id of 0, it clears the call fields and falls back to
     * authenticate, which may join a running attempt. Otherwise it starts a new attempt even while
     * one runs, making the running one stale so only the call-auth request reaches the listeners.
     */
    @AnyThread
    public final synchronized void authenticateWithCall(int callId, @Nullable String nonce) {
        if (TextUtils.isEmpty(nonce) || callId == 0) {
            this.callId = 0;
            this.nonce = null;
            authenticate();
        } else {
            this.callId = callId;
            this.nonce = nonce;
            final int attempt = ++authAttempts;

            executors.mainThread.execute(() -> requestAuthToken(AuthManager.this, attempt));
            LogFacade.debug("Begin to authenticate with call id: %d, nonce: %s", callId, nonce);
        }
    }

    /**
     * Sends the stored or newly created user name to the app's request listener for signing and
     * continues in the callback once a JWT arrives. A token that arrives after a newer attempt has
     * started is ignored.
     */
    public static void requestAuthToken(final AuthManager manager, final int attempt) {
        HashMap<String, Object> payload = new HashMap<>();
        payload.put("name", manager.getOrCreateUserName());

        UjetInternal.getUjetRequestListener().onSignPayloadRequest(payload, UjetPayloadType.AuthToken, new UjetTokenCallback() {
            @Override
            public void onToken(@Nullable String jwt) {
                if (manager.isStale(attempt))
                    return;

                // An invalid JWT fails the attempt with a PathRequest error, and no request is
                // sent.
                if (!JwtUtils.isValidJwt(jwt)) {
                    LogFacade.warn("JWT of auth token is invalid");
                    manager.notifyFailure(attempt, new PathRequest("JWT doesn't have a payload"));
                    return;
                }

                String json = JwtUtils.getPayload(jwt);
                AuthTokenRequestPayload deserializedPayload = manager.jsonParser.fromJson(json, AuthTokenRequestPayload.class);

                if (deserializedPayload != null) {
                    // A name in the signed payload wins; an empty one falls back to the stored
                    // generated name.
                    final String userName = TextUtils.isEmpty(deserializedPayload.name)
                            ? manager.getOrCreateUserName()
                            : deserializedPayload.name;

                    final EndUser user = new EndUser(deserializedPayload.identifier, userName, deserializedPayload.email);
                    // Saves the user before the server call; it is saved again with the server's
                    // end user id once a token is stored.
                    manager.useCases.execute(manager.identifyUseCase, new SaveEndUser.SaveEndUserRequest(user));

                    // With no identifier the generated name is removed, so the next
                    // getOrCreateUserName creates a fresh one.
                    if (TextUtils.isEmpty(user.identifier)) {
                        manager.prefs.edit().remove("user_name").apply();
                    }

                    // Both outcomes of the phone lookup continue into doAuthenticate; the error
                    // path just has no number.
                    manager.useCases.executeInBackground(manager.phoneNumberUseCase, new CheckPhoneNumber.CheckPhoneNumberRequest(),
                            new UseCase.Listener<CheckPhoneNumber.FoundPhoneNumber>() {
                        @Override
                        public void onSuccess(CheckPhoneNumber.FoundPhoneNumber response) {
                            String phoneNumber = "";

                            PhoneNumber phone = response.phoneNumber;

                            // Example: country code "1" and number "5551234" give "+1 5551234". A
                            // number without a country code is sent as it is, and with no number
                            // the empty string is sent.
                            if (phone.countryCode != null && phone.phoneNumber != null && phone.countryCode.length() > 0 && phone.phoneNumber.length() > 0) {
                                phoneNumber = String.format("+%s %s", phone.countryCode, phone.phoneNumber);
                            } else if (phone.phoneNumber != null && phone.phoneNumber.length() > 0) {
                                phoneNumber = phone.phoneNumber;
                            }

                            manager.doAuthenticate(attempt, jwt, user, phoneNumber);
                        }

                        @Override
                        public void onError() {
                            // Null makes buildAuthJson leave phone_number out entirely.
                            manager.doAuthenticate(attempt, jwt, user, null);
                        }
                    });
                } else {
                    // A payload that does not parse fails the attempt with the same PathRequest
                    // message as an invalid JWT.
                    LogFacade.warn("Auth token request payload doesn't exist");
                    manager.notifyFailure(attempt, new PathRequest("JWT doesn't have a payload"));
                }
            }
        });
    }

    /**
     * Sends the auth/token request for one attempt and handles its response. It reads callId and
     * nonce at send time and calls itself once more without them when a call-auth request fails.
     */
    @MainThread
    public final void doAuthenticate(final int attempt, @NonNull final String authToken,
                                     @NonNull final EndUser user,
                                     @Nullable String phoneNumber) {
        if (isStale(attempt)) {
            return;
        }

        String companyId = config.companyId;
        String deviceToken = UjetInternal.getUjetRequestListener().onRequestPushToken();
        String deviceUuid = prefs.getString("uuid", null);

        // Generate and persist a device UUID on first use
        if (deviceUuid == null) {
            deviceUuid = UUID.randomUUID().toString();
            prefs.edit().putString("uuid", deviceUuid).apply();
        }

        String json = buildAuthJson(companyId,
                authToken,
                deviceToken,
                deviceUuid,
                phoneNumber,
                callId,
                nonce);

        // The body is the JSON from buildAuthJson, and the header carries the SDK version string.
        HttpRequest request = new HttpRequest.Builder(config.baseUrl, "auth/token", HttpMethod.Post)
                .header("Ujet-Sdk-Version", "0.27.5")
                .json(json)
                .build();

        executors.networkIO.execute(new HttpTask(request, new HttpCallback() {
            @Override
            @WorkerThread
            public void onResponse(HttpRequest request, HttpResponse response) {
                int statusCode = response.statusCode;
                // The body must be read here on the worker thread, because HttpTask closes the
                // response stream as soon as onResponse returns.
                String responseJson = IoUtils.readString(response.body);

                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    @MainThread
                    public void run() {
                        String errorMessage = null;
                        boolean stored = false;

                        // A newer attempt started while this request was in flight, so its result
                        // is dropped without notifying anyone.
                        if (isStale(attempt)) {
                            return;
                        }

                        // Any status below 400 counts as success, but nothing is stored unless the
                        // body parses and holds a valid JWT.
                        if (statusCode < 400) {
                            AuthCredentials credentials = jsonParser.fromJson(responseJson, AuthCredentials.class);

                            if (credentials != null)
                                stored = storeAuthToken(credentials.authToken);
                        } else {
                            MessagePayload payload = jsonParser.fromJson(responseJson, MessagePayload.class);

                            // A missing or unparsable error body becomes "unknown reason".
                            errorMessage = payload == null ? "unknown reason" : payload.message;

                            LogFacade.warn("Failed to authenticate by %s", errorMessage);
                        }

                        if (stored && session != null) {
                            // The SDK is authenticated now. Update the cached user with the ID
                            // provided in the auth token.
                            EndUser userWithId = new EndUser(session.device.endUserId, user.identifier, user.name, user.email);

                            useCases.execute(identifyUseCase, new SaveEndUser.SaveEndUserRequest(userWithId));

                            DeviceInfo device = session.device;
                            // An end user id of 0 leaves the log tag unchanged.
                            if (device.endUserId != 0) {
                                LogFacade.setTag(device.endUserId);
                            }
                            if (device.subdomain != null) {
                                LogFacade.setPrefix(device.subdomain);
                            }

                            // Success is posted under the same latest-attempt rule as
                            // notifyFailure: completedAttempts advances to this attempt, and
                            // listeners hear success only if no later attempt is outstanding.
                            executors.mainThread.execute(new Runnable() {
                                @Override
                                public void run() {
                                    completedAttempts = Math.max(completedAttempts, attempt);
                                    if (completedAttempts < authAttempts)
                                        return;

                                    for (AuthListener l : listeners)
                                        l.onAuthSucceeded();
                                }
                            });

                            LogFacade.debug("Authenticated");
                        } else if (!TextUtils.isEmpty(nonce)) {
                            // In case of inAppIvr, failed to authenticate may be caused by nonce expiration.
                            // So, try to authenticate without call.
                            callId = 0;
                            nonce = null;
                            // Clearing nonce first limits this to one retry: the repeated request
                            // has no call fields, so its failure ends in the last branch. The
                            // retry keeps the same attempt number and JWT. It also runs when a
                            // success status stored no token.
                            doAuthenticate(attempt, authToken, user, phoneNumber);

                            LogFacade.debug("Failed to authenticate may be caused by InAppIvr nonce expiration");
                        } else {
                            // Example: a server message containing "token is invalid" yields
                            // PathRequest. Any other message yields AuthError, including null when
                            // a success status stored no token.
                            if (errorMessage != null && errorMessage.contains("token is invalid")) {
                                notifyFailure(attempt, new PathRequest(errorMessage));
                                return;
                            }

                            notifyFailure(attempt, new AuthError(errorMessage));
                        }
                    }
                });
            }

            @Override
            @WorkerThread
            public void onFailure(HttpRequest request, IOException e) {
                // Network errors go straight to notifyFailure without a staleness check; the
                // completedAttempts rule there still keeps listeners quiet while a later attempt
                // is outstanding.
                notifyFailure(attempt, e);
                LogFacade.error(e, "Failed to authenticate");
            }

        }));
    }

    /**
     * completedAttempts only moves forward through max. Example: attempts 1 and 2 are started and
     * attempt 1 fails; completedAttempts becomes 1, still below 2, so nothing is reported until
     * attempt 2 finishes.
     */
    @AnyThread
    public final void notifyFailure(final int attempt, final Throwable e) {
        executors.mainThread.execute(new Runnable() {
            @Override
            public void run() {
                completedAttempts = Math.max(completedAttempts, attempt);
                if (completedAttempts < authAttempts)
                    return;

                for (AuthListener l : listeners)
                    l.onAuthFailed(e);
            }
        });
    }

    /**
     * Each registered listener is called in registration order for every reported outcome; a
     * listener added twice is called twice.
     */
    @AnyThread
    public synchronized void addListener(AuthListener l) {
        listeners.add(l);
    }

    private synchronized boolean isAuthInProgress() {
        return completedAttempts < authAttempts;
    }

    /**
     * An attempt is stale once a later one has started, whether or not either has finished.
     */
    public final synchronized boolean isStale(int attempt) {
        return attempt < authAttempts;
    }

    /**
     * Returns false and leaves the existing session alone when the token is not a valid JWT or its
     * payload does not parse as DeviceInfo; only the assignment runs under the write lock.
     */
    @AnyThread
    public final boolean storeAuthToken(String authToken) {
        if (!JwtUtils.isValidJwt(authToken))
            return false;

        String json = JwtUtils.getPayload(authToken);
        DeviceInfo deviceInfo = jsonParser.fromJson(json, DeviceInfo.class);
        if (deviceInfo == null)
            return false;

        Lock writeLock = lock.writeLock();
        writeLock.lock();
        try {
            session = new AuthContext(authToken, deviceInfo);
        } finally {
            writeLock.unlock();
        }

        return true;
    }

    @AnyThread
    @Nullable
    public AuthContext getSession() {
        Lock readLock = lock.readLock();
        readLock.lock();
        try {
            return session;
        } finally {
            readLock.unlock();
        }
    }

    /**
     * Clears the session and call fields but not the attempt counters, so an attempt in flight can
     * still store a new session.
     */
    @AnyThread
    public void invalidateAuthToken() {
        Lock writeLock = lock.writeLock();
        writeLock.lock();
        try {
            session = null;
        } finally {
            writeLock.unlock();
        }

        // The call fields are cleared under the same monitor that authenticateWithCall holds while
        // setting them.
        synchronized (this) {
            nonce = null;
            callId = 0;
        }

        LogFacade.debug("Invalidated auth token");
    }

    /**
     * Creates the name once as "Mobile User - " plus the current time in MM/dd HH:mm form. It
     * returns the stored name until requestAuthToken removes it.
     */
    @AnyThread
    public final String getOrCreateUserName() {
        String name = prefs.getString("user_name", null);
        if (name == null) {
            name = String.format("Mobile User - %s", DateUtils2.formatNow("MM/dd HH:mm"));
            prefs.edit().putString("user_name", name).apply();
        }
        return name;
    }
}
