/*
 * Binds the SmartLockSetupActivity's views to its annotated fields and wires the header back
 * button to onBackPressed. The constructor looks every view up under a root view and stores each
 * one on the activity. unbind reverses this: it clears the fields and removes the click listener,
 * and it may run only once per binding.
 */
package com.bradalia.luna.ui.setup.lock;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradalia.luna.R;
import com.bradalia.luna.ui.widgets.RippleFrameLayout;

public class SmartLockSetupActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind; unbind sets it to null, and that null is how a second
   * unbind is detected.
   */
  public SmartLockSetupActivity target;

  /**
   * Kept only so unbind can detach the click listener from this view.
   */
  public View backButtonRipple;

  @UiThread
  public SmartLockSetupActivity_ViewBinding(SmartLockSetupActivity target) {
    // With no explicit root, views are searched for under the window's decor view, so the content
    // view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SmartLockSetupActivity_ViewBinding(final SmartLockSetupActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type; the quoted field text
    // goes into that error message.
    target.actionbarTitle = Utils.findRequiredViewAsType(source, R.id.header_action_bar_title, "field 'actionbarTitle'", TextView.class);
    target.heroSwitcher = Utils.findRequiredViewAsType(source, R.id.smartlock_setup_hero, "field 'heroSwitcher'", ViewSwitcher.class);
    target.positiveButton = Utils.findRequiredViewAsType(source, R.id.smartlock_setup_positive, "field 'positiveButton'", RippleFrameLayout.class);
    target.neutralButton = Utils.findRequiredViewAsType(source, R.id.smartlock_setup_neutral_light, "field 'neutralButton'", RippleFrameLayout.class);
    target.progressContainer = Utils.findRequiredViewAsType(source, R.id.smartlock_setup_progress_container, "field 'progressContainer'", LinearLayout.class);
    target.textSwitcher = Utils.findRequiredViewAsType(source, R.id.smartlock_setup_content, "field 'textSwitcher'", TextSwitcher.class);
    target.fragmentFrame = Utils.findRequiredViewAsType(source, R.id.smartlock_setup_frame, "field 'fragmentFrame'", FrameLayout.class);
    target.backgroundImage = Utils.findRequiredViewAsType(source, R.id.backgroundImage, "field 'backgroundImage'", ImageView.class);
    target.deviceImageView = Utils.findRequiredViewAsType(source, R.id.deviceImage, "field 'deviceImageView'", ImageView.class);
    // Only the view itself is needed here, since it is stored for the listener and is not assigned
    // to a field.
    View view = Utils.findRequiredView(source, R.id.header_back_button_ripple, "method 'onBackPressed'");
    backButtonRipple = view;
    // The debouncing listener ignores a second tap that comes before the first has been handled,
    // so one quick double tap triggers a single back press.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackPressed();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SmartLockSetupActivity target = this.target;
    // A second unbind on the same binding throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped before the fields are cleared, so the binding no longer
    // points at the activity.
    this.target = null;

    target.actionbarTitle = null;
    target.heroSwitcher = null;
    target.positiveButton = null;
    target.neutralButton = null;
    target.progressContainer = null;
    target.textSwitcher = null;
    target.fragmentFrame = null;
    target.backgroundImage = null;
    target.deviceImageView = null;

    // Detaching the listener matters because the anonymous listener captures the activity as
    // target and would otherwise keep it reachable through the view.
    backButtonRipple.setOnClickListener(null);
    backButtonRipple = null;
  }
}
