/*
 * Static helpers that answer questions about the running app through Android system services. They
 * look up string resources by name, check whether the app's process or given activities are in
 * front, and read the app label, manifest meta-data and version name. A notification cue for the
 * user is also given. Each method is independent and keeps no state, and every call goes back to
 * the Context passed in, so any Context of the app works.
 */
package co.lorbemex.android.common.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.lorbemex.android.libs.log.LogFacade;

import java.util.ArrayList;
import java.util.List;

public final class AppUtils {

    @Nullable
    public static String getStringResourceByName(Context context, String name) {
        // getIdentifier returns 0 when this package has no string resource of that name, which
        // becomes null instead of letting getString throw.
        int id = context.getResources()
                .getIdentifier(name, "string", context.getPackageName());
        if (id == 0) {
            return null;
        }
        return context.getString(id);
    }

    @SuppressWarnings("deprecation")
    public static boolean isAppInForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        // From API 20 the check walks the running processes. The app counts as foreground when any
        // process with IMPORTANCE_FOREGROUND lists this package in its pkgList. Earlier releases
        // look at the top activity of the single most recent task instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            List<ActivityManager.RunningAppProcessInfo> runningProcesses
                    = am.getRunningAppProcesses();
            // getRunningAppProcesses returns null when there are no running processes, which is
            // treated as not in foreground.
            if (runningProcesses == null) {
                return false;
            }
            for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
                boolean foreground = processInfo.importance
                        == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                if (!foreground) {
                    continue;
                }
                for (String activeProcess : processInfo.pkgList) {
                    if (activeProcess.equals(context.getPackageName())) {
                        return true;
                    }
                }
            }
            return false;
        } else {
            // The top package only has to contain this package name as a substring, not equal it.
            return am.getRunningTasks(1).get(0).topActivity.getPackageName()
                    .contains(context.getPackageName());
        }
    }

    @SafeVarargs
    @SuppressWarnings("deprecation")
    public static boolean isActivityRunning(Context context,
                                            Class<? extends Activity>... activities) {
        List<String> currentRunningActivities = new ArrayList<>();
        ActivityManager am = (ActivityManager) context.getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Each running task's top activity is recorded as its ComponentName string, in the form
        // ComponentInfo{package/class}. add(0, ...) stores them in reverse order, which does not
        // matter because only contains() is used below.
        List<?> list = am.getRunningTasks(Integer.MAX_VALUE);
        for (int i = 0; i < list.size(); i++) {
            currentRunningActivities.add(0,
                    ((ActivityManager.RunningTaskInfo) list.get(i)).topActivity.toString());
        }

        boolean isActive = false;
        int i = 0;
        // Checks each requested class in turn and stops at the first whose ComponentInfo string is
        // among the top activities. That string is built from this package and the class's full
        // name. With no classes passed the result is false.
        while (isActive == false && i < activities.length) {
            String matchString = "ComponentInfo{" + context.getPackageName()
                    + "/" + activities[i].getName() + "}";
            if (currentRunningActivities.contains(matchString)) {
                isActive = true;
            }
            i++;
        }

        return isActive;
    }

    public static String getAppName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo;
        try {
            // Looks up this app's own ApplicationInfo so the PackageManager can supply the label;
            // if the package is not found the result is the literal "Unknown".
            applicationInfo = packageManager
                    .getApplicationInfo(context.getApplicationInfo().packageName,
                            0);
        } catch (PackageManager.NameNotFoundException e) {
            applicationInfo = null;
        }

        return (String) (applicationInfo != null
                ? packageManager.getApplicationLabel(applicationInfo)
                : "Unknown");
    }

    @Nullable
    public static String getMetaDataString(Context context, String metaDataKey) {
        try {
            String packageName = context.getApplicationContext().getPackageName();
            PackageManager pm = context.getApplicationContext().getPackageManager();
            // GET_META_DATA is needed for metaData to be filled in; without it the bundle is null.
            ApplicationInfo applicationInfo = pm.getApplicationInfo(packageName,
                    PackageManager.GET_META_DATA);
            if (applicationInfo == null) {
                return null;
            }
            Bundle bundle = applicationInfo.metaData;
            if (bundle == null) {
                return null;
            }
            // Returns null when the key is absent from the manifest meta-data; a missing package
            // or a null along the way is logged and also gives null.
            return bundle.getString(metaDataKey);
        } catch (PackageManager.NameNotFoundException e) {
            LogFacade.warn(e, "%s not found", metaDataKey);
        } catch (NullPointerException e) {
            LogFacade.warn(e, "%s not found", metaDataKey);
        }
        return null;
    }

    @NonNull
    public static String getVersionName(Context context) {
        try {
            Context appContext = context.getApplicationContext();
            PackageManager pm = appContext.getPackageManager();
            // Any failure while reading package info, checked or not, becomes the fixed text
            // "Unknown Version".
            PackageInfo packageInfo = pm.getPackageInfo(appContext.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (Exception e) {
            return "Unknown Version";
        }
    }


    /**
     * Plays the default ringtone or try vibration. If user chose SILENT sound setting,
     * does nothing.
     *
     * @param context {@link Context}
     */
    public static void playRingtoneOrVibrate(@NonNull Context context) {
        AudioManager am = (AudioManager) context.getApplicationContext()
                .getSystemService(Context.AUDIO_SERVICE);
        if (am == null) {
            return;
        }

        // The ringer mode picks the cue: silent does nothing, vibrate buzzes for 500 ms and normal
        // plays the default notification sound. Any other mode is ignored.
        switch (am.getRingerMode()) {
            case AudioManager.RINGER_MODE_SILENT:
                // do do nothing
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                Vibrator vibrator = (Vibrator) context.getApplicationContext()
                        .getSystemService(Context.VIBRATOR_SERVICE);
                if (vibrator != null) {
                    vibrator.vibrate(500);
                }
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                // Any error while resolving or playing the notification sound is printed and
                // swallowed, so the caller never sees it.
                try {
                    Uri ringtoneUri =
                            RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    Ringtone ringtone =
                            RingtoneManager.getRingtone(context.getApplicationContext(),
                                    ringtoneUri);
                    ringtone.play();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }
}
