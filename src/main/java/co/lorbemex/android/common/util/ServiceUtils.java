/*
 * Reports whether a service of the given class is running inside this app's own process. It
 * matches running services by class name, then compares the process hosting each match with the
 * name of the process whose pid is this one.
 */
package co.lorbemex.android.common.util;

import android.app.ActivityManager;
import android.content.Context;

import androidx.annotation.NonNull;

import java.util.List;

public final class ServiceUtils {
    public static boolean isServiceRunning(@NonNull Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }

        // Integer.MAX_VALUE asks for as many running services as the system will report.
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);

        for (ActivityManager.RunningServiceInfo service : services) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                String currentTopActivityProcessName = service.process;
                // Look up the name of this app's own process
                int pid = android.os.Process.myPid();
                ActivityManager activityManager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
                String topPackageProcess = null;
                if (activityManager != null) {
                    List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
                    if (appProcesses != null) {
                        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                            if (appProcess.pid == pid) {
                                topPackageProcess = appProcess.processName;
                                break;
                            }
                        }
                    }
                }
                // A matching service in another process does not count. If this process is not
                // found, topPackageProcess stays null, equals returns false, and the search moves
                // on to the next service.
                if (currentTopActivityProcessName.equals(topPackageProcess)) {
                    return true;
                }
            }
        }
        return false;
    }

}
