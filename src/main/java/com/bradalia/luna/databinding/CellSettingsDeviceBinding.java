/*
 * Binds the cell_settings_device layout, a LinearLayout root with an icon and a name label, into a
 * holder of typed references. inflate creates the views and hands them to bind, which resolves
 * both children before constructing the holder or throws naming the absent one.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class CellSettingsDeviceBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView cellSettingsDeviceIcon;

  @NonNull
  public final TextView cellSettingsDeviceName;

  public CellSettingsDeviceBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView cellSettingsDeviceIcon, @NonNull TextView cellSettingsDeviceName) {
    this.rootView = rootView;
    this.cellSettingsDeviceIcon = cellSettingsDeviceIcon;
    this.cellSettingsDeviceName = cellSettingsDeviceName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellSettingsDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellSettingsDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the root, not the parent, comes back for bind, while the parent
    // still contributes layout parameters. attachToParent true with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.cell_settings_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellSettingsDeviceBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id for the error message.
    int id;
    // If the icon is absent the break happens with id on the icon, and the name lookup never runs;
    // the error therefore names at most one view.
    missingId: {
      id = R.id.cell_settings_device_icon;
      ImageView cellSettingsDeviceIcon = ViewBindings.findChildViewById(rootView, id);
      if (cellSettingsDeviceIcon == null) {
        break missingId;
      }

      id = R.id.cell_settings_device_name;
      TextView cellSettingsDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (cellSettingsDeviceName == null) {
        break missingId;
      }

      // Fails with ClassCastException if the root is not a LinearLayout.
      return new CellSettingsDeviceBinding((LinearLayout) rootView, cellSettingsDeviceIcon,
          cellSettingsDeviceName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
