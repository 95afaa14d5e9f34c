/*
 * Builds the network stack for the remote logging service. createRemoteHttpClient makes an
 * OkHttpClient with a TLS 1.2 context that uses AugustAPIRestAdapter.PubKeyManager as its trust
 * manager, logs each call and adds basic-auth credentials through applyBasicAuth.
 * createRemoteLoggingApi wraps that client, matched by the "remoteHttpClient" name, in a Retrofit
 * proxy for RemoteLoggingApiClient.RemoteLoggingApi. The API is a singleton, but the client
 * provider is unscoped, so each request for the named client builds a new one.
 */
package com.bradalia.luna.dagger;

import com.bradalia.luna.constants.GsonSingleton;
import com.bradalia.luna.network.http.AugustAPIRestAdapter;
import com.bradalia.luna.scheduled.RemoteLoggingApiClient;
import com.bradalia.luna.utils.AugustUtils;

import dagger.Module;
import dagger.Provides;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.inject.Named;
import javax.inject.Singleton;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import okhttp3.Credentials;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

@Module
public class RemoteLoggingAPIModule {

    /**
     * Runs as an OkHttp interceptor. It copies the outgoing request, adds an Authorization header
     * built from a fixed user id and the value returned by AugustUtils.decode, and passes the copy
     * down the chain. Because header() replaces any existing value, a caller's own Authorization
     * header never reaches the server.
     */
    public static Response applyBasicAuth(Interceptor.Chain chain) throws IOException {
        String id = "loguser";
        String secret = AugustUtils.decode("U22EWQdWQWKE4N87zcjf");
        Request newRequest = chain.request().newBuilder()
                .header("Authorization", Credentials.basic(id, secret))
                .build();

        return chain.proceed(newRequest);
    }

    @Provides
    @Singleton
    public static RemoteLoggingApiClient.RemoteLoggingApi createRemoteLoggingApi(@Named("remoteHttpClient") OkHttpClient client){

        // validateEagerly makes Retrofit check every interface method when create runs, so a bad
        // declaration fails at injection rather than on the first call. Gson converts the bodies
        // and RxJava2 adapts the return types.
        return new Retrofit.Builder()
                .client(client)
                .validateEagerly(true)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(GsonSingleton.get()))
                .baseUrl("https://logger.example/")
                .build()
                .create(RemoteLoggingApiClient.RemoteLoggingApi.class);

    }

    @Provides
    @Named("remoteHttpClient")
    public static OkHttpClient createRemoteHttpClient(){
        SSLContext sslcontext = null;
        AugustAPIRestAdapter.PubKeyManager keyManager = null;
        try {
            sslcontext = SSLContext.getInstance("TLSv1.2");
            keyManager = new AugustAPIRestAdapter.PubKeyManager();
            sslcontext.init(null, new TrustManager[] { keyManager }, new SecureRandom());
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            // failures are ignored; the client is built with whatever was set up
        }

        // The same PubKeyManager object is both the context's trust manager and the X509 trust
        // manager given to OkHttp, so both apply the same certificate check.
        OkHttpClient client = new OkHttpClient.Builder()
                .sslSocketFactory(sslcontext.getSocketFactory(), keyManager)
                .addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC))

                .addInterceptor(RemoteLoggingAPIModule::applyBasicAuth)
                .build();
        return client;
    }

}
