/*
 * Recovers the UI after an error. The static helpers launch this activity with a restore type, a
 * message and the throwable; onStart then logs the error, shows a toast and routes by type before
 * finishing. Types 0 to 5 mean entry, call, chat, in-app IVR, host app, and host app after
 * stopping the call, chat and in-app IVR services. Call and chat restores need
 * BuildFlags.disabled; otherwise those types fall through to the entry screen, as do unknown
 * values.
 */
package co.lorbemex.android.activity;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import androidx.annotation.NonNull;

import co.lorbemex.android.BuildFlags;
import co.lorbemex.android.R;
import co.lorbemex.android.app.call.inappivr.incall.UjetInAppIvrActivity;
import co.lorbemex.android.app.call.incall.InCallActivity;
import co.lorbemex.android.app.chat.ChatActivity;
import co.lorbemex.android.internal.UjetInternal;
import co.lorbemex.android.libs.log.LogFacade;
import co.lorbemex.android.service.CallService;
import co.lorbemex.android.service.ChatService;
import co.lorbemex.android.service.InAppIvrCallService;

public class UjetRestoreActivity extends Activity {

    /**
     * Each restore helper differs only in the type code it passes, here 0 for the entry screen.
     */
    public static void restoreEntry(@NonNull Context context,
                                    @NonNull String message,
                                    @NonNull Throwable e) {
        startRestoreActivity(context, message, e, 0);
    }

    public static void restoreCall(@NonNull Context context,
                                   @NonNull String message,
                                   @NonNull Throwable e) {
        startRestoreActivity(context, message, e, 1);
    }

    public static void restoreChat(@NonNull Context context,
                                   @NonNull String message,
                                   @NonNull Throwable e) {
        startRestoreActivity(context, message, e, 2);
    }

    public static void restoreInAppIvr(@NonNull Context context,
                                       @NonNull String message,
                                       @NonNull Throwable e) {
        startRestoreActivity(context, message, e, 3);
    }

    public static void restoreHostApp(@NonNull Context context,
                                      @NonNull String message,
                                      @NonNull Throwable e) {
        startRestoreActivity(context, message, e, 4);
    }

    public static void restoreHostAppAfterStop(@NonNull Context context,
                                               @NonNull String message,
                                               @NonNull Throwable e) {
        startRestoreActivity(context, message, e, 5);
    }

    /**
     * The throwable goes in through putExtra's Serializable overload, which Throwable satisfies;
     * NEW_TASK lets callers pass a non-activity context.
     */
    private static void startRestoreActivity(@NonNull Context context,
                                             @NonNull String message,
                                             @NonNull Throwable t,
                                             int type) {
        Intent restoreIntent = new Intent(context, UjetRestoreActivity.class);
        restoreIntent.putExtra("restore_type", type);
        restoreIntent.putExtra("restore_message", message);
        restoreIntent.putExtra("restore_throwable", t);
        restoreIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(restoreIntent);
    }

    /**
     * Stop failures are swallowed, so one failing service does not keep the next ones in the type
     * 5 sequence from being stopped.
     */
    private void stopServiceOfClass(Class<? extends Service> serviceClass) {
        LogFacade.info("Kill the service " + serviceClass.getSimpleName());
        try {
            stopService(new Intent(this, serviceClass));
        } catch (Exception e) {
            // A failure to stop the service is ignored
        }
    }

    /**
     * Runs on every start, not only creation, and each path ends in finish(), so one launch
     * performs one restore.
     */
    @Override
    public void onStart() {
        super.onStart();

        Intent intent = getIntent();

        // With no intent there is nothing to route by, so the entry screen opens.
        if (intent == null) {
            LogFacade.warn("No intent in UjetRestoreActivity");
            UjetInternal.startUjetActivity();
            finish();
            return;
        }

        // The error toast appears for every type, including the host-app restores.
        Toast.makeText(this, R.string.ujet_error_call_unknown, Toast.LENGTH_LONG).show();

        String message = intent.getStringExtra("restore_message");
        Throwable t = (Throwable) intent.getSerializableExtra("restore_throwable");

        // The error is logged and flushed only when both message and throwable extras came
        // through.
        if (message != null && t != null) {
            LogFacade.error(t, message);
            LogFacade.flush();
        }

        // A missing type reads as 0, the entry restore.
        int type = intent.getIntExtra("restore_type", 0);

        if (BuildFlags.disabled && type == 1) {
            // Restore the call
            LogFacade.info("Restore the call");
            InCallActivity.start(UjetRestoreActivity.this);
        } else if (BuildFlags.disabled && type == 2) {
            // Restore the chat
            LogFacade.info("Restore the chat");
            ChatActivity.start(UjetRestoreActivity.this);
        } else if (type == 3) {
            // Restore the in-app IVR call
            LogFacade.info("Restore the in-app ivr");
            UjetInAppIvrActivity.start(UjetRestoreActivity.this);
        } else if (type == 4) {
            // Restore the host app
            LogFacade.info("Restore the host app");
        } else if (type == 5) {
            // Restore the host app with stopping all Ujet services
            LogFacade.info("Restore the host app after stop all services");

            // Types 4 and 5 open no screen of their own; type 5 first stops each service in turn.
            stopServiceOfClass(CallService.class);
            stopServiceOfClass(ChatService.class);
            stopServiceOfClass(InAppIvrCallService.class);
        } else {
            // Restore the entry
            LogFacade.info("Restore the entry");
            // Type 0, unknown types, and types 1 and 2 without the flag all land here.
            UjetInternal.startUjetActivity();
        }

        finish();
    }
}
