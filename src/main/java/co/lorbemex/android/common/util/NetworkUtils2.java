/*
 * Downloads a URL into a file and reports network connectivity. downloadFile returns at once when
 * the target already has content. Otherwise it runs one GET request through HttpTask on a new
 * background thread. A 200 response body is copied into the file with FileUtils2.copyStreamToFile,
 * and the result reaches the TaskCallback on the main thread.
 */
package co.lorbemex.android.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import co.lorbemex.android.common.TaskCallback;
import co.lorbemex.android.libs.log.LogFacade;
import co.lorbemex.android.network.HttpCallback;
import co.lorbemex.android.network.HttpRequest;
import co.lorbemex.android.network.HttpResponse;
import co.lorbemex.android.network.HttpTask;
import co.lorbemex.android.http.HttpMethod;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class NetworkUtils2 {

    public static void downloadFile(final String url, final String filePath, final int retryCount,
                                    final TaskCallback<String> callback) {
        final File file = new File(filePath);
        // An existing non-empty file counts as downloaded. This early success, like the null-url
        // failure below, is reported on the calling thread, not posted to the main thread.
        if (file.isFile() && file.exists() && file.length() > 0L) {
            callback.onTaskSuccess(filePath);
            return;
        }

        if (url == null) {
            callback.onTaskFailure();
            return;
        }

        final HttpRequest.Builder requestBuilder = new HttpRequest.Builder(url, null, HttpMethod.Get);
        requestBuilder.retries = retryCount;
        final HttpRequest httpRequest = requestBuilder.build();
        final HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onResponse(HttpRequest request, HttpResponse response) {
                final int statusCode = response.statusCode;
                // Only status 200 writes the file; every other code, including other 2xx codes, is
                // reported as failure.
                if (statusCode != 200) {
                    LogFacade.warn("Failed to download %s with code %d", url, statusCode);
                    notifyFailure();
                } else {
                    final InputStream inputStream = response.body;
                    try {
                        FileUtils2.copyStreamToFile(inputStream, file);
                        // Success is posted only after the whole body is on disk. The body stream
                        // is closed in finally either way, and a failed copy has already removed
                        // the partial file.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onTaskSuccess(filePath);
                            }
                        });
                    } catch (Exception e) {
                        LogFacade.warn(e, "Failed to write file %s", filePath);
                        notifyFailure();
                    } finally {
                        IoUtils.closeQuietly(inputStream);
                    }
                }
            }

            @Override
            public void onFailure(HttpRequest request, IOException e) {
                LogFacade.warn(e, "Failed to download %s", url);
                notifyFailure();
            }

            // Every failure path goes through here, so failure callbacks from the request run on
            // the main thread.
            private void notifyFailure() {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onTaskFailure();
                    }
                });
            }
        };
        HttpTask task = new HttpTask(httpRequest, httpCallback);
        // One single-thread executor per download; calling shutdown right after execute lets the
        // queued task finish and then ends the thread.
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.execute(task);
        executorService.shutdown();
    }

    /**
     * Returns true if connected to the internet
     *
     * @param context {@link Context} to get connection manager service
     * @return true if connected to the internet, otherwise false
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connMgr.getActiveNetworkInfo();
        // With no active network the info is null and the result is false.
        return info != null && info.isConnected();
    }
}
