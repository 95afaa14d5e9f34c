/*
 * Gives typed access to the cell_house_list_add layout: a LinearLayout root with a text view and
 * an AppCompatRadioButton, found by ID. Each inflate overload creates the tree and passes it to
 * bind. bind checks the text view first and the radio button second, and it builds a binding only
 * after both have been found. Otherwise it throws a NullPointerException that names the ID it
 * could not find.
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

public final class CellHouseListAddBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final TextView cellHouseHouseName;

  @NonNull
  public final AppCompatRadioButton cellHouseIcon;

  public CellHouseListAddBinding(@NonNull LinearLayout root,
      @NonNull TextView cellHouseHouseName, @NonNull AppCompatRadioButton cellHouseIcon) {
    this.root = root;
    this.cellHouseHouseName = cellHouseHouseName;
    this.cellHouseIcon = cellHouseIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static CellHouseListAddBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellHouseListAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout parameters at this point; the cell is added to it
    // afterwards through addView, and only when attachToParent is true, which then requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.cell_house_list_add, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellHouseListAddBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cell_house_house_name;
      TextView cellHouseHouseName = ViewBindings.findChildViewById(rootView, id);
      if (cellHouseHouseName == null) {
        break missingId;
      }

      id = R.id.cell_house_icon;
      // The result is cast to AppCompatRadioButton on assignment, so a view with this ID of any
      // other class throws ClassCastException instead of reaching the missing-ID path.
      AppCompatRadioButton cellHouseIcon = ViewBindings.findChildViewById(rootView, id);
      if (cellHouseIcon == null) {
        break missingId;
      }

      return new CellHouseListAddBinding((LinearLayout) rootView, cellHouseHouseName,
          cellHouseIcon);
    }
    // Reached only by a break, with id still set to the lookup that returned null, so the message
    // names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
