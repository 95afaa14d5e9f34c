/*
 * Turns log calls into JSON entries carrying app version, company, user and the current call or
 * chat, batches them in a LogBuffer, and posts each batch to the Loggly bulk endpoint on the
 * network executor. log builds and serializes the entry, then appends it; once append reports more
 * than 50 entries, upload sends the newline-joined text and the buffer is cleared. companyName and
 * userId are public and mutable and are read on every log call.
 */
package co.lorbemex.android.common.log.loggly;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.lorbemex.android.clean.executor.AppExecutors;
import co.lorbemex.android.clean.repository.TypeToken2;
import co.lorbemex.android.common.util.StringUtils;
import co.lorbemex.android.data.LocalRepository;
import co.lorbemex.android.data.model.Interaction;
import co.lorbemex.android.internal.SdkConfig;
import co.lorbemex.android.libs.json.JsonSerializer2;
import co.lorbemex.android.libs.log.LogFacade;
import co.lorbemex.android.http.HttpMethod;
import co.lorbemex.android.network.HttpCallback;
import co.lorbemex.android.network.HttpRequest;
import co.lorbemex.android.network.HttpResponse;
import co.lorbemex.android.network.HttpTask;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;
import java.util.HashMap;

public final class LogglyLogger {
    /**
     * Loggly tracking url (with Bulk Endpoint)
     */
    private static final String URL_LOGGLY_BULK = "https://logs-01.loggly.com/"
            + "bulk/{token}/tag/android";

    // Token & app version
    private final String appVersion;
    /**
     * A null or empty token turns every upload into a no-op.
     */
    private final String token;
    private final LocalRepository repository;
    /**
     * Shared between log calls; its methods are synchronized.
     */
    public final LogBuffer buffer;

    /**
     * Executors to execute network task
     */
    private final AppExecutors executors;

    /**
     * When null the company field is left out; userId behaves the same way.
     */
    @Nullable
    public String companyName;

    @Nullable
    public String userId;

    /**
     * Version and token are read from the config once, here.
     */
    public LogglyLogger(@NonNull SdkConfig config, @NonNull AppExecutors executors,
                        @NonNull LocalRepository repository) {
        this.executors = executors;
        this.appVersion = config.appVersion;
        this.token = config.logglyToken;
        this.repository = repository;
        this.buffer = new LogBuffer();
    }

    /**
     * Uploads the content(log) to loggly.
     */
    public final void upload(String content) {
        // Nothing is sent for empty content or a missing token, yet log still clears the buffer
        // afterward, so that batch is dropped.
        if (StringUtils.isNullOrEmpty(content) || StringUtils.isNullOrEmpty(token)) {
            return;
        }

        content.length();
        LogFacade.verbose();

        // Build request
        HttpRequest.Builder builder = new HttpRequest.Builder(URL_LOGGLY_BULK, HttpMethod.Post)
                .pathParam("token", token);
        // The body is the buffer's JSON entries, one per line, sent as plain text through the
        // jsonBody field.
        builder.jsonBody = content;
        builder.header("Content-Type", "text/plain; charset=UTF-8");
        HttpRequest request = builder.build();

        // Both outcomes only log at verbose level; the batch is not kept or resent.
        HttpTask task = new HttpTask(request, new HttpCallback() {
            @Override
            public void onResponse(HttpRequest request, HttpResponse response) {
                int statusCode = response.statusCode;
                LogFacade.verbose();
            }

            @Override
            public void onFailure(HttpRequest request, IOException e) {
                LogFacade.verbose();
            }
        });

        // The request runs on the networkIO executor, so log returns without waiting for it.
        executors.networkIO.execute(task);
    }

    /**
     * Logs given exception with loglevel, message
     *
     * @param level     loglevel
     * @param message   log message
     * @param throwable exception
     */
    public final void log(String level, String message, Throwable throwable) {
        LogEntry entry = new LogEntry(level, message);

        entry.putField("app_version", appVersion);

        // Add exception description
        if (throwable != null) {
            String throwableDescription = null;

            // Ignore UnknownHostException
            Throwable cause = throwable;
            // Walks the cause chain. Example: an IOException wrapping an UnknownHostException
            // gives an empty throwable field instead of a stack trace.
            while (cause != null) {
                if (cause instanceof UnknownHostException) {
                    throwableDescription = "";
                    break;
                } else {
                    cause = cause.getCause();
                }
            }

            // Any other throwable is recorded as its full printed stack trace.
            if (throwableDescription == null) {
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                throwable.printStackTrace(pw);
                pw.flush();

                throwableDescription = sw.toString();
            }

            entry.putField("throwable", throwableDescription);
        }

        // Add platform if this is error log or include exception
        if ("error".equals(level) || throwable != null) {
            // Written straight into the map because putField accepts only String values; the SDK
            // level goes in as a number for "error" logs or any log with a throwable.
            entry.fields.put("android_sdk", android.os.Build.VERSION.SDK_INT);
        }

        if (companyName != null) {
            entry.putField("company", companyName);
        }

        if (userId != null) {
            entry.putField("end_user_id", userId);
        }

        // An active call takes precedence over a chat, so an entry carries call_id or chat_id but
        // not both; tracker_id prefixes the id, for example "call_42".
        if (repository != null) {
            Interaction call = repository.getCall();
            if (call != null) {
                String callId = String.valueOf(call.getId());
                entry.putField("call_id", callId);
                entry.putField("tracker_id", "call_" + callId);
            } else {
                Interaction chat = repository.getChat();
                if (chat != null) {
                    String chatId = String.valueOf(chat.getId());
                    entry.putField("chat_id", chatId);
                    entry.putField("tracker_id", "chat_" + chatId);
                }
            }
        }

        String content = new JsonSerializer2().toJson(entry.fields,
                new TypeToken2<HashMap<String, Object>>() {
                });

        // append returns true on the 51st entry (entryCount > 50), so each full batch holds 51
        // entries.
        if (buffer.append(content)) {
            upload(buffer.getContents());
            buffer.clear();
        }
    }
}
