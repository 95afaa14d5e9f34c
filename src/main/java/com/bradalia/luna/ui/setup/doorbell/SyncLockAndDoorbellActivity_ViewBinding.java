/*
 * Connects SyncLockAndDoorbellActivity to its layout with ButterKnife. The constructor finds each
 * required view by id, casts it, stores it in an activity field, and adds two debounced click
 * listeners that call back into the activity. unbind reverses this: it nulls the activity's view
 * fields and removes the listeners from the two clickable views this binder keeps. Binding must
 * run after the layout is set, because every lookup is required. unbind may be called only once; a
 * second call throws IllegalStateException.
 */
package com.bradalia.luna.ui.setup.doorbell;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradalia.luna.R;
import com.bradalia.luna.ui.widgets.ChooseFlagshipDeviceView;

/**
 * View binder for {@link SyncLockAndDoorbellActivity}.
 */
public class SyncLockAndDoorbellActivity_ViewBinding implements Unbinder {
  /**
   * Kept so unbind can reach the activity's fields; it is set to null on unbind, and that null is
   * how a repeated unbind is detected.
   */
  public SyncLockAndDoorbellActivity activity;

  /**
   * Holds the same view as activity.neutralButton, so the listener can still be detached after
   * that field has been cleared.
   */
  public View neutralButtonView;

  /**
   * The back ripple has no activity field, so this is the only reference unbind can use to clear
   * its listener.
   */
  public View backButtonRipple;

  @UiThread
  public SyncLockAndDoorbellActivity_ViewBinding(SyncLockAndDoorbellActivity activity) {
    // Uses the window's decor view as the root, so the ids are searched across the whole window.
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public SyncLockAndDoorbellActivity_ViewBinding(final SyncLockAndDoorbellActivity activity,
          View view) {
    this.activity = activity;
    activity.actionbarTitle = Utils.findRequiredViewAsType(view, R.id.header_action_bar_title, "field 'actionbarTitle'", TextView.class);
    activity.chooseFlagshipDeviceView = Utils.findRequiredViewAsType(view, R.id.sync_lock_doorbell_choose_lock, "field 'chooseFlagshipDeviceView'", ChooseFlagshipDeviceView.class);
    // One lookup serves both the field and the click method, and the description names both so
    // that the error for a missing view points at each.
    View target = Utils.findRequiredView(view, R.id.sync_lock_doorbell_neutral, "field 'neutralButton' and method 'onNeutralButtonClicked'");
    // castView throws if the view found under this id is not a FrameLayout.
    activity.neutralButton = Utils.castView(target, R.id.sync_lock_doorbell_neutral, "field 'neutralButton'", FrameLayout.class);
    this.neutralButtonView = target;
    // The debouncing listener drops clicks that follow too closely on one it has just handled, so
    // a double tap runs onNeutralButtonClicked once.
    target.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onNeutralButtonClicked();
      }
    });
    activity.positiveButton = Utils.findRequiredViewAsType(view, R.id.sync_lock_doorbell_positive, "field 'positiveButton'", FrameLayout.class);
    activity.heroImage = Utils.findRequiredViewAsType(view, R.id.sync_lock_doorbell_hero, "field 'heroImage'", ImageView.class);
    activity.bodyText = Utils.findRequiredViewAsType(view, R.id.sync_lock_doorbell_body, "field 'bodyText'", TextView.class);
    activity.progressbar = Utils.findRequiredViewAsType(view, R.id.sync_lock_doorbell_progress, "field 'progressbar'", ProgressBar.class);
    activity.progressText = Utils.findRequiredViewAsType(view, R.id.sync_lock_doorbell_progress_text, "field 'progressText'", TextView.class);
    // Reuses target for the back ripple; only a listener is added here, and no activity field is
    // set.
    target = Utils.findRequiredView(view, R.id.header_back_button_ripple, "method 'onBackPressed'");
    this.backButtonRipple = target;
    target.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onBackPressed();
      }
    });
  }

  /**
   * Copies the activity to a local before clearing this.activity, so the fields can still be
   * nulled through that local.
   */
  @Override
  @CallSuper
  public void unbind() {
    SyncLockAndDoorbellActivity activity = this.activity;
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.activity = null;
    activity.actionbarTitle = null;
    activity.chooseFlagshipDeviceView = null;
    activity.neutralButton = null;
    activity.positiveButton = null;
    activity.heroImage = null;
    activity.bodyText = null;
    activity.progressbar = null;
    activity.progressText = null;

    // Detaching the listeners stops the views from keeping the activity reachable through this
    // binder after unbind.
    neutralButtonView.setOnClickListener(null);
    neutralButtonView = null;

    backButtonRipple.setOnClickListener(null);
    backButtonRipple = null;
  }
}
