/*
 * Binds the cell_lock_pair_row layout: a RelativeLayout root holding an icon, a name label and a
 * switch. Both inflate overloads funnel into bind, which looks up each child by id and only then
 * builds the holder, so a holder returned by bind has every field set. The root is exposed twice,
 * as rootView and as lockPairingGeneral.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class CellLockPairRowBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView cellLockPairIcon;

  @NonNull
  public final TextView cellLockPairName;

  @NonNull
  public final Switch cellLockPairSwitch;

  @NonNull
  public final RelativeLayout lockPairingGeneral;

  public CellLockPairRowBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView cellLockPairIcon, @NonNull TextView cellLockPairName,
      @NonNull Switch cellLockPairSwitch, @NonNull RelativeLayout lockPairingGeneral) {
    this.rootView = rootView;
    this.cellLockPairIcon = cellLockPairIcon;
    this.cellLockPairName = cellLockPairName;
    this.cellLockPairSwitch = cellLockPairSwitch;
    this.lockPairingGeneral = lockPairingGeneral;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellLockPairRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellLockPairRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the call returns the inflated root, not the parent. The addView
    // below does the attaching, and it requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.cell_lock_pair_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellLockPairRowBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id for the error message.
    int id;
    // Each failed lookup breaks out of this block with id still set to the absent view. So the
    // first absent view in lookup order (icon, name, switch) is the one reported.
    missingId: {
      id = R.id.cell_lock_pair_icon;
      ImageView cellLockPairIcon = ViewBindings.findChildViewById(rootView, id);
      if (cellLockPairIcon == null) {
        break missingId;
      }

      id = R.id.cell_lock_pair_name;
      TextView cellLockPairName = ViewBindings.findChildViewById(rootView, id);
      if (cellLockPairName == null) {
        break missingId;
      }

      id = R.id.cell_lock_pair_switch;
      Switch cellLockPairSwitch = ViewBindings.findChildViewById(rootView, id);
      if (cellLockPairSwitch == null) {
        break missingId;
      }

      RelativeLayout lockPairingGeneral = (RelativeLayout) rootView;

      return new CellLockPairRowBinding((RelativeLayout) rootView, cellLockPairIcon, cellLockPairName,
          cellLockPairSwitch, lockPairingGeneral);
    }
    // getResourceName turns the numeric id into a package:id/name string; for example, a layout
    // lacking the switch yields a message ending in id/cell_lock_pair_switch.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
