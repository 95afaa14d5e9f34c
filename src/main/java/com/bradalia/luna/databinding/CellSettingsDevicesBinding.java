/*
 * Binds the cell_settings_devices layout, a LinearLayout root holding a RecyclerView and a title
 * label, into a holder of typed references. bind looks up the recycler first and the label second,
 * building the holder only when both exist. The inflate overloads create the views and end in
 * bind.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class CellSettingsDevicesBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RecyclerView cellSettingsDeviceRecycler;

  @NonNull
  public final TextView cellSettingsName;

  public CellSettingsDevicesBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView cellSettingsDeviceRecycler, @NonNull TextView cellSettingsName) {
    this.rootView = rootView;
    this.cellSettingsDeviceRecycler = cellSettingsDeviceRecycler;
    this.cellSettingsName = cellSettingsName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellSettingsDevicesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellSettingsDevicesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the root itself for bind, with the parent only supplying
    // layout parameters; attaching happens just below when asked.
    View root = inflater.inflate(R.layout.cell_settings_devices, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellSettingsDevicesBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id for the error message.
    int id;
    // A null lookup breaks out here with id on that child. For example, an absent
    // cell_settings_name leads to the throw with id = R.id.cell_settings_name after the recycler
    // was already found.
    missingId: {
      id = R.id.cell_settings_device_recycler;
      RecyclerView cellSettingsDeviceRecycler = ViewBindings.findChildViewById(rootView, id);
      if (cellSettingsDeviceRecycler == null) {
        break missingId;
      }

      id = R.id.cell_settings_name;
      TextView cellSettingsName = ViewBindings.findChildViewById(rootView, id);
      if (cellSettingsName == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws ClassCastException.
      return new CellSettingsDevicesBinding((LinearLayout) rootView, cellSettingsDeviceRecycler,
          cellSettingsName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
