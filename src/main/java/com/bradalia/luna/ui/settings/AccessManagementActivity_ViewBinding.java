/*
 * Looks up the activity's required views inside a source view, stores them in the activity's
 * fields, and makes the back control call onBackClicked through a debouncing click listener.
 * unbind undoes this one time: it clears those fields and the listener, and any later call throws
 * because the activity reference is already null.
 */
package com.bradalia.luna.ui.settings;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradalia.luna.R;

public class AccessManagementActivity_ViewBinding implements Unbinder {
  public AccessManagementActivity activity;

  public View backButton;

  @UiThread
  public AccessManagementActivity_ViewBinding(AccessManagementActivity target) {
    // The window's decor view is the root, so the ids are searched across the whole activity
    // window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AccessManagementActivity_ViewBinding(final AccessManagementActivity activity, View sourceView) {
    this.activity = activity;

    // findRequiredViewAsType fails when the id is absent or has another type; the quoted text
    // names the field in that error.
    activity.coordinatorLayout = Utils.findRequiredViewAsType(sourceView, R.id.coordinatorLayout_a, "field 'coordinatorLayout'", CoordinatorLayout.class);
    activity.actionBarTitle = Utils.findRequiredViewAsType(sourceView, R.id.manage_access_action_bar_title, "field 'actionBarTitle'", TextView.class);
    activity.actionBarButton = Utils.findRequiredViewAsType(sourceView, R.id.manage_access_action_bar_right_button, "field 'actionBarButton'", ImageButton.class);
    activity.deleteUserButton = Utils.findRequiredViewAsType(sourceView, R.id.manage_access_delete_user_button, "field 'deleteUserButton'", ImageButton.class);
    View view;
    view = Utils.findRequiredView(sourceView, R.id.manage_access_action_bar_button, "method 'onBackClicked'");
    // Kept so unbind can detach the listener later.
    backButton = view;
    // DebouncingOnClickListener filters out rapid repeated clicks before calling doClick.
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
    AccessManagementActivity target = activity;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing this first makes a second unbind hit the exception above.
    activity = null;

    target.coordinatorLayout = null;
    target.actionBarTitle = null;
    target.actionBarButton = null;
    target.deleteUserButton = null;

    backButton.setOnClickListener(null);
    backButton = null;
  }
}
