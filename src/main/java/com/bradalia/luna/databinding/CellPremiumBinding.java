/*
 * Binds the cell_premium layout, a FrameLayout root with three text labels, into a holder whose
 * fields are filled only after every label is found. inflate and bind share one path: inflate
 * creates the views, and bind validates and wraps them.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class CellPremiumBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextView premiumCellHousename;

  @NonNull
  public final TextView premiumCellStatus;

  @NonNull
  public final TextView premiumCellSubtext;

  public CellPremiumBinding(@NonNull FrameLayout rootView, @NonNull TextView premiumCellHousename,
      @NonNull TextView premiumCellStatus, @NonNull TextView premiumCellSubtext) {
    this.rootView = rootView;
    this.premiumCellHousename = premiumCellHousename;
    this.premiumCellStatus = premiumCellStatus;
    this.premiumCellSubtext = premiumCellSubtext;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellPremiumBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellPremiumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout parameters here. Attaching is done after
    // inflation so the method gets the root back rather than the parent.
    View root = inflater.inflate(R.layout.cell_premium, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellPremiumBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id for the error message.
    int id;
    // Labels are looked up as house name, status, subtext; a null result breaks out before the
    // constructor, leaving id on the label that was absent.
    missingId: {
      id = R.id.premium_cell_housename;
      TextView premiumCellHousename = ViewBindings.findChildViewById(rootView, id);
      if (premiumCellHousename == null) {
        break missingId;
      }

      id = R.id.premium_cell_status;
      TextView premiumCellStatus = ViewBindings.findChildViewById(rootView, id);
      if (premiumCellStatus == null) {
        break missingId;
      }

      id = R.id.premium_cell_subtext;
      TextView premiumCellSubtext = ViewBindings.findChildViewById(rootView, id);
      if (premiumCellSubtext == null) {
        break missingId;
      }

      // Casting to FrameLayout means a layout with a different root type fails with
      // ClassCastException.
      return new CellPremiumBinding((FrameLayout) rootView, premiumCellHousename, premiumCellStatus,
          premiumCellSubtext);
    }
    // A thrown message such as one ending in id/premium_cell_status tells which id the layout
    // lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
