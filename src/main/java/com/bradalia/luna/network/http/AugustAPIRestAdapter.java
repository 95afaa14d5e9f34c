/*
 * Builds the Retrofit client for the cloud API and holds the process-wide settings it uses.
 * Builder picks the API root; choosing a root also updates the static apiRoot and may switch the
 * static API_KEY. build() then validates the root, pins TLS to one public key through
 * PubKeyManager, and chains header, error and logging interceptors onto an OkHttp client.
 * HeadersInterceptor reads API_KEY when it is constructed inside build(), so withApiRoot must run
 * before build(). Key mismatches, 401 responses with code 40100, and other HTTP errors are posted
 * as events on the shared LunaBus.
 */
package com.bradalia.luna.network.http;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Patterns;

import com.bradalia.luna.constants.GsonSingleton;
import com.bradalia.luna.constants.Prefs;
import com.bradalia.luna.system.LunaConfig;
import com.bradalia.luna.ui.firstRun.signUpFlow.model.HttpExceptionErrorBodyModel;
import com.bradalia.luna.utils.AugustUtils;
import com.bradalia.luna.utils.busEvents.CertificateExceptionEvent;
import com.bradalia.luna.utils.busEvents.HttpEvent;
import com.bradalia.luna.utils.libextensions.LunaBus;
import com.google.gson.Gson;

