/*
 * Connects WifiSignalStrengthActivity's view fields to views in its layout using ButterKnife, and
 * routes clicks on the troubleshoot view to the activity. The constructor looks up each required
 * id under a root view, casts it to the field's type and attaches a debounced click listener.
 * unbind reverses all of this by nulling every field and detaching the listener. Binding has to
 * happen after the layout is in place, and unbind may run only once per binding.
 */
package com.bradalia.luna.ui.settings.bridge;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradalia.luna.R;
import com.google.android.material.appbar.AppBarLayout;

public final class WifiSignalStrengthActivity_ViewBinding implements Unbinder {
  public WifiSignalStrengthActivity target;

  /**
   * This is held apart from target.troubleshoot so that unbind can still remove the listener after
   * it has nulled the activity's fields.
   */
  public View troubleshootView;

  /**
   * Searches from the window's decor view, so the activity's content view must already be set or
   * every required lookup fails.
   */
  @UiThread
  public WifiSignalStrengthActivity_ViewBinding(WifiSignalStrengthActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WifiSignalStrengthActivity_ViewBinding(final WifiSignalStrengthActivity target,
      View source) {
    this.target = target;

    View view;
    target.statusIcon = Utils.findRequiredViewAsType(source, R.id.doorbell_info_status_icon, "field 'statusIcon'", ImageView.class);
    // The view is fetched as a plain View first because it serves both as the troubleshoot field
    // and as the click source. The quoted text is used only in the error message if the id is
    // missing.
    view = Utils.findRequiredView(source, R.id.doorbell_info_troubleshoot, "field 'troubleshoot' and method 'troubleshoot$app_gatemanchinaRelease'");
    target.troubleshoot = Utils.castView(view, R.id.doorbell_info_troubleshoot, "field 'troubleshoot'", TextView.class);
    troubleshootView = view;
    // A DebouncingOnClickListener collapses rapid repeat taps, so a double tap invokes the
    // troubleshoot method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.troubleshoot$app_gatemanchinaRelease();
      }
    });
    // Each lookup throws if the id is absent under the root or the view is not of the given class.
    // The error message names the field.
    target.statusHeader = Utils.findRequiredViewAsType(source, R.id.doorbell_info_status_header, "field 'statusHeader'", TextView.class);
    target.statusDescr = Utils.findRequiredViewAsType(source, R.id.doorbell_info_status_description, "field 'statusDescr'", TextView.class);
    target.firstHeader = Utils.findRequiredViewAsType(source, R.id.doorbell_info_first_header, "field 'firstHeader'", TextView.class);
    target.firstValue = Utils.findRequiredViewAsType(source, R.id.doorbell_info_first_value, "field 'firstValue'", TextView.class);
    target.secondHeader = Utils.findRequiredViewAsType(source, R.id.doorbell_info_second_header, "field 'secondHeader'", TextView.class);
    target.secondValue = Utils.findRequiredViewAsType(source, R.id.doorbell_info_second_value, "field 'secondValue'", TextView.class);
    target.thirdHeader = Utils.findRequiredViewAsType(source, R.id.doorbell_info_third_header, "field 'thirdHeader'", TextView.class);
    target.thirdValue = Utils.findRequiredViewAsType(source, R.id.doorbell_info_third_value, "field 'thirdValue'", TextView.class);
    target.fourthHeader = Utils.findRequiredViewAsType(source, R.id.doorbell_info_fourth_header, "field 'fourthHeader'", TextView.class);
    target.fourthValue = Utils.findRequiredViewAsType(source, R.id.doorbell_info_fourth_value, "field 'fourthValue'", TextView.class);
    target.recommendedSignalStrength = Utils.findRequiredViewAsType(source, R.id.doorbell_info_rssi_explanation, "field 'recommendedSignalStrength'", TextView.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.header_action_bar, "field 'appBarLayout'", AppBarLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.header_toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    WifiSignalStrengthActivity target = this.target;
    // Clearing this.target makes a second unbind throw instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.statusIcon = null;
    target.troubleshoot = null;
    target.statusHeader = null;
    target.statusDescr = null;
    target.firstHeader = null;
    target.firstValue = null;
    target.secondHeader = null;
    target.secondValue = null;
    target.thirdHeader = null;
    target.thirdValue = null;
    target.fourthHeader = null;
    target.fourthValue = null;
    target.recommendedSignalStrength = null;
    target.appBarLayout = null;
    target.toolbar = null;

    // Detaching the listener stops the view from calling into an activity whose bound fields are
    // now null.
    troubleshootView.setOnClickListener(null);
    troubleshootView = null;
  }
}
