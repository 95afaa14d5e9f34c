/*
 * Intercepts uncaught exceptions whose stack trace, or its direct cause's, has a frame from the
 * co.lorbemex.android. package, and passes every other throwable to the handler that was the
 * default before install. For its own crashes it stores a fingerprint (class, message, top frame)
 * with a timestamp in private SharedPreferences. A matching crash within 15 minutes counts as a
 * repeat: the fingerprint is cleared and the host app is restored. A first crash opens a restore
 * screen chosen by which service is running. Both paths end by killing the process, and any
 * exception during handling falls back to the previous handler.
 */
package co.lorbemex.android.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Process;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.lorbemex.android.BuildFlags;
import co.lorbemex.android.activity.UjetRestoreActivity;
import co.lorbemex.android.common.util.ServiceUtils;
import co.lorbemex.android.libs.log.LogFacade;
import co.lorbemex.android.service.CallService;
import co.lorbemex.android.service.ChatService;
import co.lorbemex.android.service.InAppIvrCallService;

/**
 * Handles only crashes with a co.lorbemex.android. frame in the throwable or its direct cause; all
 * others go to the handler that was installed before it.
 */
final class UjetCrashHandler implements Thread.UncaughtExceptionHandler {

    private final Context context;
    /**
     * Default handler at install time, possibly null; gets every crash this class declines and any
     * crash whose handling throws.
     */
    private final Thread.UncaughtExceptionHandler defaultHandler;
    private final SharedPreferences prefs;

    private UjetCrashHandler(
            @NonNull Context context,
            @Nullable Thread.UncaughtExceptionHandler defaultHandler
    ) {
        this.context = context;
        this.defaultHandler = defaultHandler;
        // One preference file holds the last crash fingerprint under the keys time, cls, msg,
        // st_line, st_cls, st_file and st_method.
        prefs = context.getSharedPreferences("co.lorbemex.android.crash", Context.MODE_PRIVATE);
    }

