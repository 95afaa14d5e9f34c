/*
 * Gives typed access to the child views of one inflated list cell whose root is a
 * ConstraintLayout: a check box, a name label and an image view. Both inflate methods end in bind,
 * and bind can also be handed a root inflated elsewhere. bind finds each child by resource id and
 * either returns a binding with every field set or throws, so a returned binding never holds a
 * null view.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class CellAirbnbSelectKeypadHolderBinding implements ViewBinding {
  /**
   * The same object getRoot returns; bind casts the given root to ConstraintLayout, so a layout
   * with any other top element fails with a ClassCastException instead of the missing-view error.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final CheckBox airbnbKeypadCheckbox;

  @NonNull
  public final TextView airbnbSelectKeypadName;

  @NonNull
  public final ImageView keypadRequirements;

  public CellAirbnbSelectKeypadHolderBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckBox airbnbKeypadCheckbox, @NonNull TextView airbnbSelectKeypadName,
      @NonNull ImageView keypadRequirements) {
    this.rootView = rootView;
    this.airbnbKeypadCheckbox = airbnbKeypadCheckbox;
    this.airbnbSelectKeypadName = airbnbSelectKeypadName;
    this.keypadRequirements = keypadRequirements;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellAirbnbSelectKeypadHolderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater always gets attachToParent false, so a non-null parent only supplies layout
   * parameters and the addView below does the attaching; passing true with a null parent fails at
   * addView.
   */
  @NonNull
  public static CellAirbnbSelectKeypadHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.cell_airbnb_select_keypad_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellAirbnbSelectKeypadHolderBinding bind(@NonNull View rootView) {
    // Breaks out to the error below as soon as a required child view is missing.
    int id;
    missingId: {
      id = R.id.airbnb_keypad_checkbox;
      // Views are looked up one at a time, and the first null lookup ends the search, so the error
      // names only that view even when later ones are also absent.
      CheckBox airbnbKeypadCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (airbnbKeypadCheckbox == null) {
        break missingId;
      }

      id = R.id.airbnb_select_keypad_name;
      TextView airbnbSelectKeypadName = ViewBindings.findChildViewById(rootView, id);
      if (airbnbSelectKeypadName == null) {
        break missingId;
      }

      id = R.id.keypad_requirements;
      ImageView keypadRequirements = ViewBindings.findChildViewById(rootView, id);
      if (keypadRequirements == null) {
        break missingId;
      }

      return new CellAirbnbSelectKeypadHolderBinding((ConstraintLayout) rootView, airbnbKeypadCheckbox,
          airbnbSelectKeypadName, keypadRequirements);
    }
    // This is reached only through a break, so id still holds the id whose lookup failed;
    // getResourceName turns it into a readable package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
