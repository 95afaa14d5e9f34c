/*
 * Connects the setup activity's layout to its view fields and wires two click handlers, skip and
 * back, using ButterKnife. The constructor looks up each view by id under `source` and casts it to
 * the field's type; a missing view or a wrong type fails at bind time, not later. `unbind` nulls
 * every bound field, detaches both listeners, and may run only once per binding.
 */
package com.bradalia.luna.ui.setup.bridge;

import android.view.View;
import android.widget.FrameLayout;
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
import com.bradalia.luna.ui.widgets.ChooseFlagshipDeviceView;
import com.bradalia.luna.ui.widgets.ProgressBubbleView;

public class VenusSetupActivity_ViewBinding implements Unbinder {
  /**
   * This is null after `unbind`, and that marks the binding as cleared.
   */
  public VenusSetupActivity target;

  /**
   * Click-target views are kept here so their listeners can be removed in `unbind` after the
   * activity's fields are nulled.
   */
  public View skipButtonView;

  public View backButtonView;

  @UiThread
  public VenusSetupActivity_ViewBinding(VenusSetupActivity target) {
    // The lookup is under the window's decor view, so the activity's content view must already be
    // set or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VenusSetupActivity_ViewBinding(final VenusSetupActivity target, View source) {
    this.target = target;

    View view;
    target.actionbarTitle = Utils.findRequiredViewAsType(source, R.id.header_action_bar_title, "field 'actionbarTitle'", TextView.class);
    target.heroImageSwitcher = Utils.findRequiredViewAsType(source, R.id.venus_setup_hero, "field 'heroImageSwitcher'", ViewSwitcher.class);
    target.progressIndicator = Utils.findRequiredViewAsType(source, R.id.venus_setup_progress_bubble, "field 'progressIndicator'", ProgressBubbleView.class);
    target.mainContentSwitcher = Utils.findRequiredViewAsType(source, R.id.venus_setup_content, "field 'mainContentSwitcher'", TextSwitcher.class);
    target.positiveButton = Utils.findRequiredViewAsType(source, R.id.venus_setup_button_positive, "field 'positiveButton'", TextView.class);
    // The description names both the field and the handler method for the failure message if the
    // view is absent.
    view = Utils.findRequiredView(source, R.id.venus_setup_button_skip, "field 'skipButton' and method 'skipVenusSetup'");
    target.skipButton = Utils.castView(view, R.id.venus_setup_button_skip, "field 'skipButton'", TextView.class);
    skipButtonView = view;
    // The debouncing listener drops quick repeated taps, so skip is not run twice by a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.skipVenusSetup();
      }
    });
    target.contentFrame = Utils.findRequiredViewAsType(source, R.id.venus_setup_frame, "field 'contentFrame'", FrameLayout.class);
    target.chooseFlagshipDeviceView = Utils.findRequiredViewAsType(source, R.id.venus_setup_choose_lock, "field 'chooseFlagshipDeviceView'", ChooseFlagshipDeviceView.class);
    target.progressContainer = Utils.findRequiredViewAsType(source, R.id.venus_setup_progress_container, "field 'progressContainer'", LinearLayout.class);
    target.progressText = Utils.findRequiredViewAsType(source, R.id.venus_setup_progress_text, "field 'progressText'", TextView.class);
    // The back button is bound only to a handler and has no activity field, so its view is tracked
    // only in `backButtonView`.
    view = Utils.findRequiredView(source, R.id.header_back_button_ripple, "method 'onBackPressed'");
    backButtonView = view;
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
    VenusSetupActivity target = this.target;
    // A second `unbind` throws instead of dereferencing the already nulled views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes any later `unbind` take the guard above.
    this.target = null;

    target.actionbarTitle = null;
    target.heroImageSwitcher = null;
    target.progressIndicator = null;
    target.mainContentSwitcher = null;
    target.positiveButton = null;
    target.skipButton = null;
    target.contentFrame = null;
    target.chooseFlagshipDeviceView = null;
    target.progressContainer = null;
    target.progressText = null;

    // Removing the listeners drops their references to the activity held by these views.
    skipButtonView.setOnClickListener(null);
    skipButtonView = null;
    backButtonView.setOnClickListener(null);
    backButtonView = null;
  }
}
