/*
 * Queues HTTP requests and starts them only once a session exists, and only while fewer than two
 * are in flight. enqueue adds a request to the pending deque and calls drainQueue. When there is
 * no session, drainQueue asks AuthManager to authenticate, and the listener callbacks then resume
 * the queue or fail it. executeRequest adds auth headers to API URLs and runs the task on the
 * network executor. Its callback moves a 401 to the front of the queue, retries I/O failures, and
 * posts results to the main thread through ResponseRunnable or ErrorRunnable.
 */
package co.lorbemex.android.network;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.lorbemex.android.http.HttpMethod;
import co.lorbemex.android.UjetErrorCode;
import co.lorbemex.android.network.error.AuthError;
import co.lorbemex.android.network.error.EmptyRequest;
import co.lorbemex.android.network.error.PathRequest;
import co.lorbemex.android.clean.executor.AppExecutors;
import co.lorbemex.android.clean.presentation.error.ErrorHandler;
import co.lorbemex.android.clean.repository.JsonConverter;
import co.lorbemex.android.common.util.IoUtils;
import co.lorbemex.android.internal.SdkConfig;
import co.lorbemex.android.libs.log.LogFacade;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.atomic.AtomicInteger;

public final class RequestDispatcher implements AuthManager.AuthListener {

    /**
     * Supplies apiBaseUrl, which decides whether a request gets the auth headers and placeholder
     * replacement.
     */
    private final SdkConfig config;
    public final JsonConverter serializer;
    public final AppExecutors executors;
    public final AuthManager authManager;
    public final ErrorHandler errorPresenter;
    /**
     * ArrayDeque is not thread-safe, so every read and write of the queue synchronizes on this
     * deque.
     */
    public final Deque<PendingRequest<?>> pending;
    /**
     * Incremented before each task is handed to networkIO, and decremented first thing in both
     * callback methods.
     */
    public final AtomicInteger inFlight;

    public RequestDispatcher(@NonNull SdkConfig config,
                             @NonNull JsonConverter serializer,
                             @NonNull AppExecutors executors,
                             @NonNull AuthManager authManager,
                             @NonNull ErrorHandler errorPresenter) {
        pending = new ArrayDeque<>();
        inFlight = new AtomicInteger();
        this.config = config;
        this.serializer = serializer;
        this.executors = executors;
        this.authManager = authManager;
        // Registering here lets auth results resume or fail the queue.
        this.authManager.addListener(this);
        this.errorPresenter = errorPresenter;
    }

    public final void drainQueue() {
        AuthContext session = authManager.getSession();
        // With no session nothing is polled, and requests wait until onAuthSucceeded calls back
        // here or onAuthFailed clears them.
        if (session == null) {
            // No session yet: authenticate first, listener callbacks continue the queue
            authManager.authenticate();
        } else {
            synchronized (pending) {
                // Keep a counter. If there's too many requests in the air,
                // break cycle we can process them later
                while (pending.size() > 0 && inFlight.get() < 2) {
                    // If we have an active auth
                    // execute network request
                    PendingRequest<?> request = pending.poll();
                    if (request != null) {
                        // executeRequest raises inFlight before it returns, so the loop stops at
                        // two; for example, with five requests queued and none running, two start
                        // and three wait for a callback to call drainQueue again.
                        executeRequest(session, request);
                    }
                }
            }
        }
    }

