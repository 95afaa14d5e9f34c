/*
 * Sends Wi-Fi credentials to a device over its local network. postWifiInfo fetches device info,
 * using an empty object if that fails. The info decides how the SSID and password are shaped into
 * a JSON body {ssid, security, key}. That JSON and a key chosen by device type go to bodyEncoder,
 * and the result is posted to /secure/network. The reply is parsed into a JsonObject. The default
 * encoder encrypts the JSON with AES-CBC under the hex key and prefixes the random IV.
 */
package com.bradalia.luna.network.http;

import android.net.Network;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;
import androidx.arch.core.util.Function;
import androidx.core.util.Pair;

import com.bradalia.luna.commons.model.AugDeviceType;
import com.bradalia.luna.constants.GsonSingleton;
import com.bradalia.luna.constants.Prefs;
import com.bradalia.luna.utils.AugustUtils;
import com.bradalia.luna.utils.rx.RetryWithDelay;
import com.google.gson.JsonObject;
import com.google.gson.internal.bind.TypeAdapters;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.io.Reader;
import java.net.Proxy;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import okio.Buffer;
import okio.ByteString;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * A class to handle logic that involves setting up a WiFi connected device.
 *
 * This class handles the encryption of credentials and writing the encrypted
 * credentials to the device.
 */
public class AugustWiFiDevice {

    public static final Logger logger = LoggerFactory.getLogger(AugustWiFiDevice.class);
    /**
     * Group 1 captures the digit run that follows "HYD" plus one or more non-digits and ends
     * before a literal '+'; for example "HYDab123+" gives "123".
     */
    public static final Pattern serialPattern = Pattern.compile("HYD\\D+([\\d]+)\\+");

    public final AugDeviceType deviceType;
    public final AugustBridgeAPI bridgeApi;
    public final String encryptionKey;
    /**
     * Takes (JSON text, key) and returns the request body to post; a null result fails the stream.
     */
    public final Function<Pair<String, String>, RequestBody> bodyEncoder;

    public AugustWiFiDevice(AugustBridgeAPI bridgeApi, AugDeviceType type, String encryptionKey
    ) {
        // The key is resolved here and again in buildWifiRequestBody. Resolving twice gives the
        // same value, because BRIDGE passes the key through and every other type ignores it.
        this(bridgeApi, type, defaultBodyEncoder(), resolveKey(type, encryptionKey));
    }

    public static Function<Pair<String, String>, RequestBody> defaultBodyEncoder() {
        return wifiInfo -> encryptCredentials(wifiInfo);
    }

    public static String resolveKey(AugDeviceType type, String key) {
        switch (type) {
            case BRIDGE:
                return key;
            case DOORBELL:
                // DOORBELL always uses this fixed key from AugustUtils.decodeKey and ignores the
                // passed key.
                return AugustUtils.decodeKey("ns3rs70pp53n6o5r2889n33149os2q31");
            default:
                // "NO_KEY" is not hex, so decodeHex throws in encryptCredentials and the default
                // encoder returns null.
                return "NO_KEY";
        }
    }

