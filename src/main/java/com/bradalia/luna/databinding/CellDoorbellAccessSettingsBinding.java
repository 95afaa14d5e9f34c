/*
 * Binds a doorbell setting cell whose LinearLayout root holds a name label and a Switch. inflate
 * builds the view tree and passes it to bind, which finds the two children by id and throws if
 * either is absent. The root view is also stored in a second field.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class CellDoorbellAccessSettingsBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView cellAccessControlDoorbellName;

  @NonNull
  public final Switch cellAccessControlDoorbellSwitch;

  /**
   * Refers to the same view as rootView, because the root element has this id; it is therefore
   * never looked up and cannot be reported missing.
   */
  @NonNull
  public final LinearLayout cellDoorbellAccessSettings;

  public CellDoorbellAccessSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView cellAccessControlDoorbellName,
      @NonNull Switch cellAccessControlDoorbellSwitch,
      @NonNull LinearLayout cellDoorbellAccessSettings) {
    this.rootView = rootView;
    this.cellAccessControlDoorbellName = cellAccessControlDoorbellName;
    this.cellAccessControlDoorbellSwitch = cellAccessControlDoorbellSwitch;
    this.cellDoorbellAccessSettings = cellDoorbellAccessSettings;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellDoorbellAccessSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellDoorbellAccessSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater apply the parent's layout parameters while
    // leaving the attaching to the addView call below.
    View root = inflater.inflate(R.layout.cell_doorbell_access_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellDoorbellAccessSettingsBinding bind(@NonNull View rootView) {
    // Breaks out to the error below as soon as a required child view is missing.
    int id;
    missingId: {
      id = R.id.cell_access_control_doorbell_name;
      TextView cellAccessControlDoorbellName = ViewBindings.findChildViewById(rootView, id);
      if (cellAccessControlDoorbellName == null) {
        break missingId;
      }

      id = R.id.cell_access_control_doorbell_switch;
      // Runs only once the name label has been found; if both are absent, the message names the
      // label.
      Switch cellAccessControlDoorbellSwitch = ViewBindings.findChildViewById(rootView, id);
      if (cellAccessControlDoorbellSwitch == null) {
        break missingId;
      }

      // The root is cast to LinearLayout twice, here and in the constructor call, so any other
      // root type throws ClassCastException at this line.
      LinearLayout cellDoorbellAccessSettings = (LinearLayout) rootView;

      return new CellDoorbellAccessSettingsBinding((LinearLayout) rootView,
          cellAccessControlDoorbellName, cellAccessControlDoorbellSwitch,
          cellDoorbellAccessSettings);
    }
    // For example, a layout without the switch leaves id at
    // R.id.cell_access_control_doorbell_switch, and that name ends the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
