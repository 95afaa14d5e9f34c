package com.bradalia.luna.utils.systemUiHelper;

import android.app.ActionBar;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

/**
 * Utility for controlling visibility of the system UI (the status bar and the
 * navigation/system bar).
 * <p>
 * <p>
 * Sample use:
 * <pre class="prettyprint">
 * public class FullscreenActivity extends Activity {
 * private SystemUiHelper mSystemUiHelper;
 * <p>
 * protected void onCreate(Bundle savedInstanceState) {
 * super.onCreate(savedInstanceState);
 * setContentView(R.layout.fullscreen_activity);
 * mSystemUiHelper = new SystemUiHelper(this, Level.IMMERSIVE,
 * SystemUiHelper.FLAG_IMMERSIVE_STICKY);
 * }
 * <p>
 * public void toggleLowsProfile(View view) {
 * mSystemUiHelper.toggle();
 * }
 * <p>
 * protected void onResume() {
 * super.onResume();
 * mSystemUiHelper.delayHide(100);
 * }
 * <p>
 * protected void onPause() {
 * super.onPause();
 * mSystemUiHelper.cancelScheduledHide();
 * }
 * }
 * </pre>
 */
public final class SystemUiHelper {
  /**
   * In immersive mode, use sticky immersive instead of plain immersive.
   */
  public static final int FLAG_IMMERSIVE_STICKY = 2;
  public static final int FLAG_LAYOUT_IN_SCREEN_OLDER_DEVICES = 1;

  /**
   * Levels are ordered and compared with >=, so each level adds to the flags of every lower one.
   * Renumbering them changes which flags get applied.
   */
  public @interface Level {
    /**
     * Hides the system bars to low profile and hides the ActionBar while hidden.
     */
    int LOW_PROFILE = 0;

    /**
     * Hides the status bar, laying content out behind it.
     */
    int HIDE_STATUS_BAR = 1;

    /**
     * Also hides the navigation bar.
     */
    int LEAN_BACK = 2;

    /**
     * Hides all UI and uses immersive mode.
     */
    int IMMERSIVE = 3;
  }

  /**
   * The handler is bound to the main looper, so the delayed hide runs on the UI thread, where the
   * decor view is updated.
   */
  public final Handler handler = new Handler(Looper.getMainLooper());
  /**
   * One shared instance lets removeCallbacks cancel exactly the hide that delayHide posted.
   */
  public final Runnable hideRunnable = new HideRunnable();

  public final VisibilityController visibilityController;

  /**
   * Creates a new SystemUiHelper.
   *
   * @param activity Activity that owns the View where you intend to call setSystemUiVisibility.
   * @param level    Desired level of visibility, such as {@link Level#IMMERSIVE}.
   * @param flags    Additional options such as {@link #FLAG_IMMERSIVE_STICKY}
   */
  public SystemUiHelper(FragmentActivity activity, @Level int level, int flags) {
    this(activity, level, flags, null);
  }

  /**
   * Creates a new SystemUiHelper.
   *
   * @param activity Activity that owns the View where you intend to call setSystemUiVisibility.
   * @param level    Desired level of visibility, such as {@link Level#IMMERSIVE}.
   * @param flags    Additional options such as {@link #FLAG_IMMERSIVE_STICKY}
   * @param listener Callback anytime the visibility state (visible or not) changes.
   */
  public SystemUiHelper(FragmentActivity activity, @Level int level, int flags,
                        OnVisibilityChangeListener listener) {
    visibilityController = new VisibilityController(activity, level, flags, listener);
  }

  public final void cancelScheduledHide() {
    handler.removeCallbacks(hideRunnable);
  }

  /**
   * Hide after the given delay. Use this when you want your UI to be shown
   * immediately, but hidden in a few seconds to make room for other
   * UI (such as video controls overlapping the video).
   *
   * @param delay how long to wait before hiding.
   */
  public void delayHide(long delay) {
    // Cancel first so repeated calls restart the delay instead of queueing several hides.
    cancelScheduledHide();
    handler.postDelayed(hideRunnable, delay);
  }

  /**
   * Hide immediately (and cancel any events to hide that may have been pending).
   */
  public void hide() {
    // A pending delayed hide is dropped so it cannot fire again after this explicit hide.
    cancelScheduledHide();
    visibilityController.applyHideFlags();
  }

  /**
   * Check if the system bars and/or ActionBar are currently showing
   *
   * @return true if they are showing, false if they are hidden
   */
  public boolean isShowing() {
    return visibilityController.isVisible();
  }

  /**
   * Show immediately (and cancel any events to hide that may have been pending).
   */
  public void show() {
    // Without this cancel, a hide scheduled earlier would undo this show when its delay ran out.
    cancelScheduledHide();
    visibilityController.applyShowFlags();
  }

