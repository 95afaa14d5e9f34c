/*
 * Connects AppSettingsActivity to its layout by filling its three view fields. It routes the
 * switch's checked changes to onPreloadVideoChecked and back-button clicks to onExitClicked. It
 * keeps the two views that carry listeners so unbind can detach them after clearing the fields.
 * The listeners are attached during binding, before onCreate sets the switch, so that first change
 * also reaches the activity.
 */
package com.bradalia.luna.ui.settings;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradalia.luna.R;

public class AppSettingsActivity_ViewBinding implements Unbinder {
  public AppSettingsActivity target;

  public View switchView;

  public View backButtonView;

  @UiThread
  public AppSettingsActivity_ViewBinding(AppSettingsActivity target) {
    // Searches the window's decor view, so the content view must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AppSettingsActivity_ViewBinding(final AppSettingsActivity target, View source) {
    this.target = target;

    View view;
    target.actionBarTitle = Utils.findRequiredViewAsType(source, R.id.header_action_bar_title, "field 'actionBarTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.appsettings_preload_video_switch, "field 'preloadVideoSwitch' and method 'onPreloadVideoChecked'");
    target.preloadVideoSwitch = Utils.castView(view, R.id.appsettings_preload_video_switch, "field 'preloadVideoSwitch'", Switch.class);
    switchView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onPreloadVideoChecked(p1);
      }
    });
    target.preloadVideoFlavor = Utils.findRequiredViewAsType(source, R.id.appsettings_preload_video_flavor, "field 'preloadVideoFlavor'", TextView.class);
    view = Utils.findRequiredView(source, R.id.header_back_button_ripple, "method 'onExitClicked'");
    backButtonView = view;
    // Butter Knife's debouncing listener filters rapid repeat taps before they reach
    // onExitClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onExitClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AppSettingsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are cleared first, and then the listeners are removed from the stored views so no
    // later event calls into the activity.
    target.actionBarTitle = null;
    target.preloadVideoSwitch = null;
    target.preloadVideoFlavor = null;

    ((CompoundButton) switchView).setOnCheckedChangeListener(null);
    switchView = null;

    backButtonView.setOnClickListener(null);
    backButtonView = null;
  }
}
