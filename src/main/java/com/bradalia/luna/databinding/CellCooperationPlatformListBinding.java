/*
 * Binds a platform list cell whose ConstraintLayout root holds an image view and a name label.
 * inflate creates the view tree and passes it to bind, which wraps the root and looks up both
 * children by id. The root is stored under two fields that point to the same view.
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

public final class CellCooperationPlatformListBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Holds the same object as rootView; the root element carries this id, so bind takes it from the
   * cast root rather than searching for it.
   */
  @NonNull
  public final ConstraintLayout cellCooperationPlatformList;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView name;

  public CellCooperationPlatformListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout cellCooperationPlatformList, @NonNull ImageView icon,
      @NonNull TextView name) {
    this.rootView = rootView;
    this.cellCooperationPlatformList = cellCooperationPlatformList;
    this.icon = icon;
    this.name = name;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellCooperationPlatformListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellCooperationPlatformListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent false the inflater uses parent only for layout parameters, and the
    // optional addView below attaches the view.
    View root = inflater.inflate(R.layout.cell_cooperation_platform_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellCooperationPlatformListBinding bind(@NonNull View rootView) {
    // Breaks out to the error below as soon as a required child view is missing.
    int id;
    missingId: {
      // This cast runs before any id is assigned, so a root of the wrong type throws
      // ClassCastException rather than reaching the missing-view message.
      ConstraintLayout cellCooperationPlatformList = (ConstraintLayout) rootView;

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      return new CellCooperationPlatformListBinding((ConstraintLayout) rootView,
          cellCooperationPlatformList, icon, name);
    }
    // Only a failed icon or name lookup reaches this line, and id then holds that view's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
