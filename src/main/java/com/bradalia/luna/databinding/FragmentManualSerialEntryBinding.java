/*
 * Wraps the manual serial entry layout in an object whose final fields point at its root and six
 * child views, so callers reach them without repeated lookups. Both inflate overloads lead into
 * bind. bind resolves the children by ID in a fixed order, then either passes them to the
 * constructor or throws an exception naming the first ID it could not find. Unless attachToParent
 * is true, the caller must place the view from getRoot into the screen.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * A view containing instructions and a text field for entering a
 * serial number manually, for when a barcode cannot be scanned.
 */
public final class FragmentManualSerialEntryBinding implements ViewBinding {
  /**
   * The view root.
   */
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * The user's manual serial number input.
   */
  @NonNull
  public final TextInputLayout barcodeScanManualInput;

  /**
   * Resolved by its own ID, not through barcodeScanManualInput, so the edit text inside the input
   * layout must carry the ID barcode_scan_manual_input_inner.
   */
  @NonNull
  public final TextInputEditText barcodeScanManualInputInner;

  /**
   * The title for the manual input's instructions.
   */
  @NonNull
  public final TextView barcodeScanManualInstructionsTitle;

  /**
   * The negative and positive actions are held as plain TextView references, so bind accepts any
   * TextView subclass under their IDs.
   */
  @NonNull
  public final TextView barcodeScanManualNegative;

  @NonNull
  public final TextView barcodeScanManualPositive;

  /**
   * The title for the manual input.
   */
  @NonNull
  public final TextView barcodeScanManualTitle;

  /**
   * Only stores the references and checks nothing; the non-null guarantee rests on bind rejecting
   * any missing view before this is called.
   */
  public FragmentManualSerialEntryBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextInputLayout barcodeScanManualInput,
      @NonNull TextInputEditText barcodeScanManualInputInner,
      @NonNull TextView barcodeScanManualInstructionsTitle,
      @NonNull TextView barcodeScanManualNegative, @NonNull TextView barcodeScanManualPositive,
      @NonNull TextView barcodeScanManualTitle) {
    this.rootView = rootView;
    this.barcodeScanManualInput = barcodeScanManualInput;
    this.barcodeScanManualInputInner = barcodeScanManualInputInner;
    this.barcodeScanManualInstructionsTitle = barcodeScanManualInstructionsTitle;
    this.barcodeScanManualNegative = barcodeScanManualNegative;
    this.barcodeScanManualPositive = barcodeScanManualPositive;
    this.barcodeScanManualTitle = barcodeScanManualTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentManualSerialEntryBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentManualSerialEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attaching, so bind receives the inflated root rather than
    // the parent, while passing parent still lets the inflater build matching layout params. With
    // attachToParent true, parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.fragment_manual_serial_entry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentManualSerialEntryBinding bind(@NonNull View rootView) {
    int id;
    // Each step writes its ID into id before the lookup, so a break leaves id holding the ID that
    // failed; the lookup order decides which missing view is reported.
    missingId: {
      id = R.id.barcode_scan_manual_input;
      TextInputLayout barcodeScanManualInput = ViewBindings.findChildViewById(rootView, id);
      if (barcodeScanManualInput == null) {
        break missingId;
      }

      id = R.id.barcode_scan_manual_input_inner;
      TextInputEditText barcodeScanManualInputInner = ViewBindings.findChildViewById(rootView, id);
      if (barcodeScanManualInputInner == null) {
        break missingId;
      }

      id = R.id.barcode_scan_manual_instructions_title;
      TextView barcodeScanManualInstructionsTitle = ViewBindings.findChildViewById(rootView, id);
      if (barcodeScanManualInstructionsTitle == null) {
        break missingId;
      }

      id = R.id.barcode_scan_manual_negative;
      TextView barcodeScanManualNegative = ViewBindings.findChildViewById(rootView, id);
      if (barcodeScanManualNegative == null) {
        break missingId;
      }

      id = R.id.barcode_scan_manual_positive;
      TextView barcodeScanManualPositive = ViewBindings.findChildViewById(rootView, id);
      if (barcodeScanManualPositive == null) {
        break missingId;
      }

      id = R.id.barcode_scan_manual_title;
      TextView barcodeScanManualTitle = ViewBindings.findChildViewById(rootView, id);
      if (barcodeScanManualTitle == null) {
        break missingId;
      }

      // The cast needs the layout root to be a ConstraintLayout; any other root type throws
      // ClassCastException here, after all child lookups have passed.
      return new FragmentManualSerialEntryBinding((ConstraintLayout) rootView,
          barcodeScanManualInput, barcodeScanManualInputInner, barcodeScanManualInstructionsTitle,
          barcodeScanManualNegative, barcodeScanManualPositive, barcodeScanManualTitle);
    }
    // getResourceName gives the full resource name, so when only the inner edit text is absent the
    // message ends in id/barcode_scan_manual_input_inner.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
