/*
 * Binds the cell_smart_alert layout, a ConstraintLayout root with an image and a text label, into
 * a holder of typed references. Both inflate overloads end in bind, which resolves the image and
 * then the text and constructs the holder only when both are found.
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

public final class CellSmartAlertBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView smartAlertCellImage;

  @NonNull
  public final TextView smartAlertCellText;

  public CellSmartAlertBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView smartAlertCellImage, @NonNull TextView smartAlertCellText) {
    this.rootView = rootView;
    this.smartAlertCellImage = smartAlertCellImage;
    this.smartAlertCellText = smartAlertCellText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellSmartAlertBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means no attachment and no parent layout parameters for the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellSmartAlertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view the new root; the addView below attaches it when asked and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.cell_smart_alert, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellSmartAlertBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id for the error message.
    int id;
    // The break leaves id on the first child that was absent, image before text, so the exception
    // names that one view.
    missingId: {
      id = R.id.smart_alert_cell_image;
      ImageView smartAlertCellImage = ViewBindings.findChildViewById(rootView, id);
      if (smartAlertCellImage == null) {
        break missingId;
      }

      id = R.id.smart_alert_cell_text;
      TextView smartAlertCellText = ViewBindings.findChildViewById(rootView, id);
      if (smartAlertCellText == null) {
        break missingId;
      }

      return new CellSmartAlertBinding((ConstraintLayout) rootView, smartAlertCellImage,
          smartAlertCellText);
    }
    // getResourceName maps the numeric id back to its package:id/name form for a readable message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
