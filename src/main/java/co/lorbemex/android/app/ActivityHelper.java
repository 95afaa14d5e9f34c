package co.lorbemex.android.app;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

import androidx.annotation.NonNull;

/**
 * Helper to provide convenience methods to manage activities
 */
public final class ActivityHelper {

    /**
     * Finishes current activity and, where supported, also removes its task from recents or Overview.
     *
     * @param activity Current activity
     */
    public static void finishTask(@NonNull final Activity activity) {
        // finishAndRemoveTask exists only from API 21. Older releases just finish, so the task can
        // remain in recents.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.finishAndRemoveTask();
        } else {
            activity.finish();
        }
    }

    /**
     * Forces activity to show over lockscreen.
     *
     * @param activity The {@link Activity} that needs to show over lockscreen.
     */
    public static void showOverLockscreen(@NonNull final Activity activity) {
        // These window flags are what older releases honour for showing over the lock screen and
        // waking the screen.
        activity.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        // Turn screen on and show over lockscreen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            // From API 27 these activity calls replace the deprecated window flags. Both are set
            // so every release is covered.
            activity.setShowWhenLocked(true);
            activity.setTurnScreenOn(true);
        }
    }
}
