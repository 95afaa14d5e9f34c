/*
 * Binds a RepairConnectionActivity's view fields to views found by id under a root view and
 * attaches click handlers to three of them. The constructor does the binding, and unbind later
 * reverses it. The one-argument constructor uses the window's decor view as the root, and the
 * two-argument constructor does the lookups. Each lookup is required, so a missing view or a view
 * of the wrong type fails during construction rather than leaving a null field. Three views keep
 * their own field here because they need listeners, and unbind detaches those listeners. unbind
 * must be called only once per binding.
 */
package com.bradalia.luna.ui.settings.lock;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradalia.luna.R;
import com.bradalia.luna.ui.widgets.ProgressBubbleView;

/**
 * One instance serves one activity, which it holds in target from construction until unbind.
 */
public class RepairConnectionActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while the bindings are live, and set to null by unbind so that a second unbind is
   * detected.
   */
  public RepairConnectionActivity target;

  /**
   * Holds the view that got a listener so that unbind can remove the listener even after the
   * activity's own field is cleared.
   */
  public View helpButtonView;

  public View exitButtonView;

  public View backButtonRippleView;

  @UiThread
  public RepairConnectionActivity_ViewBinding(RepairConnectionActivity target) {
    // Searches the whole window's view tree, so the activity's layout must already be set, or the
    // required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RepairConnectionActivity_ViewBinding(final RepairConnectionActivity target,
      View source) {
    this.target = target;

    View view;
    target.progressLevel = Utils.findRequiredViewAsType(source, R.id.repairconn_bubbles, "field 'progressLevel'", ProgressBubbleView.class);
    target.button = Utils.findRequiredViewAsType(source, R.id.repairconn_button, "field 'button'", Button.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.header_action_bar_title, "field 'title'", TextView.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.repairconn_text, "field 'text'", TextView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.repairconn_progress, "field 'progress'", ProgressBar.class);
    // Looked up first as a plain view and cast separately, because the same view both fills a
    // field and receives a click listener.
    view = Utils.findRequiredView(source, R.id.repairconn_failure_help, "field 'helpButton' and method 'onHelpWanted'");
    target.helpButton = Utils.castView(view, R.id.repairconn_failure_help, "field 'helpButton'", Button.class);
    helpButtonView = view;
    // ButterKnife's debouncing listener ignores a click that arrives before the main thread has
    // handled the previous one, so a double tap calls onHelpWanted once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHelpWanted();
      }
    });
    view = Utils.findRequiredView(source, R.id.repairconn_exit_button, "field 'exitButton' and method 'onExitButtonClicked'");
    target.exitButton = Utils.castView(view, R.id.repairconn_exit_button, "field 'exitButton'", Button.class);
    exitButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onExitButtonClicked();
      }
    });
    target.defaultImageView = Utils.findRequiredViewAsType(source, R.id.repairconn_image, "field 'defaultImageView'", ImageView.class);
    target.backgroundImage = Utils.findRequiredViewAsType(source, R.id.backgroundImage, "field 'backgroundImage'", ImageView.class);
    target.deviceImage = Utils.findRequiredViewAsType(source, R.id.deviceImage, "field 'deviceImage'", ImageView.class);
    // The back ripple has no activity field and is kept only so that its listener can be removed
    // on unbind.
    view = Utils.findRequiredView(source, R.id.header_back_button_ripple, "method 'onExitClicked'");
    backButtonRippleView = view;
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
    RepairConnectionActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressLevel = null;
    target.button = null;
    target.title = null;
    target.text = null;
    target.progress = null;
    target.helpButton = null;
    target.exitButton = null;
    target.defaultImageView = null;
    target.backgroundImage = null;
    target.deviceImage = null;

    // The anonymous listeners capture target, so removing them stops the views from keeping the
    // activity reachable after unbind.
    helpButtonView.setOnClickListener(null);
    helpButtonView = null;
    exitButtonView.setOnClickListener(null);
    exitButtonView = null;
    backButtonRippleView.setOnClickListener(null);
    backButtonRippleView = null;
  }
}
