/*
 * Gives typed access to the device-picker text cell: its root ConstraintLayout and the TextView
 * inside it. The inflate overloads inflate the layout and then call bind, so a binding always
 * comes out of bind. bind looks up the text view below the root and casts the root. If the text
 * view is absent, it throws a NullPointerException naming the resource.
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

public final class CellTextDevicePickerBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView devicePickerCellText;

  public CellTextDevicePickerBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView devicePickerCellText) {
    this.rootView = rootView;
    this.devicePickerCellText = devicePickerCellText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellTextDevicePickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellTextDevicePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is never attached here; addView below does that only when asked, which requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.cell_text_device_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellTextDevicePickerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.device_picker_cell_text;
      TextView devicePickerCellText = ViewBindings.findChildViewById(rootView, id);
      if (devicePickerCellText == null) {
        break missingId;
      }

      // The cast runs after the lookup succeeds, so a root that is not a ConstraintLayout fails
      // with ClassCastException rather than the missing-view message.
      return new CellTextDevicePickerBinding((ConstraintLayout) rootView, devicePickerCellText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
