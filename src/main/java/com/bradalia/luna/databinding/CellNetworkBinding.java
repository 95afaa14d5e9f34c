/*
 * Binds the cell_network layout, a ConstraintLayout root with a name label and three images, into
 * a holder of typed view references. inflate creates the views and defers to bind. bind resolves
 * the four children in a fixed order and either returns a fully populated holder or throws, so
 * bind never returns a holder with a null field.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class CellNetworkBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView networkCellName;

  @NonNull
  public final ImageView networkCellSecurity;

  @NonNull
  public final ImageView networkCellSelectedIcon;

  @NonNull
  public final ImageView networkCellWifi;

  public CellNetworkBinding(@NonNull ConstraintLayout rootView, @NonNull TextView networkCellName,
      @NonNull ImageView networkCellSecurity, @NonNull ImageView networkCellSelectedIcon,
      @NonNull ImageView networkCellWifi) {
    this.rootView = rootView;
    this.networkCellName = networkCellName;
    this.networkCellSecurity = networkCellSecurity;
    this.networkCellSelectedIcon = networkCellSelectedIcon;
    this.networkCellWifi = networkCellWifi;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellNetworkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellNetworkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the new root itself, while still using parent
    // to build its layout parameters. parent may be null for the one-argument overload, which
    // never attaches.
    View root = inflater.inflate(R.layout.cell_network, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellNetworkBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id for the error message.
    int id;
    // The four lookups run name, security, selected icon, wifi; the first null result jumps past
    // the return with id naming that view.
    missingId: {
      id = R.id.network_cell_name;
      TextView networkCellName = ViewBindings.findChildViewById(rootView, id);
      if (networkCellName == null) {
        break missingId;
      }

      id = R.id.network_cell_security;
      ImageView networkCellSecurity = ViewBindings.findChildViewById(rootView, id);
      if (networkCellSecurity == null) {
        break missingId;
      }

      id = R.id.network_cell_selected_icon;
      ImageView networkCellSelectedIcon = ViewBindings.findChildViewById(rootView, id);
      if (networkCellSelectedIcon == null) {
        break missingId;
      }

      id = R.id.network_cell_wifi;
      ImageView networkCellWifi = ViewBindings.findChildViewById(rootView, id);
      if (networkCellWifi == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout; any other root type ends in
      // ClassCastException even after every child was found.
      return new CellNetworkBinding((ConstraintLayout) rootView, networkCellName,
          networkCellSecurity, networkCellSelectedIcon, networkCellWifi);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // For example, a layout without the wifi image throws with the resource name of
    // network_cell_wifi appended to this prefix.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
