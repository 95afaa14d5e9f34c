/*
 * Builds the Retrofit client behind AugustRESTApi. Builder assembles an OkHttp client with long
 * timeouts, optional body logging, a header-setting interceptor and a TLS trust manager that
 * checks the server's public key, then wraps it in Retrofit with a Gson converter. createClient
 * turns that Retrofit into the API proxy. Every request passes through AugustHeaderInterceptor,
 * which reads the access token at send time, so a token set after the client is built still
 * applies. The pubKey string must equal the hex form of the server certificate's encoded public
 * key, or every TLS handshake is rejected.
 */
package com.tallevo.network

import android.os.Build

import com.tallevo.August

import java.io.IOException
import java.math.BigInteger
import java.security.KeyManagementException
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import java.security.interfaces.RSAPublicKey
import java.util.concurrent.TimeUnit

import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.X509TrustManager

import com.google.gson.GsonBuilder
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializer

import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

import org.joda.time.DateTime

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

internal class AugustRESTAdapter {

    companion object {
        /**
         * Interface methods are checked as soon as create runs, because build sets
         * validateEagerly, so a malformed annotation fails here rather than on the first call.
         */
        fun createClient(builder: Builder): AugustRESTApi {
            val restAdapter = builder.build()
            return restAdapter.create(AugustRESTApi::class.java)
        }
    }

