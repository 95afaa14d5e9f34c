/*
 * Binds the cell_keychain layout: a FrameLayout root with a background image and two text views.
 * inflate creates the views and passes them to bind. bind resolves the three children in order and
 * builds the binding only after all three have been found. The first child it cannot find ends the
 * call with a NullPointerException that names that child's ID. The fields are final, so a binding
 * stays tied to the views it was built from.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class CellKeychainBinding implements ViewBinding {
  @NonNull
  public final FrameLayout root;

  @NonNull
  public final ImageView houseCardBackground;

  @NonNull
  public final TextView houseCardNameTextview;

  @NonNull
  public final TextView houseTemperature;

  /**
   * The constructor trusts its arguments and performs no null checks; bind is what makes sure
   * every argument is present.
   */
  public CellKeychainBinding(@NonNull FrameLayout root, @NonNull ImageView houseCardBackground,
      @NonNull TextView houseCardNameTextview, @NonNull TextView houseTemperature) {
    this.root = root;
    this.houseCardBackground = houseCardBackground;
    this.houseCardNameTextview = houseCardNameTextview;
    this.houseTemperature = houseTemperature;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static CellKeychainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellKeychainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with false returns the FrameLayout root with layout parameters
    // suited to parent; the addView below attaches it only when asked, and then parent must not be
    // null.
    View root = inflater.inflate(R.layout.cell_keychain, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellKeychainBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups go background, then name, then temperature; if the background image is missing,
      // the name and temperature views are never searched for.
      id = R.id.house_card_background;
      ImageView houseCardBackground = ViewBindings.findChildViewById(rootView, id);
      if (houseCardBackground == null) {
        break missingId;
      }

      id = R.id.house_card_name_textview;
      TextView houseCardNameTextview = ViewBindings.findChildViewById(rootView, id);
      if (houseCardNameTextview == null) {
        break missingId;
      }

      id = R.id.house_temperature;
      TextView houseTemperature = ViewBindings.findChildViewById(rootView, id);
      if (houseTemperature == null) {
        break missingId;
      }

      // The FrameLayout cast comes after the lookups, so a root of another type throws
      // ClassCastException here even when all three children were found.
      return new CellKeychainBinding((FrameLayout) rootView, houseCardBackground,
          houseCardNameTextview, houseTemperature);
    }
    // getResourceName turns the numeric ID left in id into its full resource name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
