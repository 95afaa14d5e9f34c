/*
 * Binds a guest list header cell whose LinearLayout root holds one text label. inflate builds the
 * view tree and passes it to bind, which stores the root under two fields and looks up the label
 * by id. A missing label ends in the NullPointerException below.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class CellGuestListHeaderBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Holds the same view as rootView; the root element carries this id, so it comes from a cast
   * rather than a lookup.
   */
  @NonNull
  public final LinearLayout cellGuestListHeader;

  @NonNull
  public final TextView cellListHeaderText;

  public CellGuestListHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout cellGuestListHeader, @NonNull TextView cellListHeaderText) {
    this.rootView = rootView;
    this.cellGuestListHeader = cellGuestListHeader;
    this.cellListHeaderText = cellListHeaderText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellGuestListHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellGuestListHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false the view is created detached, and the code attaches it itself only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.cell_guest_list_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellGuestListHeaderBinding bind(@NonNull View rootView) {
    // Breaks out to the error below when the required child view is missing.
    int id;
    missingId: {
      // The cast comes before id is assigned, so a root of the wrong type fails with
      // ClassCastException, never with the missing-view message.
      LinearLayout cellGuestListHeader = (LinearLayout) rootView;

      id = R.id.cell_list_header_text;
      TextView cellListHeaderText = ViewBindings.findChildViewById(rootView, id);
      if (cellListHeaderText == null) {
        break missingId;
      }

      return new CellGuestListHeaderBinding((LinearLayout) rootView, cellGuestListHeader,
          cellListHeaderText);
    }
    // The only way here is the break after the label lookup, so id always holds the label's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
