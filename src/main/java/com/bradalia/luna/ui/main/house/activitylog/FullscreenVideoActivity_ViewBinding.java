/*
 * Butter Knife binding for the full-screen video activity. It fills the video and snapshot fields,
 * reads the short animation time into animateTime, and routes clicks on the minimize button to
 * onMinimizeClick. It keeps the button so unbind can remove the listener and clear every bound
 * field.
 */
package com.bradalia.luna.ui.main.house.activitylog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradalia.luna.R;

public class FullscreenVideoActivity_ViewBinding implements Unbinder {
  public FullscreenVideoActivity target;

  public View minimizeButton;

  @UiThread
  public FullscreenVideoActivity_ViewBinding(FullscreenVideoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FullscreenVideoActivity_ViewBinding(final FullscreenVideoActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the view is missing or of another type, naming the field in the
    // message.
    target.videoview = Utils.findRequiredViewAsType(source, R.id.fullscreen_videoview, "field 'videoview'", VideoView.class);
    target.snapshotView = Utils.findRequiredViewAsType(source, R.id.fullscreen_image, "field 'snapshotView'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.fullscreen_minimize, "method 'onMinimizeClick'");
    minimizeButton = view;
    // The debouncing listener drops clicks that arrive in quick succession, so a double tap does
    // not call onBackPressed twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMinimizeClick();
      }
    });
    Context context = source.getContext();
    // Integer resource for the fade length, read from the view's context.
    target.animateTime = context.getResources().getInteger(android.R.integer.config_shortAnimTime);
  }

  @Override
  @CallSuper
  public void unbind() {
    FullscreenVideoActivity target = this.target;
    // A second unbind is rejected because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoview = null;
    target.snapshotView = null;

    // The listener is removed so the button no longer points back at the activity.
    minimizeButton.setOnClickListener(null);
    minimizeButton = null;
  }
}