import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.math.BigInteger;
import java.net.Proxy;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class AugustAPIRestAdapter {
    public static final Logger logger = LoggerFactory.getLogger(AugustAPIRestAdapter.class);

    /**
     * Substring test used by withApiRoot: any root containing it switches API_KEY to the release
     * key. PROD_HOST contains it, but DEBUG_HOST and STAGING_HOST do not, because their host
     * begins with "api-dev" or "api-stage".
     */
    public static final String RELEASE_HOST_RULE = "api.lockcloud.example";
    public static final String DEBUG_HOST = "https://api-dev.lockcloud.example/";
    public static final String STAGING_HOST = "https://api-stage.lockcloud.example/";
    public static final String PROD_HOST = "https://api.lockcloud.example/";
    /**
     * Written by setApiRoot from the Builder constructor and from withApiRoot. Builder's own
     * apiRoot field shadows this one inside Builder, so the value validated in build() is not
     * stored here.
     */
    public static String apiRoot;
    public static final String DEBUG_HTML_HOST = "https://api-dev.lockcloud.example/";
    public static final String STAGING_HTML_HOST = "https://api-stage.lockcloud.example/";
    public static final String PROD_HTML_HOST = "https://api.lockcloud.example/";
    public static String apiHtmlRoot;


    /**
     * Mutable key that withApiRoot can replace. Each HeadersInterceptor copies the value it sees
     * at construction, so later changes reach only clients built afterwards.
     */
    public static String API_KEY = "<API_KEY>";


    /**
     * Compared case-insensitively with the hex form that checkServerTrusted derives from the
     * server key's encoded bytes.
     */
    public static final String PUB_KEY = "30820122300d06092a864886f70d01010105000382010f003082010a02820101009361372c341152c25cd654ccabee1364aeb161ac1cf2378c5eaa2482ab1746881f492c0ff0e7c94349fa9fc7697ea31e1561cb32f3980747885e3cb78fad113841701f139ebf655164b2edfa471bafe98ef1a1a5815aadd385c5b4dd7ecf7250f99e2a1406f7f32a4125e056cfb49a7fb0557776228c1bed12a7d0e498266363465fbf967a3e8f58135d6b642616e62e83f461d133295653cca5a2be726a0cada8f1f08a258e4c314e6b705a762a0b2beca702495fee779c99cb20fdf5b27e3b6bb832f842a63cd117e6ec1f448032d54bef4d38ad20f94fcd0b833ef019b283839b7b1420f01da3a506a5c995e72eacc8860746ee581a93b71a6b9a6b4b010f0203010001";

    public static Logger getLogger() {
        return logger;
    }

    public static LunaBus bus = LunaBus.getInstance();

    public static LunaBus getBus() {
        return bus;
    }

    /**
     * Synchronized on the class, so two builds never overlap. Each call makes a new OkHttp client
     * and Retrofit instance, and validateEagerly makes create() check every AugustAPI method at
     * once.
     */
    public static synchronized AugustAPI createClient(Builder builder) {
        Retrofit retrofit = builder.build();
        return retrofit.create(AugustAPI.class);
    }

    /**
     * Trusts a server only by its leaf certificate's public key: cert[0] is compared with one
     * expected key, and no chain or issuer is checked.
     */
    public static final class PubKeyManager implements X509TrustManager {
        private final String expectedKey;

        public PubKeyManager() {
            this(PUB_KEY);
        }

        public PubKeyManager(String expectedKey) {
            this.expectedKey = expectedKey;
        }

        @Override
        public void checkServerTrusted(X509Certificate[] cert, String s) throws CertificateException {
            // A null or empty chain raises IllegalArgumentException rather than
            // CertificateException, and no bus event is posted.
            if (cert == null) {
                throw new IllegalArgumentException("checkServerTrusted: X509Certificate array is null");
            }
            if (cert.length <= 0) {
                throw new IllegalArgumentException("checkServerTrusted: X509Certificate is empty");
            }

            // The cast assumes an RSA key; a certificate with any other key type throws
            // ClassCastException here.
            RSAPublicKey pubKey = (RSAPublicKey) cert[0].getPublicKey();
            // Signum 1 keeps the number non-negative, so no minus sign appears. toString(16) gives
            // lowercase hex with leading zero digits dropped, which is why the match ignores case.
            String encoded = new BigInteger(1 /* positive */, pubKey.getEncoded()).toString(16);

            if (!expectedKey.equalsIgnoreCase(encoded)) {
                // The event goes out before the throw, so listeners learn of the mismatch even
                // though the handshake then fails.
                getBus().post(new CertificateExceptionEvent());
                throw new CertificateException("checkServerTrusted: Expected public key: "
                        + expectedKey + ", got public key:" + encoded);

            }
        }

        @Override
        public void checkClientTrusted(X509Certificate[] xcs, String string) throws CertificateException {

        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }

    public static String getApiHtmlRoot() {
        return apiHtmlRoot;
    }

    public static String getApiRoot() {
        return apiRoot;
    }

    /**
     * Returns its argument so callers can set and use the root in one expression.
     */
    public static String setApiRoot(String root) {
        apiRoot = root;
        return root;
    }

    public static String setApiHtmlRoot(String root) {
        apiHtmlRoot = root;
        return root;
    }

    /**
     * Collects client options. Creating one resets both static roots to the production values.
     */
    public static final class Builder {

        /**
         * -1 keeps the 90-second default; only a positive value, in seconds, overrides the connect
         * timeout.
         */
        public int connectTimeout = -1;
        public String apiRoot = PROD_HOST;
        public String apiHtmlRoot = PROD_HTML_HOST;




        /**
         * A null or empty root keeps the current value, but the static root is updated either way.
         * This method can only switch API_KEY to the release key, never back.
         */
        public Builder withApiRoot(String root) {
            if (!TextUtils.isEmpty(root)) {
                this.apiRoot = root;
            }
            setApiRoot(this.apiRoot);
            if (this.apiRoot.contains(RELEASE_HOST_RULE)) {
                API_KEY = "<RELEASE_API_KEY>";
            }
            return this;
        }

        public Builder() {
            // set default values
            setApiRoot(PROD_HOST);
            setApiHtmlRoot(PROD_HTML_HOST);
        }

        public Retrofit build() {
            final X509TrustManager trustAllCerts = new X509TrustManager() {
                @Override
                public void checkClientTrusted(java.security.cert.X509Certificate[] chain, String authType) throws CertificateException {
                }

                @Override
                public void checkServerTrusted(java.security.cert.X509Certificate[] chain, String authType) throws CertificateException {
                }

                @Override
                public java.security.cert.X509Certificate[] getAcceptedIssuers() {
                    return new java.security.cert.X509Certificate[0];
                }

            };

            // Connect, write and read timeouts all start at 90 seconds.
            OkHttpClient.Builder httpClient = new OkHttpClient.Builder()
                    .connectTimeout(90, TimeUnit.SECONDS)
                    .writeTimeout(90, TimeUnit.SECONDS)
                    .readTimeout(90, TimeUnit.SECONDS);
            if (connectTimeout > 0) {
                httpClient.connectTimeout(connectTimeout, TimeUnit.SECONDS);
            }

            // always add headers first, then the logger
            httpClient.addInterceptor(new HeadersInterceptor())
                    .addInterceptor(new ErrorInterceptor())
                    .addInterceptor(new LoggingInterceptor());

            // NO_PROXY makes every request bypass any system proxy.
            httpClient.proxy(Proxy.NO_PROXY);

            // Assigns the Builder's field only. A root that fails validation becomes PROD_HOST for
            // this client.
            apiRoot = validateRootURL(apiRoot, true);

            try {
                // The TLS 1.2 context gets only the pinning manager, so a handshake passes only on
                // a key match. For a loopback root, the expected key comes from Prefs, with
                // PUB_KEY as the default.
                SSLContext sslcontext = SSLContext.getInstance("TLSv1.2");
                // A server on this machine (the debug.apiRoot setting) is pinned to the key set beside it.
                PubKeyManager pubKeyManager = new PubKeyManager(isLoopbackRoot(apiRoot) ? Prefs.getApiPubKey(PUB_KEY) : PUB_KEY);
                TrustManager[] pubManagers = {pubKeyManager};
                sslcontext.init(null, pubManagers, new SecureRandom());
                httpClient.sslSocketFactory(sslcontext.getSocketFactory(),pubKeyManager);
            } catch (NoSuchAlgorithmException | KeyManagementException e) {
                e.printStackTrace();
            }

            // JSONObjectConverterFactory is registered first so JSONObject bodies use it; every
            // other type falls through to Gson. Calls are subscribed on the io scheduler.
            return new Retrofit.Builder()
                    .baseUrl(apiRoot)
                    .addConverterFactory(new JSONObjectConverterFactory())
                    .addConverterFactory(GsonConverterFactory.create(GsonSingleton.get()))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                    .validateEagerly(true).client(httpClient.build())
                    .build();
        }

    }

    public static String validateRootURL(String baseRootUrl, boolean postFixSlash) {
        String postFixStr = postFixSlash ? "/" : "";
        return !TextUtils.isEmpty(baseRootUrl) &&
                Patterns.WEB_URL.matcher(baseRootUrl).matches() &&
                baseRootUrl.startsWith("https://") &&
                (baseRootUrl.endsWith(".example" + postFixStr)
                        || isLoopbackRoot(baseRootUrl) && baseRootUrl.endsWith(postFixStr)) ?
                baseRootUrl : PROD_HOST;
    }

    /** True for a root on this machine, where the debug.apiRoot setting may point the app. */
    public static boolean isLoopbackRoot(String rootUrl) {
        // A URL with no parsable host gives null, which matches neither name.
        String host = Uri.parse(rootUrl).getHost();
        return "127.0.0.1".equals(host) || "localhost".equals(host);
    }

    /**
     * Logs response bodies when the Prefs flag is on. It is added last, so it sits closest to the
     * network and sees each response before the other two interceptors.
     */
    public static class LoggingInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            Response response = chain.proceed(chain.request());

            if (Prefs.getLogServerResponses()) {
                // reading the body consumes it, so the response gets a fresh copy below
                if ("application/json".equals(response.header("Content-Type"))) {
                    ResponseBody responseBody = response.body();
                    // string() consumes the body, which is why a new body is built from bodyString
                    // before returning.
                    String bodyString = response.body().string();
                    try {
                        JSONTokener tokener = new JSONTokener(bodyString);
                        // Each top-level value triggers one log of the whole body, pretty-printed
                        // with indent 2 for an object or array. A body holding a single object
                        // logs once.
                        while (tokener.more()) {
                            Object obj = tokener.nextValue();
                            if (obj instanceof JSONObject) {
                                JSONObject jsonObject = new JSONObject(bodyString);
                                AugustUtils.logLargeString(getLogger(), jsonObject.toString(2));
                            } else if (obj instanceof JSONArray) {
                                JSONArray jsonArray = new JSONArray(bodyString);
                                AugustUtils.logLargeString(getLogger(), jsonArray.toString(2));
                            } else {
                                AugustUtils.logLargeString(getLogger(), bodyString);
                            }
                        }
                    } catch (JSONException e) {
                        // A parse failure only logs a warning; the response is still rebuilt
                        // below.
                        getLogger().warn("AugustLoggingInterceptor failed", e);
                    }
                    ResponseBody newBody = ResponseBody.create(responseBody.contentType(), bodyString);
                    response = response.newBuilder().body(newBody).build();
                }
            }
            return response;
        }

    }

    /**
     * Headers are built once per instance, so every request from one client carries the API key
     * and User-Agent captured when build() ran.
     */
    public static class HeadersInterceptor implements Interceptor {

        public final Headers headers;

        public HeadersInterceptor() {
            headers = new Headers.Builder()
                    .add("x-august-api-key", API_KEY)
                    .add("User-Agent", userAgent())
                    .add("content-type", "application/json")
                    .add("x-august-branding", "partnerbrand".toLowerCase())
                    .build();
        }

        /**
         * 60 is only the builder's initial capacity; longer model names still fit.
         */
        public static String userAgent() {
            return new StringBuilder(60)
                    .append("Lockapp/Client-")
                    .append("2.21.0")
                    .append(" (Android; SDK ")
                    .append(Build.VERSION.SDK_INT)
                    .append("; ")
                    .append(Build.MODEL)
                    .append(")")
                    .toString();
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request original = chain.request();
            Request.Builder newRequest = original.newBuilder();
            // headers() replaces every header on the request, so the only caller-set headers that
            // survive are accept-version and x-august-app-version, which are copied back below.
            newRequest.headers(headers);

            String acceptVersion = original.header("accept-version");
            // Requests without an accept-version header are sent with "0.0.1".
            if (acceptVersion == null) {
                newRequest.header("accept-version", "0.0.1");
            } else {
                newRequest.header("accept-version", acceptVersion);
            }

            String appVersion = original.header("x-august-app-version");
            if (appVersion != null) {
                newRequest.header("x-august-app-version", appVersion);
            }

            // The token is read on every request, so a token refreshed by an earlier response is
            // used at once.
            String accessToken = LunaConfig.getConfig().getAccessToken();
            if (!TextUtils.isEmpty(accessToken)) {
                newRequest.header("x-august-access-token", accessToken);
            }

            Response response = chain.proceed(newRequest.build());
            String newAccessToken = response.header("x-august-access-token");
            // A returned token is stored only for a 2xx response, only when it is non-empty, and
            // only while a current user ID exists.
            if (response.isSuccessful() && !TextUtils.isEmpty(newAccessToken)
                && LunaConfig.getConfig().getCurrentUserID() != null) {
                LunaConfig.getConfig().setAccessToken(newAccessToken);
            }
            return response;
        }
    }

    /**
     * Handles 4xx and 5xx responses. It logs the body and turns it into a bus event. It runs after
     * HeadersInterceptor, so it sees requests that already carry the added headers.
     */
    public static class ErrorInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            Response response = chain.proceed(chain.request());
            if (response.code() >= 400 && response.code() < 600) {
                // The body is read here, so it must be rebuilt before the response is returned.
                String errorBody = AugustUtils.getStringFromResponse(response.body());
                try{
                    getLogger().error("Error on API {}", response.request().url().toString());
                } catch (NullPointerException e){
                    //Do nothing...just protecting against a missing request or url
                }

                getLogger().error("HTTP Error {} - body: {}", response.code(), errorBody);

                try{
                    // A 401 whose body code is 40100 posts CertificateExceptionEvent instead of
                    // HttpEvent. An empty body makes fromJson return null, so getCode throws, and
                    // the catch posts an HttpEvent.
                    HttpExceptionErrorBodyModel errorBodyModel =
                            new Gson().fromJson(errorBody, HttpExceptionErrorBodyModel.class);
                    if (response.code() == 401 && errorBodyModel.getCode() == 40100) {
                        getBus().post(new CertificateExceptionEvent());
                    } else {
                        postHttpEvent(response, chain);
                    }
                }catch (Exception e){
                    postHttpEvent(response, chain);
                    getLogger().error("transform error:{}",errorBody);
                }
                // The body was consumed above, so it is replaced with the saved text and its
                // original content type.
                response = response.newBuilder()
                        .body(ResponseBody.create(response.body().contentType(), errorBody))
                        .build();

            }
            return response;
        }

        /**
         * The event carries the response and the request as this interceptor saw it.
         */
        public final void postHttpEvent(Response response, Chain chain) {
            HttpEvent event = new HttpEvent(response.code());
            event.request = chain.request();
            event.response = response;
            getBus().post(event);
        }
    }

}
