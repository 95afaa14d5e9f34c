/*
 * Connects WorksWithIntegrationActivity's views and click handlers. It finds the delete button and
 * wordmark banner by id, assigns them to the activity's fields, and forwards clicks on the delete
 * and back controls to onDeletePressed and onActionBarBack. unbind undoes this wiring and may run
 * only once.
 */
package com.bradalia.luna.ui.setup.augustWorksWith;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradalia.luna.R;

public class WorksWithIntegrationActivity_ViewBinding implements Unbinder {
  private WorksWithIntegrationActivity target;

  private View deleteButtonView;

  private View backButtonView;

  @UiThread
  public WorksWithIntegrationActivity_ViewBinding(WorksWithIntegrationActivity target) {
    // Searches the whole window by using the decor view as the root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WorksWithIntegrationActivity_ViewBinding(final WorksWithIntegrationActivity target,
      View source) {
    this.target = target;

    View view;
    // Throws if the view is missing; the description string goes into that error message.
    view = Utils.findRequiredView(source, R.id.workswith_integration_actionbar_right_button, "field 'deleteButton' and method 'onDeletePressed'");
    target.deleteButton = Utils.castView(view, R.id.workswith_integration_actionbar_right_button, "field 'deleteButton'", FrameLayout.class);
    deleteButtonView = view;
    // The debouncing listener drops rapid repeat clicks, so a double tap opens one dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDeletePressed();
      }
    });
    target.wordmarkBanner = Utils.findRequiredViewAsType(source, R.id.workswith_integration_actionbar_banner, "field 'wordmarkBanner'", ImageView.class);
    // The back control is kept only here, for unbind; the activity gets no field for it.
    view = Utils.findRequiredView(source, R.id.workswith_integration_back_button_ripple, "method 'onActionBarBack'");
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onActionBarBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WorksWithIntegrationActivity target = this.target;
    // A second call throws, because the target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.deleteButton = null;
    target.wordmarkBanner = null;

    // Removing the listeners drops their references to the activity.
    deleteButtonView.setOnClickListener(null);
    deleteButtonView = null;
    backButtonView.setOnClickListener(null);
    backButtonView = null;
  }
}
