/*
 * Binds the cell_lock_list layout, a RelativeLayout root with one TextView found by ID, into
 * public final fields. The inflate overloads inflate the layout and pass its root to bind. bind
 * either builds the binding or throws a NullPointerException naming the missing ID.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class CellLockListBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView cellLockListName;

  public CellLockListBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView cellLockListName) {
    this.rootView = rootView;
    this.cellLockListName = cellLockListName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellLockListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellLockListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching returns the root itself, which bind needs.
    // Attaching afterwards with addView requires a non-null parent.
    View root = inflater.inflate(R.layout.cell_lock_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellLockListBinding bind(@NonNull View rootView) {
    // Looks up the required child view; if it is missing, it is reported by its ID.
    int id;
    missingId: {
      id = R.id.cell_lock_list_name;
      TextView cellLockListName = ViewBindings.findChildViewById(rootView, id);
      if (cellLockListName == null) {
        break missingId;
      }

      // Reached only when the name view was found. A root that is not a RelativeLayout throws
      // ClassCastException here.
      return new CellLockListBinding((RelativeLayout) rootView, cellLockListName);
    }
    // There is only one lookup, so at this point id always holds R.id.cell_lock_list_name, and
    // that name appears at the end of the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