    /**
     * Despite the local names, first is the JSON text to encrypt and second is the hex key.
     */
    public static RequestBody encryptCredentials(Pair wifiInfo) {

        String ssid = (String) wifiInfo.first;
        String password = (String) wifiInfo.second;

        try {
            // AES accepts only 16, 24 or 32 key bytes, so the hex must be 32, 48 or 64 characters.
            byte[] hexKey = ByteString.decodeHex(password).toByteArray();
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // A fresh random 16-byte IV is written ahead of the ciphertext, so the body is IV
            // followed by ciphertext.
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(hexKey, "AES"), new IvParameterSpec(iv));
            ByteString encrypted = new Buffer().write(iv)
                    .write(c.doFinal(ssid.getBytes()))
                    .readByteString();
            return RequestBody.create(MediaType.parse("application/octet-stream"), encrypted);
        } catch (Exception e) {
            logger.error("!!!!!!!Failed to encrypt credentials", e);
            e.printStackTrace();
        }
        // Any failure, including a bad key, yields null after logging.
        return null;
    }

    private SingleSource<RequestBody> buildSetupRequest(String ssid, String password, JsonObject info )
            throws Exception {
        return createSetupSingle(info, ssid, password);
    }

    public static JsonObject parseResponse(Response response) throws Exception {
        ResponseBody body = (ResponseBody) response.body();
        // A missing body, a failed status, or an unknown length (-1) returns an empty object. A
        // JSON value that is not an object throws from getAsJsonObject.
        if (response.isSuccessful() && body != null && body.contentLength() > 0) {
            try {
                Reader bodyReader = body.charStream();
                return TypeAdapters.JSON_ELEMENT.fromJson(bodyReader).getAsJsonObject();
            } catch (IOException e) {
                logger.error("Error posting WiFi info to device: ", e);
            }
        }
        return new JsonObject();
    }


    public static Pair sanitizeCredentials(JsonObject info, String ssid, String password) throws Exception {
        Pair creds;

        // Applies when the device info lacks "apostropheSupport" (including the empty fallback)
        // and either value contains an apostrophe. Both escaped values are put in double quotes
        // inside a wifi_setup.sh command string, which is sent as the SSID, with "a" as the
        // password.
        if (!info.has("apostropheSupport") && (ssid.contains("'") || password.contains("'"))) {
            String command = String.format("' || wifi_setup.sh sta nl80211 \"%1$s\" \"%2$s\" $'",
                    escapeForDoubleQuotes(ssid),
                    escapeForDoubleQuotes(password));
            creds = Pair.create(command, "a");
        } else {
            // strip quotes from the SSID
            String betaSsid = AugustUtils.PATTERN_QUOTE.matcher(ssid).replaceAll("");
            creds = Pair.create(betaSsid, password);
        }
        return creds;
    }

    private static String escapeForDoubleQuotes(String value) {
        // Backslashes are escaped first so the backslashes added for quotes, dollars and backticks
        // are not doubled; for example a"b becomes a\"b.
        return value.replace("\\", "\\\\")
                .replace("\"", "\\\"")
                .replace("$", "\\$")
                .replace("`", "\\`");
    }

    private RequestBody buildRequestBodyFromPair( Pair wifiCreds )
            throws Exception {

        String ssid = (String) wifiCreds.first;
        String password = (String) wifiCreds.second;
        return buildWifiRequestBody(deviceType, ssid, password, encryptionKey);
    }

    @VisibleForTesting
    public RequestBody buildWifiRequestBody(AugDeviceType type, String SSID, String password, String key) {
        JsonObject body = new JsonObject();
        body.addProperty("ssid", SSID);
        // Security is 0 for an empty password and 7 otherwise.
        body.addProperty("security", TextUtils.isEmpty(password) ? 0 : 7);
        body.addProperty("key", password);
        String encodeKey = resolveKey(type, key) ;
        Pair<String, String> pair = Pair.create(body.toString(), encodeKey);
        return this.bodyEncoder.apply(pair);
    }

    @VisibleForTesting
    public Single<Pair<String, String>> prepareCredentials(JsonObject info, String SSID, String password) {
        // fromCallable defers the work, so an exception from sanitizeCredentials becomes an
        // onError signal rather than a throw.
        return Single.fromCallable(() -> sanitizeCredentials(info, SSID, password));
    }

    public Single<RequestBody> createSetupSingle(JsonObject info, String ssid, String password) {
        logger.debug("Obtained Device Info: {}", info);
        return prepareCredentials(info, ssid, password).map(this::buildRequestBodyFromPair);
    }

    public Single<JsonObject> postWifiInfo(String ssid, String password) {

        // retryWhen hands errors to RetryWithDelay(3, 1500 ms). A resubscription reruns the whole
        // chain, including getDeviceInfo.
        return bridgeApi.getDeviceInfo()
                .onErrorReturnItem(new JsonObject())
                .flatMap(info -> this.buildSetupRequest(ssid, password, info))
                .flatMap(bridgeApi::postWiFiInfo)
                .retryWhen(new RetryWithDelay(3, 1500, TimeUnit.MILLISECONDS))
                .map(AugustWiFiDevice::parseResponse);
    }

    public AugustWiFiDevice(AugustBridgeAPI bridgeApi, AugDeviceType type,
            @NonNull Function<Pair<String, String>, RequestBody> bodyEncoder, String encryptionKey) {
        this.bridgeApi = bridgeApi;
        this.deviceType = type;
        this.bodyEncoder = bodyEncoder;
        this.encryptionKey = encryptionKey;
    }

    public interface AugustBridgeAPI {
        @GET("/deviceinfo")
        Single<JsonObject> getDeviceInfo();

        @POST("/secure/network")
        Single<Response<ResponseBody>> postWiFiInfo(@Body RequestBody jsonObject);

        static AugustBridgeAPI createBridgeAPI(Network network) {
            logger.debug("Creating bridge API for specific network {}", network);
            OkHttpClient.Builder httpClientBuilder =  new OkHttpClient.Builder()
                    .proxy(Proxy.NO_PROXY)
                    .addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY))
                    .socketFactory(network.getSocketFactory());

            Retrofit retrofit = new Retrofit.Builder().baseUrl(Prefs.getDeviceRoot("http://192.168.10.1/"))
                    .validateEagerly(true)
                    .addCallAdapterFactory(
                            RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io())
                    )
                    .addConverterFactory(GsonConverterFactory.create(GsonSingleton.get()))
                    .client(httpClientBuilder.build())
                    .build();

            return retrofit.create(AugustBridgeAPI.class);
        }
    }

}
