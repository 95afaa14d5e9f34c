/*
 * Performs one HTTP request with HttpURLConnection and hands the result to an HttpCallback on the
 * thread that runs it. When the class loads, it installs the TLS socket factory as the default for
 * HTTPS connections created afterwards. run opens the connection, sets timeouts, method and
 * headers, and writes a multipart or JSON body. It then passes the status, body stream and header
 * fields to the callback, while I/O errors go to onFailure. The stream and connection are closed
 * when run ends, so callbacks must read the body before returning.
 */
package co.lorbemex.android.network;

import android.os.SystemClock;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.lorbemex.android.common.util.IoUtils;
import co.lorbemex.android.common.util.StringUtils;
import co.lorbemex.android.libs.log.LogFacade;
import co.lorbemex.android.http.HttpMethod;
import co.lorbemex.android.multipart.MultipartWriter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public final class HttpTask implements Runnable {

    static {
        try {
            // Use the custom TLS socket factory for all HTTPS connections
            TlsSocketFactory socketFactory = new TlsSocketFactory();

            HttpsURLConnection.setDefaultSSLSocketFactory(socketFactory);
        } catch (KeyManagementException | NoSuchAlgorithmException e) {
            // If the factory cannot be built, the error is printed and the platform default
            // factory stays in place.
            e.printStackTrace();
        }
    }

    @NonNull
    private final HttpRequest request;

    /**
     * When null, the request is still sent and its result only logged.
     */
    @Nullable
    private final HttpCallback callback;

    public HttpTask(@NonNull HttpRequest request, @Nullable HttpCallback callback) {
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void run() {
        InputStream response = null;
        HttpURLConnection connection = null;
        long start = SystemClock.elapsedRealtime();

        try {
            URL url = new URL(request.url);

            if (URLUtil.isHttpUrl(request.url)) {
                connection = (HttpURLConnection) url.openConnection();
            } else {
                connection = (HttpsURLConnection) url.openConnection();
            }

            connection.setDoInput(true);

            // Fall back to a 60 second timeout when the request has none
            connection.setReadTimeout(request.timeoutMillis > 0 ? request.timeoutMillis : 60000);
            connection.setConnectTimeout(request.timeoutMillis > 0 ? request.timeoutMillis : 60000);
            connection.setRequestMethod(request.method.wireMethod);

            if (request.headers != null) {
                for (Map.Entry<String, String> e : request.headers.entrySet()) {
                    connection.setRequestProperty(e.getKey(), e.getValue());
                }
            }

            // PATCH requests also carry an X-HTTP-Method-Override header naming PATCH.
            if (request.method != HttpMethod.Get && request.method == HttpMethod.Patch)
                connection.setRequestProperty("X-HTTP-Method-Override", "PATCH");

            // Attachments take precedence: when present, the JSON body is not written.
            if (request.attachments != null && request.attachments.length > 0) {
                MultipartWriter multipart = new MultipartWriter(connection);
                multipart.output = multipart.connection.getOutputStream();
                multipart.writer = new PrintWriter(new OutputStreamWriter(multipart.output, multipart.charset), true);
                for (Attachment attachment : request.attachments) {
                    multipart.writePart(attachment);
                }
                // After the parts comes a blank line, then the boundary between two leading and
                // two trailing dashes; closing the writer also closes the connection's output
                // stream.
                multipart.writer.append("\r\n").flush();
                multipart.writer.append("--" + multipart.boundary + "--").append("\r\n");
                multipart.writer.close();
            } else if (!StringUtils.isNullOrEmpty(request.jsonBody)) {
                // Output is enabled only when there is a body; the JSON is sent as UTF-8 bytes.
                connection.setDoOutput(true);
                OutputStream output = connection.getOutputStream();
                output.write(request.jsonBody.getBytes("UTF-8"));
                output.close();
            }

            // The status line is read here, and a failure to send or connect surfaces as an
            // IOException.
            int statusCode = connection.getResponseCode();

            // Only 2xx statuses use the normal stream; every other status hands on the error
            // stream, so callers parse error bodies from the same response field.
            if (HttpURLConnection.HTTP_OK <= statusCode && statusCode < HttpURLConnection.HTTP_MULT_CHOICE) {
                response = connection.getInputStream();
            } else {
                response = connection.getErrorStream();
            }

            // Log and notify the request result
            LogFacade.debug("%s %s => %d (%.2fs)",
                    request.method,
                    request.url,
                    statusCode,
                    (SystemClock.elapsedRealtime() - start) / 1000f);

            // The callback runs on this thread before run returns; the logged duration is elapsed
            // milliseconds over 1000, so 1530 ms shows as 1.53s.
            if (callback != null) {
                HttpResponse httpResponse = new HttpResponse(statusCode, response, connection.getHeaderFields());
                callback.onResponse(request, httpResponse);
            }
        } catch (IOException e) {
            // onFailure gets the exception before the warning is logged, and the finally block
            // still closes whatever was opened.
            e.printStackTrace();

            if (callback != null) {
                callback.onFailure(request, e);
            }

            LogFacade.warn("[Failed %s] %s %s (%.2fs)",
                    e.getMessage(),
                    request.method,
                    request.url,
                    (SystemClock.elapsedRealtime() - start) / 1000f);
        } finally {
            // The stream is closed and the connection disconnected on success and failure alike.
            if (response != null)
                IoUtils.closeQuietly(response);
            if (connection != null)
                connection.disconnect();
        }
    }

}
