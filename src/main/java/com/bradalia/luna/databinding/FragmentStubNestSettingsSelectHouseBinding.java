/*
 * Holds typed references to the views of the house-selection layout so callers can reach them
 * without doing their own lookups. Either inflate overload inflates that layout and hands its root
 * to bind. bind resolves thirteen child ids in a fixed order and calls the constructor only when
 * every one is found. If any id is missing, bind throws rather than returning a partial binding,
 * so no field is null on an instance that bind returns. Every field is final and set once, so a
 * binding never changes after it is built.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class FragmentStubNestSettingsSelectHouseBinding implements ViewBinding {
  /**
   * The layout's top-level view, which is the same object bind received; bind casts it to
   * LinearLayout.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final FrameLayout nestSettingsAugustHouseContainer;

  @NonNull
  public final TextView nestSettingsAugustHouseField;

  @NonNull
  public final TextView nestSettingsAugustHouseTitle;

  @NonNull
  public final FrameLayout nestSettingsFirstHouseButton;

  @NonNull
  public final TextView nestSettingsFirstHouseField;

  @NonNull
  public final RelativeLayout nestSettingsHousePickerButtonContainer;

  @NonNull
  public final View nestSettingsHousePickerCenter;

  @NonNull
  public final RelativeLayout nestSettingsHousePickerDoubleHouseContainer;

  @NonNull
  public final View nestSettingsHousePickerDoubleTopDivider;

  @NonNull
  public final RelativeLayout nestSettingsHousePickerSingleHouseContainer;

  @NonNull
  public final FrameLayout nestSettingsSecondHouseButton;

  @NonNull
  public final TextView nestSettingsSecondHouseField;

  @NonNull
  public final TextView nestSettingsSingleHouseName;

  /**
   * Stores the given views as they are, with no lookup or null check of its own; bind is the path
   * that checks each view exists before calling this.
   */
  public FragmentStubNestSettingsSelectHouseBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout nestSettingsAugustHouseContainer,
      @NonNull TextView nestSettingsAugustHouseField,
      @NonNull TextView nestSettingsAugustHouseTitle,
      @NonNull FrameLayout nestSettingsFirstHouseButton,
      @NonNull TextView nestSettingsFirstHouseField,
      @NonNull RelativeLayout nestSettingsHousePickerButtonContainer,
      @NonNull View nestSettingsHousePickerCenter,
      @NonNull RelativeLayout nestSettingsHousePickerDoubleHouseContainer,
      @NonNull View nestSettingsHousePickerDoubleTopDivider,
      @NonNull RelativeLayout nestSettingsHousePickerSingleHouseContainer,
      @NonNull FrameLayout nestSettingsSecondHouseButton,
      @NonNull TextView nestSettingsSecondHouseField, @NonNull TextView nestSettingsSingleHouseName) {
    this.rootView = rootView;
    this.nestSettingsAugustHouseContainer = nestSettingsAugustHouseContainer;
    this.nestSettingsAugustHouseField = nestSettingsAugustHouseField;
    this.nestSettingsAugustHouseTitle = nestSettingsAugustHouseTitle;
    this.nestSettingsFirstHouseButton = nestSettingsFirstHouseButton;
    this.nestSettingsFirstHouseField = nestSettingsFirstHouseField;
    this.nestSettingsHousePickerButtonContainer = nestSettingsHousePickerButtonContainer;
    this.nestSettingsHousePickerCenter = nestSettingsHousePickerCenter;
    this.nestSettingsHousePickerDoubleHouseContainer = nestSettingsHousePickerDoubleHouseContainer;
    this.nestSettingsHousePickerDoubleTopDivider = nestSettingsHousePickerDoubleTopDivider;
    this.nestSettingsHousePickerSingleHouseContainer = nestSettingsHousePickerSingleHouseContainer;
    this.nestSettingsSecondHouseButton = nestSettingsSecondHouseButton;
    this.nestSettingsSecondHouseField = nestSettingsSecondHouseField;
    this.nestSettingsSingleHouseName = nestSettingsSingleHouseName;
  }

  /**
   * Returns the top-level LinearLayout, the view a caller attaches or sets as content, and not a
   * child of it.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent the root gets no layout params from a container, and it is not attached; the
   * caller must add it somewhere.
   */
  @NonNull
  public static FragmentStubNestSettingsSelectHouseBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because it is dereferenced directly by
   * addView.
   */
  @NonNull
  public static FragmentStubNestSettingsSelectHouseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving parent while passing false lets the inflater build layout params from parent without
    // attaching. It also keeps inflate returning the layout root rather than parent, which bind
    // needs; the attachment is done once, below.
    View root = inflater.inflate(R.layout.fragment_stub_nest_settings_select_house, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each required child by id under rootView and returns a binding only if all are
   * present; otherwise it throws a NullPointerException that names the first missing id in lookup
   * order.
   */
  @NonNull
  public static FragmentStubNestSettingsSelectHouseBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that after a break it still holds the last id tried,
    // which is the id reported in the exception.
    int id;
    // A failed lookup breaks out of this block, skipping the constructor and falling through to
    // the throw; the block's only normal exit is the return.
    missingId: {
      id = R.id.nest_settings_august_house_container;
      // The cast assumes the view with this id is a FrameLayout; a view of another type fails with
      // ClassCastException rather than with the missing-view error.
      FrameLayout nestSettingsAugustHouseContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (nestSettingsAugustHouseContainer == null) {
        break missingId;
      }

      id = R.id.nest_settings_august_house_field;
      TextView nestSettingsAugustHouseField = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (nestSettingsAugustHouseField == null) {
        break missingId;
      }

      // Example: if the first two lookups succeed and this one returns null, id is left holding
      // this title's id at the break, the message names it, and the ten later lookups are never
      // tried.
      id = R.id.nest_settings_august_house_title;
      TextView nestSettingsAugustHouseTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (nestSettingsAugustHouseTitle == null) {
        break missingId;
      }

      id = R.id.nest_settings_first_house_button;
      FrameLayout nestSettingsFirstHouseButton = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (nestSettingsFirstHouseButton == null) {
        break missingId;
      }

      id = R.id.nest_settings_first_house_field;
      TextView nestSettingsFirstHouseField = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (nestSettingsFirstHouseField == null) {
        break missingId;
      }

      id = R.id.nest_settings_house_picker_button_container;
      RelativeLayout nestSettingsHousePickerButtonContainer = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (nestSettingsHousePickerButtonContainer == null) {
        break missingId;
      }

      id = R.id.nest_settings_house_picker_center;
      // There is no cast because the field is typed as plain View, so a view of any type carrying
      // this id is accepted.
      View nestSettingsHousePickerCenter = ViewBindings.findChildViewById(rootView, id);
      if (nestSettingsHousePickerCenter == null) {
        break missingId;
      }

      id = R.id.nest_settings_house_picker_double_house_container;
      RelativeLayout nestSettingsHousePickerDoubleHouseContainer = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (nestSettingsHousePickerDoubleHouseContainer == null) {
        break missingId;
      }

      id = R.id.nest_settings_house_picker_double_top_divider;
      View nestSettingsHousePickerDoubleTopDivider = ViewBindings.findChildViewById(rootView, id);
      if (nestSettingsHousePickerDoubleTopDivider == null) {
        break missingId;
      }

      id = R.id.nest_settings_house_picker_single_house_container;
      RelativeLayout nestSettingsHousePickerSingleHouseContainer = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (nestSettingsHousePickerSingleHouseContainer == null) {
        break missingId;
      }

      id = R.id.nest_settings_second_house_button;
      FrameLayout nestSettingsSecondHouseButton = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (nestSettingsSecondHouseButton == null) {
        break missingId;
      }

      id = R.id.nest_settings_second_house_field;
      TextView nestSettingsSecondHouseField = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (nestSettingsSecondHouseField == null) {
        break missingId;
      }

      id = R.id.nest_settings_single_house_name;
      TextView nestSettingsSingleHouseName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (nestSettingsSingleHouseName == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all thirteen lookups succeed, so a root of
      // another type fails with ClassCastException here and not earlier.
      return new FragmentStubNestSettingsSelectHouseBinding((LinearLayout) rootView,
          nestSettingsAugustHouseContainer, nestSettingsAugustHouseField,
          nestSettingsAugustHouseTitle, nestSettingsFirstHouseButton, nestSettingsFirstHouseField,
          nestSettingsHousePickerButtonContainer, nestSettingsHousePickerCenter,
          nestSettingsHousePickerDoubleHouseContainer, nestSettingsHousePickerDoubleTopDivider,
          nestSettingsHousePickerSingleHouseContainer, nestSettingsSecondHouseButton,
          nestSettingsSecondHouseField, nestSettingsSingleHouseName);
    }
    // getResourceName turns the numeric id into its full package:type/entry name, so the message
    // identifies which required view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
