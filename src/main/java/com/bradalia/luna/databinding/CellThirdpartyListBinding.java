/*
 * Binds the third-party list cell layout: a ConstraintLayout root with a name text, a status text
 * and an arrow image. inflate inflates the layout without attaching it, adds it to the parent only
 * on request, and hands it to bind. bind checks the three children in a fixed order and stops at
 * the first one it cannot find. The root is exposed under two fields.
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

public final class CellThirdpartyListBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout cellCooperationPlatformList;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView status;

  @NonNull
  public final ImageView thirdPartyArrow;

  public CellThirdpartyListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout cellCooperationPlatformList, @NonNull TextView name,
      @NonNull TextView status, @NonNull ImageView thirdPartyArrow) {
    this.rootView = rootView;
    this.cellCooperationPlatformList = cellCooperationPlatformList;
    this.name = name;
    this.status = status;
    this.thirdPartyArrow = thirdPartyArrow;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellThirdpartyListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellThirdpartyListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.cell_thirdparty_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellThirdpartyListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root itself is cast and kept as cellCooperationPlatformList, so this field and
      // rootView end up holding the same view; a root of another type fails here with
      // ClassCastException before any lookup.
      ConstraintLayout cellCooperationPlatformList = (ConstraintLayout) rootView;

      // Lookups run name, status, arrow. For example, if name is found and status is not, id is
      // left at the status ID and the arrow is never searched. The exception then names status.
      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.status;
      TextView status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      id = R.id.third_party_arrow;
      ImageView thirdPartyArrow = ViewBindings.findChildViewById(rootView, id);
      if (thirdPartyArrow == null) {
        break missingId;
      }

      return new CellThirdpartyListBinding((ConstraintLayout) rootView,
          cellCooperationPlatformList, name, status, thirdPartyArrow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
