/*
 * Binds a ZWaveSettingsActivity's title, logo, body switcher and three button containers, together
 * with their inner text views, to views found by id under a root view. It also routes clicks on
 * the header action bar button to the activity's onBackPressed. The one-argument constructor uses
 * the window's decor view as the root. Every lookup is required, so a missing view or a view of
 * the wrong type fails during construction. unbind clears the fields, detaches the one listener,
 * and may run only once.
 */
package com.bradalia.luna.ui.settings.lock;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradalia.luna.R;

public class ZWaveSettingsActivity_ViewBinding implements Unbinder {
  public ZWaveSettingsActivity target;

  /**
   * Kept only so that unbind can remove its click listener, because the activity has no field for
   * this view.
   */
  public View actionBarButtonView;

  @UiThread
  public ZWaveSettingsActivity_ViewBinding(ZWaveSettingsActivity target) {
    // Searches the whole window's view tree, so the activity's layout must be set before this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ZWaveSettingsActivity_ViewBinding(final ZWaveSettingsActivity target, View source) {
    this.target = target;

    View view;
    target.actionbarTitle = Utils.findRequiredViewAsType(source, R.id.header_action_bar_title, "field 'actionbarTitle'", TextView.class);
    target.logo = Utils.findRequiredViewAsType(source, R.id.zwave_logo, "field 'logo'", ImageView.class);
    target.bodySwitcher = Utils.findRequiredViewAsType(source, R.id.zwave_body, "field 'bodySwitcher'", TextSwitcher.class);
    // The outer frames and the inner text views are bound separately, so the activity can style or
    // show the container independently of its label.
    target.positiveButton = Utils.findRequiredViewAsType(source, R.id.zwave_button_positive, "field 'positiveButton'", FrameLayout.class);
    target.negativeButton = Utils.findRequiredViewAsType(source, R.id.zwave_button_negative, "field 'negativeButton'", FrameLayout.class);
    target.neutralButton = Utils.findRequiredViewAsType(source, R.id.zwave_button_neutral, "field 'neutralButton'", FrameLayout.class);
    target.positiveButtonInner = Utils.findRequiredViewAsType(source, R.id.zwave_button_positive_inner, "field 'positiveButtonInner'", TextView.class);
    target.negativeButtonInner = Utils.findRequiredViewAsType(source, R.id.zwave_button_negative_inner, "field 'negativeButtonInner'", TextView.class);
    target.neutralButtonInner = Utils.findRequiredViewAsType(source, R.id.zwave_button_neutral_inner, "field 'neutralButtonInner'", TextView.class);
    // Header button clicks go to onBackPressed, so they behave the same as the system back action.
    view = Utils.findRequiredView(source, R.id.header_action_bar_button, "method 'onBackPressed'");
    actionBarButtonView = view;
    // Debouncing drops a click that arrives before the main thread has handled the previous one,
    // so one tap triggers one back action.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackPressed();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ZWaveSettingsActivity target = this.target;
    // Throws on a second unbind instead of ignoring it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionbarTitle = null;
    target.logo = null;
    target.bodySwitcher = null;
    target.positiveButton = null;
    target.negativeButton = null;
    target.neutralButton = null;
    target.positiveButtonInner = null;
    target.negativeButtonInner = null;
    target.neutralButtonInner = null;

    // Removing the listener drops the anonymous class's reference to the activity.
    actionBarButtonView.setOnClickListener(null);
    actionBarButtonView = null;
  }
}
