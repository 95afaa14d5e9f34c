/*
 * Connects SmartAlertsActivity to its layout: the constructor looks up each view by id under a
 * root view, stores it in the activity's fields and attaches listeners that call the activity's
 * click handlers. Four views carry listeners, and this object keeps a reference to each so unbind
 * can detach them; the help button carries both a click and a long-click listener. Call unbind
 * once: it clears the activity's view fields and then the listeners, and a second call throws.
 */
package com.bradalia.luna.ui.smartAlerts.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradalia.luna.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class SmartAlertsActivity_ViewBinding implements Unbinder {
  public SmartAlertsActivity target;

  public View learnMoreView;

  public View addButtonView;

  public View helpButtonView;

  public View backButtonView;

  @UiThread
  public SmartAlertsActivity_ViewBinding(SmartAlertsActivity target) {
    // Uses the window's decor view as the root, so the content view must be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SmartAlertsActivity_ViewBinding(final SmartAlertsActivity target, View source) {
    this.target = target;

    View view;
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.smart_alert_swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.smartAlertView = Utils.findRequiredViewAsType(source, R.id.alert_recycler_view, "field 'smartAlertView'", RecyclerView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.emptyView, "field 'emptyView'", TextView.class);
    target.headerTitle = Utils.findRequiredViewAsType(source, R.id.header_action_bar_title, "field 'headerTitle'", TextView.class);
    target.actionBarLeftButton = Utils.findRequiredViewAsType(source, R.id.header_action_bar_button, "field 'actionBarLeftButton'", ImageView.class);
    target.alertBanner = Utils.findRequiredViewAsType(source, R.id.end_banner, "field 'alertBanner'", ConstraintLayout.class);
    target.bannerText = Utils.findRequiredViewAsType(source, R.id.banner_text, "field 'bannerText'", TextView.class);
    // Required lookup: a missing id raises an error that names both the field and the method.
    view = Utils.findRequiredView(source, R.id.learn_more, "field 'learnMore' and method 'onLearnMoreClicked'");
    target.learnMore = Utils.castView(view, R.id.learn_more, "field 'learnMore'", TextView.class);
    learnMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLearnMoreClicked();
      }
    });
    // The add button gets both a field and a debounced listener, so a fast double tap opens the
    // new-alert screen once.
    view = Utils.findRequiredView(source, R.id.add_smart_alerts, "field 'addButton' and method 'onAddClick'");
    target.addButton = Utils.castView(view, R.id.add_smart_alerts, "field 'addButton'", FloatingActionButton.class);
    addButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddClick();
      }
    });
    // One view serves the field, the click handler and the long-click handler.
    view = Utils.findRequiredView(source, R.id.help_smart_alert, "field 'helpSamrtAlertButton', method 'onHelpClick', and method 'onLongClick'");
    target.helpSamrtAlertButton = Utils.castView(view, R.id.help_smart_alert, "field 'helpSamrtAlertButton'", FloatingActionButton.class);
    helpButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onHelpClick();
      }
    });
    // Not debounced; the handler's true result consumes the long press, so no click follows it.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.onLongClick();
      }
    });
    // The back button has no activity field; only the listener is attached, and the view is kept
    // here for unbind.
    view = Utils.findRequiredView(source, R.id.header_back_button_ripple, "method 'onBackClick'");
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SmartAlertsActivity target = this.target;
    // Clearing target first makes a repeated unbind fail here rather than touch views that are
    // already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.smartAlertView = null;
    target.emptyView = null;
    target.headerTitle = null;
    target.actionBarLeftButton = null;
    target.alertBanner = null;
    target.bannerText = null;
    target.learnMore = null;
    target.addButton = null;
    target.helpSamrtAlertButton = null;

    learnMoreView.setOnClickListener(null);
    learnMoreView = null;
    addButtonView.setOnClickListener(null);
    addButtonView = null;
    helpButtonView.setOnClickListener(null);
    // The help button's long-click listener must be removed as well, because it also captures the
    // activity.
    helpButtonView.setOnLongClickListener(null);
    helpButtonView = null;
    backButtonView.setOnClickListener(null);
    backButtonView = null;
  }
}
