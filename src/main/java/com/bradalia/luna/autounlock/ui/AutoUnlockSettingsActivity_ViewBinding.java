/*
 * Connects the settings activity's layout to its view fields and click handlers, and disconnects
 * them in unbind. The constructor looks up each required view by id under source and fails if one
 * is missing or of the wrong type. It then attaches debounced listeners that call onReport,
 * onAbout and onAdvanced on the activity. The three clicked views are kept so unbind can remove
 * those listeners. A binding can be unbound only once.
 */
package com.bradalia.luna.autounlock.ui;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradalia.luna.R;

public class AutoUnlockSettingsActivity_ViewBinding implements Unbinder {
  public AutoUnlockSettingsActivity target;

  public View reportClickView;

  public View aboutClickView;

  public View advancedClickView;

  @UiThread
  public AutoUnlockSettingsActivity_ViewBinding(AutoUnlockSettingsActivity target) {
    // Searching from the window's decor view covers the whole window, so the activity's content
    // view must already be set or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AutoUnlockSettingsActivity_ViewBinding(final AutoUnlockSettingsActivity target,
      View source) {
    this.target = target;

    target.enabledSwitch = Utils.findRequiredViewAsType(source, R.id.au_enabled_switch, "field 'enabledSwitch'", Switch.class);
    target.notificationSwitch = Utils.findRequiredViewAsType(source, R.id.au_notifications_switch, "field 'notificationSwitch'", Switch.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.enabledSettingsLayout = Utils.findRequiredViewAsType(source, R.id.enabledSettingsLayout, "field 'enabledSettingsLayout'", LinearLayout.class);
    target.notificationsLayout = Utils.findRequiredViewAsType(source, R.id.notificationsLayout, "field 'notificationsLayout'", LinearLayout.class);
    // The report button is both a field and a click target, so it is looked up once and then cast,
    // and the view is kept for unbind.
    View view = Utils.findRequiredView(source, R.id.reportButton, "field 'reportButton' and method 'onReport'");
    target.reportButton = Utils.castView(view, R.id.reportButton, "field 'reportButton'", Button.class);
    reportClickView = view;
    // The debouncing listener ignores a second click that arrives before the first has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onReport();
      }
    });
    target.statusText = Utils.findRequiredViewAsType(source, R.id.status_text, "field 'statusText'", TextView.class);
    // The about and advanced texts are click targets only: no activity field is set, and just the
    // view reference is kept.
    view = Utils.findRequiredView(source, R.id.about_au_text, "method 'onAbout'");
    aboutClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAbout();
      }
    });
    view = Utils.findRequiredView(source, R.id.advanced_settings_text, "method 'onAdvanced'");
    advancedClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAdvanced();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AutoUnlockSettingsActivity target = this.target;
    // target is cleared right after this check, so a second unbind call throws instead of clearing
    // views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.enabledSwitch = null;
    target.notificationSwitch = null;
    target.toolbar = null;
    target.enabledSettingsLayout = null;
    target.notificationsLayout = null;
    target.reportButton = null;
    target.statusText = null;

    // Each anonymous listener holds the activity, so removing the listeners drops those references
    // along with the field references above.
    reportClickView.setOnClickListener(null);
    reportClickView = null;
    aboutClickView.setOnClickListener(null);
    aboutClickView = null;
    advancedClickView.setOnClickListener(null);
    advancedClickView = null;
  }
}
