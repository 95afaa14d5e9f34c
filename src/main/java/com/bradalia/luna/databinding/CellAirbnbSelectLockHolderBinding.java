/*
 * Binds a list cell layout with a ConstraintLayout root to its two required children, a check box
 * and a name label. inflate builds the view tree and passes it to bind, which looks up both
 * children by id. bind returns a complete binding or throws, naming the first child it could not
 * find.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class CellAirbnbSelectLockHolderBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final CheckBox airbnbLockCheckbox;

  @NonNull
  public final TextView airbnbSelectLockName;

  public CellAirbnbSelectLockHolderBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckBox airbnbLockCheckbox, @NonNull TextView airbnbSelectLockName) {
    this.rootView = rootView;
    this.airbnbLockCheckbox = airbnbLockCheckbox;
    this.airbnbSelectLockName = airbnbSelectLockName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellAirbnbSelectLockHolderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellAirbnbSelectLockHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and then calling addView lets a non-null parent supply layout
    // parameters without attaching the view early; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.cell_airbnb_select_lock_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellAirbnbSelectLockHolderBinding bind(@NonNull View rootView) {
    // Breaks out to the error below as soon as a required child view is missing.
    int id;
    missingId: {
      id = R.id.airbnb_lock_checkbox;
      // The check box is searched first, so when both views are missing the error names the check
      // box id.
      CheckBox airbnbLockCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (airbnbLockCheckbox == null) {
        break missingId;
      }

      id = R.id.airbnb_select_lock_name;
      TextView airbnbSelectLockName = ViewBindings.findChildViewById(rootView, id);
      if (airbnbSelectLockName == null) {
        break missingId;
      }

      return new CellAirbnbSelectLockHolderBinding((ConstraintLayout) rootView, airbnbLockCheckbox,
          airbnbSelectLockName);
    }
    // The id variable keeps the value set just before the failing lookup, which is what the
    // message reports.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
