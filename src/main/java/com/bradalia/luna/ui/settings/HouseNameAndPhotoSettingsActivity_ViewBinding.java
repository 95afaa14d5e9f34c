/*
 * Binds HouseNameAndPhotoSettingsActivity to its layout. The constructor looks up the coordinator
 * layout, name text view, image button and save button into the activity's fields. It also
 * attaches debounced click listeners that forward taps on the save button, back ripple and name
 * container to saveName, actionBarBack and onHouseNameClick. The views with listeners are kept in
 * this object's own fields so unbind can remove the listeners, and unbind succeeds only once.
 */
package com.bradalia.luna.ui.settings;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradalia.luna.R;

public class HouseNameAndPhotoSettingsActivity_ViewBinding implements Unbinder {
  public HouseNameAndPhotoSettingsActivity target;

  public View actionBarRightButtonView;

  public View backButtonRipple;

  public View nameContainer;

  @UiThread
  public HouseNameAndPhotoSettingsActivity_ViewBinding(HouseNameAndPhotoSettingsActivity target) {
    // The window's decor view is the search root, so each ID is searched across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HouseNameAndPhotoSettingsActivity_ViewBinding(final HouseNameAndPhotoSettingsActivity target,
      View source) {
    this.target = target;

    View view;
    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.house_settings_coordinatorLayout, "field 'coordinatorLayout'", CoordinatorLayout.class);
    target.houseNameField = Utils.findRequiredViewAsType(source, R.id.house_settings_name_textview, "field 'houseNameField'", TextView.class);
    target.houseImageButton = Utils.findRequiredViewAsType(source, R.id.house_settings_house_image_button, "field 'houseImageButton'", ImageView.class);
    // The save button is both a field and a click target, so it is found once as a View, cast to
    // FrameLayout for the activity field, and kept uncast for the listener.
    view = Utils.findRequiredView(source, R.id.house_settings_action_bar_right_button, "field 'actionBarRightButton' and method 'saveName'");
    target.actionBarRightButton = Utils.castView(view, R.id.house_settings_action_bar_right_button, "field 'actionBarRightButton'", FrameLayout.class);
    actionBarRightButtonView = view;
    // DebouncingOnClickListener ignores clicks that arrive in quick succession after one it
    // accepted, so rapid repeat taps trigger one call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.saveName();
      }
    });
    view = Utils.findRequiredView(source, R.id.house_settings_back_button_ripple, "method 'actionBarBack'");
    backButtonRipple = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.actionBarBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.house_settings_name_container, "method 'onHouseNameClick'");
    nameContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onHouseNameClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HouseNameAndPhotoSettingsActivity target = this.target;
    // A null target means bindings were already cleared, so a second unbind throws.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.coordinatorLayout = null;
    target.houseNameField = null;
    target.houseImageButton = null;
    target.actionBarRightButton = null;

    // Each listener is removed before its reference is dropped, so a view that outlives this
    // binding no longer calls into the activity.
    actionBarRightButtonView.setOnClickListener(null);
    actionBarRightButtonView = null;
    backButtonRipple.setOnClickListener(null);
    backButtonRipple = null;
    nameContainer.setOnClickListener(null);
    nameContainer = null;
  }
}
