/*
 * Connects DoorAjarNotificationsActivity to its layout. The constructor looks up each required
 * view by ID, stores it in the activity's fields and attaches debounced click listeners that call
 * onBackPressed and openSmartAlert. unbind reverses this by clearing the fields and listeners, and
 * it can succeed only once.
 */
package com.bradalia.luna.ui.settings.lock;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradalia.luna.R;

public class DoorAjarNotificationsActivity_ViewBinding implements Unbinder {
  public DoorAjarNotificationsActivity target;

  public View backButtonView;

  public View smartAlertsView;

  @UiThread
  public DoorAjarNotificationsActivity_ViewBinding(DoorAjarNotificationsActivity target) {
    // The single-argument form searches the window's whole decor view, so it works once
    // setContentView has placed the layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DoorAjarNotificationsActivity_ViewBinding(final DoorAjarNotificationsActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with a message naming the field when the ID is missing or the
    // view has another type, so the field is never left silently null.
    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinatorLayout_a, "field 'coordinatorLayout'", CoordinatorLayout.class);
    target.actionbarTitle = Utils.findRequiredViewAsType(source, R.id.header_action_bar_title, "field 'actionbarTitle'", TextView.class);
    target.actionBarLeftButton = Utils.findRequiredViewAsType(source, R.id.header_action_bar_button, "field 'actionBarLeftButton'", ImageView.class);
    target.seekbar = Utils.findRequiredViewAsType(source, R.id.door_ajar_seekbar, "field 'seekbar'", SeekBar.class);
    target.settingValue = Utils.findRequiredViewAsType(source, R.id.door_ajar_value, "field 'settingValue'", TextView.class);
    view = Utils.findRequiredView(source, R.id.header_back_button_ripple, "method 'onBackPressed'");
    // The clicked views are kept so that unbind can remove their listeners.
    backButtonView = view;
    // DebouncingOnClickListener ignores rapid repeat clicks, so a quick double tap does not
    // trigger the action twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onBackPressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.open_smart_alerts, "method 'openSmartAlert'");
    smartAlertsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.openSmartAlert();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DoorAjarNotificationsActivity target = this.target;
    // target is cleared first, so a second call fails here instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.coordinatorLayout = null;
    target.actionbarTitle = null;
    target.actionBarLeftButton = null;
    target.seekbar = null;
    target.settingValue = null;

    backButtonView.setOnClickListener(null);
    backButtonView = null;
    smartAlertsView.setOnClickListener(null);
    smartAlertsView = null;
  }
}
