/*
 * Wraps the fragment_access_level layout in typed, final references to its root LinearLayout, an
 * explanation TextView, a RadioGroup and three RadioButtons. Both inflate overloads end in bind,
 * which finds each child by ID in a fixed order. If one is absent, it throws a
 * NullPointerException naming that view and returns no partial binding. Fields are set once in the
 * constructor and never reassigned.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class FragmentAccessLevelBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView accessLevelExplanationTextview;

  @NonNull
  public final RadioGroup accessLevelGroup;

  @NonNull
  public final RadioButton accessLevelGuestButton;

  @NonNull
  public final RadioButton accessLevelNoneButton;

  @NonNull
  public final RadioButton accessLevelOwnerButton;

  /**
   * Keeps the references as passed without any check; only bind confirms that each view exists and
   * has the expected type.
   */
  public FragmentAccessLevelBinding(@NonNull LinearLayout rootView,
      @NonNull TextView accessLevelExplanationTextview, @NonNull RadioGroup accessLevelGroup,
      @NonNull RadioButton accessLevelGuestButton, @NonNull RadioButton accessLevelNoneButton,
      @NonNull RadioButton accessLevelOwnerButton) {
    this.rootView = rootView;
    this.accessLevelExplanationTextview = accessLevelExplanationTextview;
    this.accessLevelGroup = accessLevelGroup;
    this.accessLevelGuestButton = accessLevelGuestButton;
    this.accessLevelNoneButton = accessLevelNoneButton;
    this.accessLevelOwnerButton = accessLevelOwnerButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAccessLevelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAccessLevelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so the call returns the layout root, with parent used only for layout
    // params. addView then attaches it when asked, and throws if parent is null in that case.
    View root = inflater.inflate(R.layout.fragment_access_level, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAccessLevelBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its ID for the error message.
    int id;
    // Lookups run in declaration order and stop at the first miss. If the group is found but the
    // guest button is not, id holds access_level_guest_button and the remaining buttons are never
    // searched.
    missingId: {
      id = R.id.access_level_explanation_textview;
      TextView accessLevelExplanationTextview = ViewBindings.findChildViewById(rootView, id);
      if (accessLevelExplanationTextview == null) {
        break missingId;
      }

      id = R.id.access_level_group;
      RadioGroup accessLevelGroup = ViewBindings.findChildViewById(rootView, id);
      if (accessLevelGroup == null) {
        break missingId;
      }

      id = R.id.access_level_guest_button;
      RadioButton accessLevelGuestButton = ViewBindings.findChildViewById(rootView, id);
      if (accessLevelGuestButton == null) {
        break missingId;
      }

      id = R.id.access_level_none_button;
      RadioButton accessLevelNoneButton = ViewBindings.findChildViewById(rootView, id);
      if (accessLevelNoneButton == null) {
        break missingId;
      }

      id = R.id.access_level_owner_button;
      RadioButton accessLevelOwnerButton = ViewBindings.findChildViewById(rootView, id);
      if (accessLevelOwnerButton == null) {
        break missingId;
      }

      // Runs only after all five lookups succeed; the cast throws ClassCastException if the root
      // is not a LinearLayout.
      return new FragmentAccessLevelBinding((LinearLayout) rootView, accessLevelExplanationTextview,
          accessLevelGroup, accessLevelGuestButton, accessLevelNoneButton, accessLevelOwnerButton);
    }
    // Converts the numeric ID to its full resource name so the message identifies the missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