    /**
     * The fixed header set is built once per interceptor; only accept-version and the access token
     * can change from one request to the next.
     */
    class AugustHeaderInterceptor internal constructor(
        apiKey: String,
        acceptVersion: String
    ) : Interceptor {
        private val headers: Headers

        init {
            headers = Headers.Builder()
                    .add("x-august-api-key", apiKey)
                    .add("User-Agent", buildUserAgent())
                    .add("content-type", "application/json")
                    .add("accept-version", acceptVersion)
                    .add("x-august-sdk-version", "1.5.0")
                    .build()
        }

        /**
         * On API level 33 this yields August/SDK-11.5.0 (Android; SDK 33; M), where M is
         * Build.MODEL; 60 is only the builder's starting capacity, not a limit.
         */
        private fun buildUserAgent(): String {
            return StringBuilder(60)
                .append("August/SDK-")
                .append("11.5.0")
                .append(" (Android; SDK ")
                .append(Build.VERSION.SDK_INT)
                .append("; ")
                .append(Build.MODEL)
                .append(")")
                .toString()
        }

        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request()
            // headers() replaces every header on the copy with the fixed set, so whatever the
            // request carried, including a per-call accept-version, is gone from the builder; that
            // is why the next step reads the original request instead.
            val headerBuilder = request.newBuilder()
            headerBuilder.headers(headers)

            val acceptVersion = request.header("accept-version")
            // A call-level value, such as getLockData's 2.0.0 or getHouseActivities' header
            // argument, is put back; without one the request gets 0.0.1, which also overwrites the
            // acceptVersion given to the constructor.
            if (acceptVersion == null) {
                headerBuilder.header("accept-version", "0.0.1")
            } else {
                headerBuilder.header("accept-version", acceptVersion)
            }

            // The token is fetched on every request, and a null or blank token leaves the header
            // out, so the request is sent without it.
            August.getAccessToken()?.let {
                if (it.isBlank().not()) {
                    headerBuilder.header("x-august-access-token", it)
                }
            }

            return chain.proceed(headerBuilder.build())
        }
    }

    /**
     * apiRoot must end with a slash, since Retrofit rejects a base URL whose path lacks one;
     * pubKey is the hex string PubKeyManager compares against, and version becomes the
     * interceptor's acceptVersion.
     */
    internal class Builder(
        private val apiRoot: String, private val apiKey: String, private val pubKey: String,
        val version: String
    ) {

        fun build(): Retrofit {
            // The 90-second limit applies separately to connecting, to each write and to each
            // read.
            val okHttpBuilder = OkHttpClient.Builder()
                .connectTimeout(90, TimeUnit.SECONDS)
                .writeTimeout(90, TimeUnit.SECONDS)
                .readTimeout(90, TimeUnit.SECONDS)
            // Logging is added before the header interceptor, so it records each request before
            // the fixed headers and the token are attached; the redactions mask those two values
            // wherever the logger does see them.
            if (August.debugMode) {
                okHttpBuilder.addInterceptor(
                    HttpLoggingInterceptor()
                        .setLevel(HttpLoggingInterceptor.Level.BODY)
                        .apply {
                            redactHeader("x-august-api-key")
                            redactHeader("x-august-access-token")
                        }
                )
            }

            okHttpBuilder.addInterceptor(AugustHeaderInterceptor(apiKey, version))

            // If TLSv1.2 is unavailable or init fails, the error is printed and the client keeps
            // OkHttp's default socket factory and trust checks.
            try {
                val context = SSLContext.getInstance("TLSv1.2")
                val temp = PubKeyManager(pubKey)
                val trustManagers = arrayOf<TrustManager>(temp)
                // Passing null key managers means no client certificate is offered; temp is handed
                // to OkHttp as well, because this sslSocketFactory overload needs the trust
                // manager that the factory uses.
                context.init(null, trustManagers, SecureRandom())
                val sslFactory = context.socketFactory
                okHttpBuilder.sslSocketFactory(sslFactory, temp)
            } catch (e: NoSuchAlgorithmException) {
                e.printStackTrace()
            } catch (e: KeyManagementException) {
                e.printStackTrace()
            }

            val httpClient = okHttpBuilder.build()

            val builder = Retrofit.Builder()
                .baseUrl(apiRoot)
                // Joda date-times (the offline keys' dates) are sent as ISO-8601 text.
                .addConverterFactory(GsonConverterFactory.create(GsonBuilder()
                    .registerTypeAdapter(DateTime::class.java, JsonSerializer<DateTime> { date, _, _ -> JsonPrimitive(date.toString()) })
                    .create()))
                .validateEagerly(true)

            builder.client(httpClient)
            return builder.build()
        }
    }

    /**
     * Accepts a server when the RSA public key of the first certificate in its chain, written as
     * hex, equals pubKey.
     */
    class PubKeyManager(private val pubKey: String) : X509TrustManager {

        override fun checkClientTrusted(
            chain: Array<X509Certificate>,
            authType: String
        ) {
        }

        override fun checkServerTrusted(
            chain: Array<X509Certificate>?,
            authType: String
        ) {
            // A null or empty chain is rejected with IllegalArgumentException rather than
            // CertificateException.
            if (chain != null) {
                if (chain.isNotEmpty()) {
                    // Only the first (leaf) certificate is checked; a non-RSA key makes this cast
                    // throw ClassCastException instead.
                    val pubkey = chain[0].publicKey as RSAPublicKey
                    // encoded is the DER form of the key; reading it as a positive BigInteger
                    // gives lowercase hex, e.g. the bytes 0x30 0x82 give "3082", and any leading
                    // zero bytes would be dropped.
                    val pubKey =
                        BigInteger(1 /* positive */, pubkey.encoded).toString(16)
                    val compare =
                        this.pubKey.equals(pubKey, ignoreCase = true)
                    if (compare.not()) {
                        throw CertificateException(
                            "checkServerTrusted: Expected public " +
                                "key: ${this.pubKey}, got public key:$pubKey"
                        )
                    }
                } else {
                    throw IllegalArgumentException(
                        "checkServerTrusted: " +
                            "X509Certificate is empty"
                    )
                }
            } else {
                throw IllegalArgumentException(
                    "checkServerTrusted: " +
                        "X509Certificate array is null"
                )
            }
        }

        override fun getAcceptedIssuers(): Array<X509Certificate> {
            return arrayOf()
        }
    }
}
