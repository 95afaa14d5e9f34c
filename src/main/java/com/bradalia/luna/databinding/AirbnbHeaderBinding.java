/*
 * Binds a header layout made of a text view and a divider view. inflate creates the root and
 * forwards it to bind. bind requires both ids and throws a NullPointerException naming whichever
 * one is found missing first.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class AirbnbHeaderBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView airbnbHeaderText;

  /**
   * Held as a plain View and looked up by the select_lock_divider id, so the field name follows
   * that id rather than this layout's name.
   */
  @NonNull
  public final View selectLockDivider;

  public AirbnbHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView airbnbHeaderText, @NonNull View selectLockDivider) {
    this.rootView = rootView;
    this.airbnbHeaderText = airbnbHeaderText;
    this.selectLockDivider = selectLockDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AirbnbHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AirbnbHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching happens below and needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.airbnb_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AirbnbHeaderBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.airbnb_header_text;
      TextView airbnbHeaderText = ViewBindings.findChildViewById(rootView, id);
      if (airbnbHeaderText == null) {
        break missingId;
      }

      // Reached only after the header text was found, so when both views are missing the text id
      // is reported.
      id = R.id.select_lock_divider;
      View selectLockDivider = ViewBindings.findChildViewById(rootView, id);
      if (selectLockDivider == null) {
        break missingId;
      }

      // Casting throws ClassCastException if the root is not a ConstraintLayout.
      return new AirbnbHeaderBinding((ConstraintLayout) rootView, airbnbHeaderText,
          selectLockDivider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