    /**
     * Installs this handler as the default uncaught exception handler.
     *
     * @param context Context.
     */
    public static void install(@NonNull Context context) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Stops a second instance from wrapping the first, which would make a later crash pass
        // through this class twice.
        if (current instanceof UjetCrashHandler) {
            LogFacade.debug((Object) "UncaughtExceptionHandler is already installed");
            return;
        }
        UjetCrashHandler handler = new UjetCrashHandler(context, current);
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }

    /**
     * With no previous handler this does nothing, so the throwable goes unreported here.
     */
    private void forwardToDefault(Thread t, Throwable e) {
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(t, e);
        }
    }

    @Override
    public final void uncaughtException(Thread t, Throwable e) {
        // Check if throwable is ours.
        boolean ours = false;
        // Only the throwable's own frames and its direct cause's frames are checked; deeper causes
        // are not.
        if (e != null && e.getStackTrace() != null) {
            for (StackTraceElement el : e.getStackTrace()) {
                String className = el.getClassName();
                if (className.startsWith("co.lorbemex.android.")) {
                    ours = true;
                    break;
                }
            }
        }
        if (!ours) {
            // Check the cause as well.
            if (e != null && e.getCause() != null && e.getCause().getStackTrace() != null) {
                for (StackTraceElement el : e.getCause().getStackTrace()) {
                    String className = el.getClassName();
                    if (className.startsWith("co.lorbemex.android.")) {
                        ours = true;
                        break;
                    }
                }
            }
        }
        if (!ours) {
            // This exception not ours, forward to default handler.
            forwardToDefault(t, e);
            return;
        }
        try {
            // Defaults to 0 when nothing is stored, so the elapsed time is huge and the repeat
            // check below is skipped.
            long time = prefs.getLong("time", 0);
            boolean doSkip = false;
            // 15 * 60 * 1000 = 900000 ms; e.g. stored time 1000000 and current time 1840000 give
            // 840000, which is inside the window.
            if (System.currentTimeMillis() - time <= 15 * 60 * 1000) {
                String cls = prefs.getString("cls", null);
                String msg = prefs.getString("msg", null);
                int st_line = prefs.getInt("st_line", 0);
                String st_cls = prefs.getString("st_cls", null);
                String st_file = prefs.getString("st_file", null);
                String st_method = prefs.getString("st_method", null);
                // Every field must match, and a null message never matches, so crashes without a
                // message always take the first-time path.
                doSkip = e.getClass().getName().equals(cls) &&
                        (e.getMessage() != null && e.getMessage().equals(msg)) &&
                        e.getStackTrace() != null && e.getStackTrace().length > 0 &&
                        e.getStackTrace()[0].getLineNumber() == st_line &&
                        e.getStackTrace()[0].getClassName().equals(st_cls) &&
                        e.getStackTrace()[0].getFileName().equals(st_file) &&
                        e.getStackTrace()[0].getMethodName().equals(st_method);
            }
            if (doSkip) { // Same crash repeated within 15 minutes
                // Clearing means a third identical crash is treated as a first crash again, so
                // repeats alternate between the two paths.
                prefs.edit().clear().commit();
                // A frame from CallService, ChatService or InAppIvrCallService selects the
                // after-stop restore variant below.
                boolean crashedFromService = false;
                if (e != null && e.getStackTrace() != null) {
                    for (StackTraceElement el : e.getStackTrace()) {
                        if (el.getClassName().equals(CallService.class.getName()) ||
                                el.getClassName().equals(ChatService.class.getName()) ||
                                el.getClassName().equals(InAppIvrCallService.class.getName())) {
                            crashedFromService = true;
                            break;
                        }
                    }
                }
                if (!crashedFromService) {
                    if (e != null && e.getCause() != null &&
                            e.getCause().getStackTrace() != null) {
                        for (StackTraceElement el : e.getCause().getStackTrace()) {
                            if (el.getClassName().equals(CallService.class.getName()) ||
                                    el.getClassName().equals(ChatService.class.getName()) ||
                                    el.getClassName().equals(InAppIvrCallService.class.getName())) {
                                crashedFromService = true;
                                break;
                            }
                        }
                    }
                }
                if (crashedFromService) {
                    UjetRestoreActivity.restoreHostAppAfterStop(context, "UNCAUGHT EXCEPTION 2", e);
                } else {
                    UjetRestoreActivity.restoreHostApp(context, "UNCAUGHT EXCEPTION 2", e);
                }
            } else { // First time crash
                String className = e.getClass().getName();
                String msg = e.getMessage();
                // An empty stack trace throws here; the catch below then forwards the crash to the
                // previous handler.
                StackTraceElement el = e.getStackTrace()[0];
                // commit rather than apply writes synchronously, so the fingerprint is saved
                // before the process is killed below.
                prefs.edit()
                        .putLong("time", System.currentTimeMillis())
                        .putString("cls", className)
                        .putString("msg", msg)
                        .putInt("st_line", el.getLineNumber())
                        .putString("st_cls", el.getClassName())
                        .putString("st_file", el.getFileName())
                        .putString("st_method", el.getMethodName())
                        .commit();
                boolean started = false;
                // Checked in order, and the first running service wins; the call and chat branches
                // apply only when BuildFlags.disabled is true.
                if (BuildFlags.disabled &&
                        ServiceUtils.isServiceRunning(context, CallService.class)) {
                    UjetRestoreActivity.restoreCall(context, "UNCAUGHT EXCEPTION", e);
                    started = true;
                } else if (BuildFlags.disabled &&
                        ServiceUtils.isServiceRunning(context, ChatService.class)) {
                    UjetRestoreActivity.restoreChat(context, "UNCAUGHT EXCEPTION", e);
                    started = true;
                } else if (ServiceUtils.isServiceRunning(context, InAppIvrCallService.class)) {
                    UjetRestoreActivity.restoreInAppIvr(context, "UNCAUGHT EXCEPTION", e);
                    started = true;
                }
                // With no matching running service, the generic entry restore is used.
                if (!started) {
                    UjetRestoreActivity.restoreEntry(context, "UNCAUGHT EXCEPTION", e);
                }
            }
            // Disposing process.
            Process.killProcess(Process.myPid());
            // Runs only if the process is still alive after killProcess.
            System.exit(10);
        } catch (Exception ex) {
            forwardToDefault(t, e);
        }
    }
}
