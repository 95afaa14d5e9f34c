/*
 * Connects an EditHouseOwnersActivity to its views. The two-argument constructor looks up the
 * coordinator layout and recycler view by ID and stores them in the activity's fields. It also
 * attaches a debounced click listener to the back-button ripple that calls onBackClicked. unbind
 * reverses this and can succeed only once.
 */
package com.bradalia.luna.ui.settings;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradalia.luna.R;

public class EditHouseOwnersActivity_ViewBinding implements Unbinder {
  public EditHouseOwnersActivity activity;

  /**
   * Kept so unbind can remove the click listener from the same view later.
   */
  public View backButtonRipple;

  @UiThread
  public EditHouseOwnersActivity_ViewBinding(EditHouseOwnersActivity activity) {
    // The window's decor view is the search root, so every ID is looked up across the whole
    // activity layout.
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public EditHouseOwnersActivity_ViewBinding(final EditHouseOwnersActivity activity,
      View source) {
    this.activity = activity;

    activity.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinatorLayout_a, "field 'coordinatorLayout'", CoordinatorLayout.class);
    activity.recycleView = Utils.findRequiredViewAsType(source, R.id.edit_owners_recycler, "field 'recycleView'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.edit_owners_back_button_ripple, "method 'onBackClicked'");
    backButtonRipple = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.onBackClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EditHouseOwnersActivity activity = this.activity;
    // A null activity means unbind already ran, so a second call throws instead of clearing fields
    // twice.
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.activity = null;

    activity.coordinatorLayout = null;
    activity.recycleView = null;

    // The listener is removed before the reference is dropped, so the view no longer calls into
    // the activity.
    backButtonRipple.setOnClickListener(null);
    backButtonRipple = null;
  }
}