  /**
   * Toggle the visibility state immediately.
   * <p>
   * This method is typically used when a view is tapped.
   */
  public void toggle() {
    // Unlike show and hide, this leaves any scheduled hide in place. The state is the one last
    // reported by the system callback, not the flags last applied.
    if (visibilityController.isVisible()) {
      visibilityController.applyHideFlags();
    } else {
      visibilityController.applyShowFlags();
    }
  }

  public class HideRunnable implements Runnable {
    @Override
    public void run() {
      hide();
    }
  }

  public interface OnVisibilityChangeListener {
    void onVisibilityChange(boolean visible);
  }

  /**
   * Registers itself as the decor view's system UI listener on construction. The visible field
   * starts true and changes only through the visibility callbacks.
   */
  public static class VisibilityController implements View.OnSystemUiVisibilityChangeListener {
    public final FragmentActivity activity;
    public final @Level
    int level;
    public final OnVisibilityChangeListener listener;
    public final int flags;
    public final View decorView;
    public boolean visible = true;

    public VisibilityController(FragmentActivity activity, @Level int level, int flags,
                         OnVisibilityChangeListener listener) {
      this.activity = activity;
      this.level = level;
      this.flags = flags;
      this.listener = listener;
      View v = activity.getWindow().getDecorView();
      this.decorView = v;

      v.setOnSystemUiVisibilityChangeListener(this);
    }

    public int getHideFlags() {
      // Example: LEAN_BACK gives LOW_PROFILE, HIDE_NAVIGATION, LAYOUT_STABLE, LAYOUT_FULLSCREEN,
      // FULLSCREEN and LAYOUT_HIDE_NAVIGATION. LOW_PROFILE gives only SYSTEM_UI_FLAG_LOW_PROFILE.
      int vis = level >= Level.LEAN_BACK
          ? View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
          : View.SYSTEM_UI_FLAG_LOW_PROFILE;

      if (level >= Level.HIDE_STATUS_BAR) {
        vis |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_FULLSCREEN;
        if (level >= Level.LEAN_BACK) {
          vis |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        }
      }

      int immersiveFlag =
          (flags & FLAG_IMMERSIVE_STICKY) != 0
              ? View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
              : View.SYSTEM_UI_FLAG_IMMERSIVE;

      // The immersive flag is added only at IMMERSIVE. At lower levels FLAG_IMMERSIVE_STICKY has
      // no effect.
      return level == Level.IMMERSIVE ? vis | immersiveFlag : vis;
    }

    /**
     * Keeps the same layout flags as getHideFlags and drops only the hiding flags, so the content
     * layout is the same whether the bars are shown or hidden. LOW_PROFILE shows with 0.
     */
    public int getShowFlags() {
      int vis = 0;
      if (level >= Level.HIDE_STATUS_BAR) {
        vis = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

        if (level >= Level.LEAN_BACK) {
          vis |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        }
      }
      return vis;
    }

    /**
     * The bit checked in the callback. From LEAN_BACK up, a hidden navigation bar means hidden;
     * below that, low profile means hidden.
     */
    public int getVisibilityMask() {
      return level >= Level.LEAN_BACK ? View.SYSTEM_UI_FLAG_HIDE_NAVIGATION : View.SYSTEM_UI_FLAG_LOW_PROFILE;
    }

    public void applyHideFlags() {
      decorView.setSystemUiVisibility(getHideFlags());
    }

    public boolean isVisible() {
      return visible;
    }

    /**
     * The framework ActionBar is toggled only at LOW_PROFILE. A null ActionBar is skipped.
     */
    public void onHidden() {
      if (level == Level.LOW_PROFILE) {
        ActionBar actionBar = activity.getActionBar();
        if (actionBar != null) {
          actionBar.hide();
        }
      }
      dispatchVisibilityChange(false);
    }

    public void onShown() {
      if (level == Level.LOW_PROFILE) {
        ActionBar actionBar = activity.getActionBar();
        if (actionBar != null) {
          actionBar.show();
        }
      }
      dispatchVisibilityChange(true);
    }

    /**
     * The field is updated before the listener runs, so isVisible already matches the value passed
     * to it. A null listener is allowed.
     */
    public void dispatchVisibilityChange(boolean visible) {
      this.visible = visible;
      if (listener != null) {
        listener.onVisibilityChange(visible);
      }
    }

    public void applyShowFlags() {
      decorView.setSystemUiVisibility(getShowFlags());
    }

    @Override
    public final void onSystemUiVisibilityChange(int visibility) {
      // Any set bit of the mask counts as hidden. A zero result counts as shown.
      if ((visibility & getVisibilityMask()) != 0) {
        onHidden();
      } else {
        onShown();
      }
    }
  }

}
