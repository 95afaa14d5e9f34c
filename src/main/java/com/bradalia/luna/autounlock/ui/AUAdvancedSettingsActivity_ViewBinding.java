/*
 * ButterKnife binding for AUAdvancedSettingsActivity. The constructor finds the toolbar and the
 * mode views by ID inside the given root, casts them into the activity's fields, and attaches
 * click listeners that forward to the activity's handlers. The seven clickable views are kept in
 * fields so that unbind can detach their listeners and clear the activity's view fields. The
 * binding holds the activity until then.
 */
package com.bradalia.luna.autounlock.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradalia.luna.R;

public class AUAdvancedSettingsActivity_ViewBinding implements Unbinder {
  public AUAdvancedSettingsActivity target;

  public View modeHouseView;

  public View modeTitleView;

  public View modeExplainedView;

  public View modeArrowView;

  public View changeLocationLayoutView;

  public View wifiContainerView;

  public View historyContainerView;

  @UiThread
  public AUAdvancedSettingsActivity_ViewBinding(AUAdvancedSettingsActivity target) {
    // With no explicit root it searches the window's decor view, which holds the layout from
    // setContentView, so binding must come after that call.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AUAdvancedSettingsActivity_ViewBinding(final AUAdvancedSettingsActivity target,
      View source) {
    this.target = target;

    View view;
    // The toolbar has no click handler, so only its field is set.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // findRequiredView raises an error quoting this description if the layout lacks the ID;
    // castView does the same if the view is not an ImageView.
    view = Utils.findRequiredView(source, R.id.modeHouse, "field 'modeHouse' and method 'changeDeviceState'");
    target.modeHouse = Utils.castView(view, R.id.modeHouse, "field 'modeHouse'", ImageView.class);
    modeHouseView = view;
    // DebouncingOnClickListener ignores a click that arrives before clicks are re-enabled on the
    // next main-thread turn, so a quick double tap toggles the mode only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.changeDeviceState();
      }
    });
    view = Utils.findRequiredView(source, R.id.modeTitle, "field 'modeTitle' and method 'changeDeviceState'");
    target.modeTitle = Utils.castView(view, R.id.modeTitle, "field 'modeTitle'", TextView.class);
    modeTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.changeDeviceState();
      }
    });
    view = Utils.findRequiredView(source, R.id.modeExplained, "field 'modeExplained' and method 'changeDeviceState'");
    target.modeExplained = Utils.castView(view, R.id.modeExplained, "field 'modeExplained'", TextView.class);
    modeExplainedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.changeDeviceState();
      }
    });
    // The arrow only forwards clicks; the activity has no field for it, so nothing is assigned.
    view = Utils.findRequiredView(source, R.id.modeArrow, "method 'changeDeviceState'");
    modeArrowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.changeDeviceState();
      }
    });
    view = Utils.findRequiredView(source, R.id.changeLocationLayout, "method 'onChangeHomeLocation'");
    changeLocationLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onChangeHomeLocation();
      }
    });
    view = Utils.findRequiredView(source, R.id.wifi_container, "method 'wifiSettings'");
    wifiContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.wifiSettings();
      }
    });
    view = Utils.findRequiredView(source, R.id.historyContainter, "method 'historyContainer'");
    historyContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.historyContainer();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AUAdvancedSettingsActivity target = this.target;
    // target is cleared on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.modeHouse = null;
    target.modeTitle = null;
    target.modeExplained = null;

    // Removing the listeners stops the views from calling into the activity after unbinding.
    modeHouseView.setOnClickListener(null);
    modeHouseView = null;
    modeTitleView.setOnClickListener(null);
    modeTitleView = null;
    modeExplainedView.setOnClickListener(null);
    modeExplainedView = null;
    modeArrowView.setOnClickListener(null);
    modeArrowView = null;
    changeLocationLayoutView.setOnClickListener(null);
    changeLocationLayoutView = null;
    wifiContainerView.setOnClickListener(null);
    wifiContainerView = null;
    historyContainerView.setOnClickListener(null);
    historyContainerView = null;
  }
}
