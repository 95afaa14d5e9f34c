/*
 * Holds references to the four views of the barcode intro layout so callers reach them without
 * repeated lookups. Either inflate overload builds the layout and hands its root to bind, and bind
 * can also run alone on a tree inflated elsewhere. bind resolves each child by id in a fixed order
 * and builds the instance only when all are present; otherwise it throws naming the first missing
 * id. All fields are final and set once.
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

public final class FragmentScanBarcodeIntroBinding implements ViewBinding {
  /**
   * The layout's root, returned by getRoot; bind casts the passed view to ConstraintLayout, so a
   * root of another type fails there with ClassCastException.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView barcodeCodeIntroHero;

  @NonNull
  public final TextView barcodeCodeIntroNegative;

  @NonNull
  public final TextView barcodeCodeIntroPositive;

  @NonNull
  public final TextView barcodeCodeIntroTitle;

  public FragmentScanBarcodeIntroBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView barcodeCodeIntroHero, @NonNull TextView barcodeCodeIntroNegative,
      @NonNull TextView barcodeCodeIntroPositive, @NonNull TextView barcodeCodeIntroTitle) {
    this.rootView = rootView;
    this.barcodeCodeIntroHero = barcodeCodeIntroHero;
    this.barcodeCodeIntroNegative = barcodeCodeIntroNegative;
    this.barcodeCodeIntroPositive = barcodeCodeIntroPositive;
    this.barcodeCodeIntroTitle = barcodeCodeIntroTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentScanBarcodeIntroBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no container layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentScanBarcodeIntroBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here so inflate returns the root itself rather than the parent; parent
    // still supplies layout params, and attaching happens below, where a null parent with
    // attachToParent true makes addView throw.
    View root = inflater.inflate(R.layout.fragment_scan_barcode_intro, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentScanBarcodeIntroBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.barcode_code_intro_hero;
      ImageView barcodeCodeIntroHero = ViewBindings.findChildViewById(rootView, id);
      if (barcodeCodeIntroHero == null) {
        break missingId;
      }

      id = R.id.barcode_code_intro_negative;
      TextView barcodeCodeIntroNegative = ViewBindings.findChildViewById(rootView, id);
      if (barcodeCodeIntroNegative == null) {
        break missingId;
      }

      id = R.id.barcode_code_intro_positive;
      TextView barcodeCodeIntroPositive = ViewBindings.findChildViewById(rootView, id);
      if (barcodeCodeIntroPositive == null) {
        break missingId;
      }

      id = R.id.barcode_code_intro_title;
      TextView barcodeCodeIntroTitle = ViewBindings.findChildViewById(rootView, id);
      if (barcodeCodeIntroTitle == null) {
        break missingId;
      }

      return new FragmentScanBarcodeIntroBinding((ConstraintLayout) rootView, barcodeCodeIntroHero,
          barcodeCodeIntroNegative, barcodeCodeIntroPositive, barcodeCodeIntroTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
