/*
 * Stand-in for the Zhuge analytics SDK (com.zhuge.analysis.stat), which no registry serves: it
 * records the tracked events and identities and posts them as JSON to the configured upload URL.
 */
package com.zhuge.analysis.stat;

import android.content.Context;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Queues events from {@link #initWithParam} on and posts the queue, in order, to the upload URL
 * (the backup URL when that fails) on one background thread; a failed post keeps the events for
 * the next one.
 */
public final class ZhugeSDK {

    private static final String TAG = "ZhugeSDK";
    private static final ZhugeSDK INSTANCE = new ZhugeSDK();

    private final ExecutorService uploader = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "Zhuge upload");
        thread.setDaemon(true);
        return thread;
    });
    private final Map<String, Long> started = new HashMap<>();
    private JSONArray queue = new JSONArray();
    private ZhugeParam param;
    private String uploadUrl;
    private String backupUploadUrl;
    private boolean log;
    private int logLevel = Log.INFO;
    private boolean debug;

    private ZhugeSDK() {
    }

    public static ZhugeSDK getInstance() {
        return INSTANCE;
    }

    public void openLog() {
        log = true;
    }

    public void setLogLevel(int level) {
        logLevel = level;
    }

    public void openDebug() {
        debug = true;
    }

    /**
     * Events are kept in memory only, whatever this asks.
     */
    public void setPersistenceStorage(boolean enabled) {
    }

    public void setUploadURL(String url, String backupUrl) {
        uploadUrl = url;
        backupUploadUrl = backupUrl;
    }

    public synchronized void initWithParam(Context context, ZhugeParam param) {
        this.param = param;
        log(Log.INFO, "init " + param.appKey + (debug ? " (debug)" : ""));
    }

    public void track(Context context, String eventName) {
        track(context, eventName, null);
    }

    public void track(Context context, String eventName, JSONObject properties) {
        record("evt", "eid", eventName, properties);
    }

    public synchronized void startTrack(String eventName) {
        started.put(eventName, System.currentTimeMillis());
    }

    /**
     * Tracks the event with its duration since {@link #startTrack}, in milliseconds.
     */
    public void endTrack(String eventName, JSONObject properties) {
        Long start;
        synchronized (this) {
            start = started.remove(eventName);
        }
        if (start == null) {
            log(Log.WARN, "endTrack without startTrack: " + eventName);
            return;
        }
        JSONObject withDuration = properties != null ? properties : new JSONObject();
        try {
            withDuration.put("$dru", System.currentTimeMillis() - start);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        record("evt", "eid", eventName, withDuration);
    }

    public void identify(Context context, String userId, JSONObject properties) {
        record("idf", "cuid", userId, properties);
    }

    private void record(String type, String key, String value, JSONObject properties) {
        synchronized (this) {
            if (param == null) {
                log(Log.WARN, "not initialized; dropped " + value);
                return;
            }
            try {
                queue.put(new JSONObject().put("et", type).put(key, value)
                        .put("pr", properties != null ? properties : new JSONObject())
                        .put("ts", System.currentTimeMillis()));
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
        }
        uploader.execute(this::upload);
    }

    private void upload() {
        JSONArray events;
        String body;
        synchronized (this) {
            if (queue.length() == 0 || uploadUrl == null) {
                return;
            }
            events = queue;
            queue = new JSONArray();
            try {
                body = new JSONObject().put("ak", param.appKey).put("cn", param.appChannel)
                        .put("debug", debug ? 1 : 0).put("data", events).toString();
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        if (post(uploadUrl, body) || (backupUploadUrl != null && post(backupUploadUrl, body))) {
            log(Log.DEBUG, "uploaded " + events.length() + " events");
            return;
        }
        synchronized (this) {
            JSONArray retry = events;
            for (int i = 0; i < queue.length(); i++) {
                retry.put(queue.opt(i));
            }
            queue = retry;
        }
    }

    private boolean post(String url, String body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            return code >= 200 && code < 300;
        } catch (Exception e) {
            log(Log.WARN, "upload to " + url + " failed: " + e);
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void log(int level, String message) {
        if (log && level >= logLevel) {
            Log.println(level, TAG, message);
        }
    }
}