    /**
     * Execute network request
     *
     * @param auth contains token and device information
     * @param pendingRequest request to execute
     */
    public final void executeRequest(final @NonNull AuthContext auth, final PendingRequest<?> pendingRequest) {
        /*
         * If request url matches our api url,
         * Add auth headers
         * And replace the device id placeholder in url and body
         */
        final HttpRequest request = pendingRequest.request;
        // Requests to other hosts go out without the token and without placeholder replacement.
        if (request.url.startsWith(config.apiBaseUrl)) {
            request.addHeader("Ujet-Sdk-Version", "0.27.5");
            request.addHeader("Authorization", String.format("Bearer %s", auth.token));

            DeviceInfo device = auth.device;
            // The placeholder is matched in its URL-encoded form, so a URL such as
            // ".../%3Cdevice_id%3E/..." with deviceId 42 becomes ".../42/...". A null deviceId is
            // written as "null".
            String token = Uri.encode("<device_id>");
            String deviceId = String.valueOf(device.deviceId);
            request.url = request.url.replaceAll(token, deviceId);

            deviceId = String.valueOf(device.deviceId);
            if (request.jsonBody != null) {
                request.jsonBody = request.jsonBody.replaceAll(token, deviceId);
            }
        }

        HttpCallback callback = new HttpCallback() {
            @Override
            public final void onResponse(HttpRequest httpRequest, HttpResponse httpResponse2) {
                // Get status code and capture response body
                inFlight.decrementAndGet();
                int code = httpResponse2.statusCode;
                // The body is read before branching, so a 401 response is also consumed.
                String text = IoUtils.readText(httpResponse2.body);

                /*
                 * If status code is 401 Unauthorized,
                 * This means that the token we are using is no longer valid
                 * Invalidate it and request a new one
                 * Retry this request later by adding it first to pending queue
                 */
                if (code == 401) {
                    // addFirst puts the rejected request ahead of newer ones, so it is the first
                    // to run once auth is restored.
                    synchronized (pending) {
                        pending.addFirst(pendingRequest);
                    }
                    LogFacade.debug("Unauthorized! This request will be ran after authentication");
                    authManager.invalidateAuthToken();
                } else {
                    // Trigger a callback with response
                    HttpMethod method = httpRequest.method;
                    LogFacade.init();
                    HeaderMap headers = httpResponse2.headers;
                    // ResponseRunnable calls the callback without checking it, so this null check
                    // is what keeps a request without a callback from failing on the main thread.
                    if (pendingRequest.callback != null) {
                        executors.mainThread.execute(new ResponseRunnable(RequestDispatcher.this, code, text, pendingRequest, headers));
                    }
                }

                // One network CALL is done, we can continue executing remaining requests
                drainQueue();
            }

            @Override
            public final void onFailure(HttpRequest httpRequest, IOException e) {
                // Decrementing before a retry keeps the count balanced, because executeRequest
                // increments it again.
                inFlight.decrementAndGet();

                // Attempts 1 and 2 retry at once, and the third failure is reported, so a request
                // is sent at most three times.
                final int attempts = pendingRequest.nextAttempt();
                HttpMethod method = httpRequest.method;
                if (attempts < 3) {
                    LogFacade.init();
                    // The retry skips the queue and the in-flight limit check and reuses the same
                    // auth context.
                    executeRequest(auth, pendingRequest);
                } else {
                    LogFacade.init();
                    // ErrorRunnable maps the IOException to a global code or to the request's
                    // onFailure.
                    executors.mainThread.execute(new ErrorRunnable(RequestDispatcher.this, e, pendingRequest));
                    // One network CALL is dismissed, we can continue executing remaining requests
                    drainQueue();
                }
            }
        };

        HttpTask httpTask = new HttpTask(request, callback);
        // The count is raised before the task is submitted, so the callback's decrement can never
        // come before it.
        inFlight.incrementAndGet();
        executors.networkIO.execute(httpTask);
    }

    public final <T> void enqueue(HttpRequest request, Class<T> clazz, ApiCallback<T> callback) {
        synchronized (pending) {
            PendingRequest<T> pendingRequest = new PendingRequest<>(request, clazz, callback);
            // New requests go to the tail, behind any 401 retries that were put at the front.
            pending.add(pendingRequest);
        }

        HttpMethod method = request.method;
        LogFacade.init();
        drainQueue();
    }

    @Override
    public final void onAuthFailed(final Throwable error) {
        final Throwable finalError;
        // Uses the same error mapping as ErrorRunnable, but here it applies to the whole queue.
        if (isConnectionError(error)) {
            finalError = new EmptyRequest();
        } else {
            finalError = error;
        }

        // 100: auth error, 101: path error, 1: connection error
        int code = 0;
        if (finalError instanceof AuthError) {
            code = UjetErrorCode.AUTHENTICATION_ERROR;
        } else if (finalError instanceof PathRequest) {
            code = UjetErrorCode.AUTHENTICATION_JWT_ERROR;
        } else if (finalError instanceof EmptyRequest) {
            code = UjetErrorCode.NETWORK_ERROR;
        }

        synchronized (pending) {
            // A mapped error is reported once, globally, and none of the queued callbacks fire.
            if (code > 0) {
                // intercepting out some errors to handle global here
                errorPresenter.handleError(code);
            } else {
                // Otherwise, trigger all sending requests with error
                for (final PendingRequest<?> pendingRequest : pending) {
                    final ApiCallback<?> callback = pendingRequest.callback;
                    if (callback != null) {
                        final HttpRequest request = pendingRequest.request;
                        // Each callback and request is captured before the queue is cleared, and
                        // each failure is posted to the main thread.
                        executors.mainThread.execute(() -> {
                            callback.onFailure(request, finalError);
                        });
                    }
                }
            }

            // Both branches empty the queue, so every waiting request is dropped after an auth
            // failure.
            pending.clear();
        }
    }

    @Override
    public final void onAuthSucceeded() {
        // Auth has succeeded, let's drain our queue
        drainQueue();
    }

    /**
     * Checks the error and its direct cause, but UnknownHostException is matched only on the error
     * itself.
     */
    public static boolean isConnectionError(Throwable error) {
        return error instanceof ConnectException
                || error instanceof SocketTimeoutException
                || error instanceof UnknownHostException
                || error.getCause() instanceof ConnectException
                || error.getCause() instanceof SocketTimeoutException;
    }

    public static RequestDispatcher instance;

    /**
     * Pairs a request with its response type and optional callback, and counts the send attempts
     * used for the retry limit.
     */
    public final class PendingRequest<T> {
        public HttpRequest request;
        public ApiCallback<T> callback;
        public Class<T> responseType;

        private int attempts;

        /**
         * Synchronized so that failures reported from different threads cannot lose an increment.
         */
        public final synchronized int nextAttempt() {
            return ++attempts;
        }

        public PendingRequest(@NonNull HttpRequest request,
                              @NonNull Class<T> clazz,
                              @Nullable ApiCallback<T> callback) {
            this.request = request;
            this.callback = callback;
            this.responseType = clazz;
        }
    }

}
