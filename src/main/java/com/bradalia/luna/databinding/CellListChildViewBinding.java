/*
 * Binds the cell_list_child_view layout, a LinearLayout root holding a text view and a radio
 * button, into public final fields. Both inflate overloads inflate the layout and hand the root to
 * bind. bind looks up the two children by ID and either builds the binding or throws an exception
 * that names the missing ID.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class CellListChildViewBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView childText;

  @NonNull
  public final AppCompatRadioButton lockPairCellRadioIcon;

  public CellListChildViewBinding(@NonNull LinearLayout rootView, @NonNull TextView childText,
      @NonNull AppCompatRadioButton lockPairCellRadioIcon) {
    this.rootView = rootView;
    this.childText = childText;
    this.lockPairCellRadioIcon = lockPairCellRadioIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellListChildViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellListChildViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root, while the
    // root itself is returned for bind. Attaching happens separately afterwards, and a true
    // attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.cell_list_child_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellListChildViewBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.child_text;
      TextView childText = ViewBindings.findChildViewById(rootView, id);
      if (childText == null) {
        break missingId;
      }

      id = R.id.lock_pair_cell_radio_icon;
      AppCompatRadioButton lockPairCellRadioIcon = ViewBindings.findChildViewById(rootView, id);
      if (lockPairCellRadioIcon == null) {
        break missingId;
      }

      return new CellListChildViewBinding((LinearLayout) rootView, childText,
          lockPairCellRadioIcon);
    }
    // id still holds the ID of the lookup that failed. A missing radio button is therefore
    // reported under lock_pair_cell_radio_icon, not child_text, because id was reassigned before
    // that second lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
