/*
 * Butter Knife binding for the Nest motion fragment. It fills the GIF view, info bar and progress
 * bar from the fragment's inflated view, and sends clicks on the "view in Nest" button to
 * onNestViewClick. unbind clears these fields and the button's listener.
 */
package com.bradalia.luna.ui.main.house.activitylog;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradalia.luna.R;

public class NestMotionDetailFragment_ViewBinding implements Unbinder {
  public NestMotionDetailFragment target;

  public View viewInNestButton;

  /**
   * There is only this constructor: a fragment has no window of its own, so the source view must
   * be passed in.
   */
  @UiThread
  public NestMotionDetailFragment_ViewBinding(final NestMotionDetailFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the view is missing or of another type, naming the field in the
    // message.
    target.imageview_gif = Utils.findRequiredViewAsType(source, R.id.motion_gif, "field 'imageview_gif'", ImageView.class);
    target.infobar = Utils.findRequiredViewAsType(source, R.id.motion_infobar, "field 'infobar'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, android.R.id.progress, "field 'progressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.motion_view_in_nest, "method 'onNestViewClick'");
    viewInNestButton = view;
    // The debouncing listener drops rapid repeat clicks, so the Nest app is not launched twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNestViewClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NestMotionDetailFragment target = this.target;
    // A second unbind is rejected because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageview_gif = null;
    target.infobar = null;
    target.progressBar = null;

    // The listener is removed so the button no longer points back at the fragment.
    viewInNestButton.setOnClickListener(null);
    viewInNestButton = null;
  }
}
