/*
 * Binds the views of the house settings layout to typed final fields, so callers reach them
 * without repeated lookups. Both inflate methods build the view tree and end in bind, and callers
 * that already have an inflated view can pass it straight to bind. bind finds each required child
 * by its ID and throws if any is absent, so every looked-up field of a returned object is
 * non-null. The root is stored twice, as rootView and as houseSettingsCoordinatorLayout.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class ActivityHouseSettingsBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final RelativeLayout houseSettingsActionBar;

  @NonNull
  public final ImageView houseSettingsActionBarButton;

  @NonNull
  public final FrameLayout houseSettingsActionBarRightButton;

  @NonNull
  public final TextView houseSettingsActionBarTitle;

  @NonNull
  public final FrameLayout houseSettingsBackButtonRipple;

  @NonNull
  public final CoordinatorLayout houseSettingsCoordinatorLayout;

  @NonNull
  public final ImageView houseSettingsHouseImageButton;

  @NonNull
  public final FrameLayout houseSettingsNameContainer;

  @NonNull
  public final TextView houseSettingsNameTextview;

  /**
   * Stores the references as given without checking them; bind is the path that finds each one
   * under a single root first.
   */
  public ActivityHouseSettingsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull RelativeLayout houseSettingsActionBar,
      @NonNull ImageView houseSettingsActionBarButton,
      @NonNull FrameLayout houseSettingsActionBarRightButton,
      @NonNull TextView houseSettingsActionBarTitle,
      @NonNull FrameLayout houseSettingsBackButtonRipple,
      @NonNull CoordinatorLayout houseSettingsCoordinatorLayout,
      @NonNull ImageView houseSettingsHouseImageButton,
      @NonNull FrameLayout houseSettingsNameContainer, @NonNull TextView houseSettingsNameTextview) {
    this.rootView = rootView;
    this.houseSettingsActionBar = houseSettingsActionBar;
    this.houseSettingsActionBarButton = houseSettingsActionBarButton;
    this.houseSettingsActionBarRightButton = houseSettingsActionBarRightButton;
    this.houseSettingsActionBarTitle = houseSettingsActionBarTitle;
    this.houseSettingsBackButtonRipple = houseSettingsBackButtonRipple;
    this.houseSettingsCoordinatorLayout = houseSettingsCoordinatorLayout;
    this.houseSettingsHouseImageButton = houseSettingsHouseImageButton;
    this.houseSettingsNameContainer = houseSettingsNameContainer;
    this.houseSettingsNameTextview = houseSettingsNameTextview;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHouseSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, LayoutInflater cannot generate layout params for the root, so the root
    // element's layout_ attributes are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHouseSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached and uses parent only to generate layout params, so the returned
    // view is the layout's own root rather than the parent that inflate would return if attached.
    // Attaching is then done by hand below.
    View root = inflater.inflate(R.layout.activity_house_settings, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHouseSettingsBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block to the error path below. id always holds
    // the ID of the lookup in progress, so after a break it names the view that was missing.
    missingId: {
      // Lookups run in a fixed order and the first missing view ends the search. For example, if
      // the action bar and its button exist but the right button does not, id is left at
      // house_settings_action_bar_right_button and the later views are never checked.
      id = R.id.house_settings_action_bar;
      RelativeLayout houseSettingsActionBar = ViewBindings.findChildViewById(rootView, id);
      if (houseSettingsActionBar == null) {
        break missingId;
      }

      id = R.id.house_settings_action_bar_button;
      ImageView houseSettingsActionBarButton = ViewBindings.findChildViewById(rootView, id);
      if (houseSettingsActionBarButton == null) {
        break missingId;
      }

      id = R.id.house_settings_action_bar_right_button;
      FrameLayout houseSettingsActionBarRightButton = ViewBindings.findChildViewById(rootView, id);
      if (houseSettingsActionBarRightButton == null) {
        break missingId;
      }

      id = R.id.house_settings_action_bar_title;
      TextView houseSettingsActionBarTitle = ViewBindings.findChildViewById(rootView, id);
      if (houseSettingsActionBarTitle == null) {
        break missingId;
      }

      id = R.id.house_settings_back_button_ripple;
      FrameLayout houseSettingsBackButtonRipple = ViewBindings.findChildViewById(rootView, id);
      if (houseSettingsBackButtonRipple == null) {
        break missingId;
      }

      // There is no lookup here because the layout's CoordinatorLayout is the root itself. The
      // cast throws ClassCastException if bind is handed a view of another type.
      CoordinatorLayout houseSettingsCoordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.house_settings_house_image_button;
      ImageView houseSettingsHouseImageButton = ViewBindings.findChildViewById(rootView, id);
      if (houseSettingsHouseImageButton == null) {
        break missingId;
      }

      id = R.id.house_settings_name_container;
      FrameLayout houseSettingsNameContainer = ViewBindings.findChildViewById(rootView, id);
      if (houseSettingsNameContainer == null) {
        break missingId;
      }

      id = R.id.house_settings_name_textview;
      TextView houseSettingsNameTextview = ViewBindings.findChildViewById(rootView, id);
      if (houseSettingsNameTextview == null) {
        break missingId;
      }

      // The cast repeats the one above, so rootView and houseSettingsCoordinatorLayout end up as
      // the same object.
      return new ActivityHouseSettingsBinding((CoordinatorLayout) rootView,
          houseSettingsActionBar, houseSettingsActionBarButton,
          houseSettingsActionBarRightButton, houseSettingsActionBarTitle,
          houseSettingsBackButtonRipple, houseSettingsCoordinatorLayout,
          houseSettingsHouseImageButton, houseSettingsNameContainer, houseSettingsNameTextview);
    }
    // getResourceName turns the remembered numeric ID back into its package:type/name string, so
    // the message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as a NullPointerException at bind time rather than as a null field,
    // so a layout out of step with these lookups fails at once.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
