/*
 * Binds the floodlight modal to its inflated layout. The constructor looks up each required view
 * by ID, casts it to the field's type and stores it on the target; for the clickable views it also
 * attaches a debouncing listener that forwards to the target's handler. It then fills the two view
 * lists and reads the colors and animation time from resources. unbind reverses this, clearing
 * every field it set and detaching the listeners, and can run only once.
 */
package com.bradalia.luna.ui.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradalia.luna.R;

public class Mars2FloodlightModal_ViewBinding implements Unbinder {
  public Mars2FloodlightModal target;

  /**
   * These view fields are kept so that unbind can remove the listeners it attached, even after the
   * target's own fields are cleared.
   */
  public View openButtonView;

  public View closeButtonView;

  public View offButtonView;

  public View lowButtonView;

  public View mediumButtonView;

  public View highButtonView;

  /**
   * Uses the target itself as the root of the view lookups.
   */
  @UiThread
  public Mars2FloodlightModal_ViewBinding(Mars2FloodlightModal target) {
    this(target, target);
  }

  @UiThread
  public Mars2FloodlightModal_ViewBinding(final Mars2FloodlightModal target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException, with the field and method named in the
    // message, when the ID is missing from the layout; castView throws when the view has another
    // type.
    view = Utils.findRequiredView(source, R.id.mars2_brightness_open_button, "field 'openButton' and method 'onOpenClicked'");
    target.openButton = Utils.castView(view, R.id.mars2_brightness_open_button, "field 'openButton'", FrameLayout.class);
    openButtonView = view;
    // DebouncingOnClickListener drops a click that arrives before the main thread has processed an
    // earlier debounced click, so a fast double tap reaches onOpenClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOpenClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.mars2_brightness_close_button, "field 'closeButton' and method 'dismiss'");
    target.closeButton = Utils.castView(view, R.id.mars2_brightness_close_button, "field 'closeButton'", FrameLayout.class);
    closeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.dismiss();
      }
    });
    view = Utils.findRequiredView(source, R.id.mars2_brightness_button_off, "field 'offButton' and method 'onBrightnessSettingClick'");
    target.offButton = Utils.castView(view, R.id.mars2_brightness_button_off, "field 'offButton'", TextView.class);
    offButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // castParam casts the clicked view to TextView for the handler, which reads its ID to pick
        // the level.
        target.onBrightnessSettingClick(Utils.castParam(v, "doClick", 0, "onBrightnessSettingClick", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.mars2_brightness_button_low, "field 'lowButton' and method 'onBrightnessSettingClick'");
    target.lowButton = Utils.castView(view, R.id.mars2_brightness_button_low, "field 'lowButton'", TextView.class);
    lowButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBrightnessSettingClick(Utils.castParam(v, "doClick", 0, "onBrightnessSettingClick", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.mars2_brightness_button_medium, "field 'mediumButton' and method 'onBrightnessSettingClick'");
    target.mediumButton = Utils.castView(view, R.id.mars2_brightness_button_medium, "field 'mediumButton'", TextView.class);
    mediumButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBrightnessSettingClick(Utils.castParam(v, "doClick", 0, "onBrightnessSettingClick", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.mars2_brightness_button_high, "field 'highButton' and method 'onBrightnessSettingClick'");
    target.highButton = Utils.castView(view, R.id.mars2_brightness_button_high, "field 'highButton'", TextView.class);
    highButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBrightnessSettingClick(Utils.castParam(v, "doClick", 0, "onBrightnessSettingClick", 0, TextView.class));
      }
    });
    target.container = Utils.findRequiredViewAsType(source, R.id.mars2_brightness_open_container, "field 'container'", ConstraintLayout.class);
    // All four lookups are required and throw rather than return null, so listFilteringNull never
    // drops an entry here. The list keeps the off, low, medium, high order that lookups by
    // MarsBrightness ordinal depend on.
    target.buttonViewList = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.mars2_brightness_button_off, "field 'buttonViewList'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.mars2_brightness_button_low, "field 'buttonViewList'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.mars2_brightness_button_medium, "field 'buttonViewList'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.mars2_brightness_button_high, "field 'buttonViewList'", TextView.class));
    // Reuses views bound above; one view can sit in several fields and both lists.
    target.containerViews = Utils.listFilteringNull(
        Utils.findRequiredView(source, R.id.mars2_brightness_close_button, "field 'containerViews'"),
        Utils.findRequiredView(source, R.id.mars2_brightness_title, "field 'containerViews'"),
        Utils.findRequiredView(source, R.id.mars2_brightness_button_off, "field 'containerViews'"),
        Utils.findRequiredView(source, R.id.mars2_brightness_button_low, "field 'containerViews'"),
        Utils.findRequiredView(source, R.id.mars2_brightness_button_medium, "field 'containerViews'"),
        Utils.findRequiredView(source, R.id.mars2_brightness_button_high, "field 'containerViews'"));

    Context context = source.getContext();
    Resources res = context.getResources();

    // Resolved once through the source view's context at bind time, so later configuration changes
    // do not update these fields.
    target.unselectedColor = context.getColor(android.R.color.white);
    target.selectedColor = context.getColor(R.color.aug_dark_yellow);
    target.animTime = res.getInteger(android.R.integer.config_shortAnimTime);
  }

  /**
   * A second call throws IllegalStateException because target is cleared first. The target's
   * fields become null, which the modal's null and attachment checks rely on after detach.
   */
  @Override
  @CallSuper
  public void unbind() {
    Mars2FloodlightModal target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.openButton = null;
    target.closeButton = null;
    target.offButton = null;
    target.lowButton = null;
    target.mediumButton = null;
    target.highButton = null;
    target.container = null;
    target.buttonViewList = null;
    target.containerViews = null;

    // Removing the listeners keeps clicks from reaching the modal once its fields are cleared.
    openButtonView.setOnClickListener(null);
    openButtonView = null;
    closeButtonView.setOnClickListener(null);
    closeButtonView = null;
    offButtonView.setOnClickListener(null);
    offButtonView = null;
    lowButtonView.setOnClickListener(null);
    lowButtonView = null;
    mediumButtonView.setOnClickListener(null);
    mediumButtonView = null;
    highButtonView.setOnClickListener(null);
    highButtonView = null;
  }
}
