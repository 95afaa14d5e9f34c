/*
 * Binds the fragment_qr_scanner_v2 layout, which holds a CameraSourcePreview, a BarcodeOverlay,
 * two texts and a sample image. inflate creates the tree and passes its root to bind. bind finds
 * the five children by id in order and builds the holder. If any child is absent, it throws a
 * NullPointerException naming the first missing id, so callers get either a complete holder or
 * none.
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
import com.bradalia.luna.commons.camera.CameraSourcePreview;
import com.bradalia.luna.ui.setup.barcode2.BarcodeOverlay;

public final class FragmentQrScannerV2Binding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Typed as an app view class. The layout must declare this class, or a subclass, under
   * barcodeScanPreview, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final CameraSourcePreview barcodeScanPreview;

  /**
   * The same typing rule applies here: the view under barcodeScanPreviewOverlay must be a
   * BarcodeOverlay.
   */
  @NonNull
  public final BarcodeOverlay barcodeScanPreviewOverlay;

  @NonNull
  public final TextView barcodeScanningInstructions;

  @NonNull
  public final TextView cannotScanBarcodeLink;

  @NonNull
  public final ImageView sampleQrCodeImage;

  public FragmentQrScannerV2Binding(@NonNull ConstraintLayout rootView,
      @NonNull CameraSourcePreview barcodeScanPreview,
      @NonNull BarcodeOverlay barcodeScanPreviewOverlay,
      @NonNull TextView barcodeScanningInstructions, @NonNull TextView cannotScanBarcodeLink,
      @NonNull ImageView sampleQrCodeImage) {
    this.rootView = rootView;
    this.barcodeScanPreview = barcodeScanPreview;
    this.barcodeScanPreviewOverlay = barcodeScanPreviewOverlay;
    this.barcodeScanningInstructions = barcodeScanningInstructions;
    this.cannotScanBarcodeLink = cannotScanBarcodeLink;
    this.sampleQrCodeImage = sampleQrCodeImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentQrScannerV2Binding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the tree comes back detached and without a container's layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentQrScannerV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root, not the parent. Attaching is
    // done below and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_qr_scanner_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentQrScannerV2Binding bind(@NonNull View rootView) {
    // On a missing view, id holds the resource id to report.
    int id;
    // These ids use camelCase names, unlike the snake_case ids in the other bindings shown; each
    // must match the layout exactly.
    missingId: {
      id = R.id.barcodeScanPreview;
      CameraSourcePreview barcodeScanPreview = ViewBindings.findChildViewById(rootView, id);
      if (barcodeScanPreview == null) {
        break missingId;
      }

      id = R.id.barcodeScanPreviewOverlay;
      BarcodeOverlay barcodeScanPreviewOverlay = ViewBindings.findChildViewById(rootView, id);
      if (barcodeScanPreviewOverlay == null) {
        break missingId;
      }

      id = R.id.barcodeScanningInstructions;
      TextView barcodeScanningInstructions = ViewBindings.findChildViewById(rootView, id);
      if (barcodeScanningInstructions == null) {
        break missingId;
      }

      id = R.id.cannotScanBarcodeLink;
      TextView cannotScanBarcodeLink = ViewBindings.findChildViewById(rootView, id);
      if (cannotScanBarcodeLink == null) {
        break missingId;
      }

      id = R.id.sampleQrCodeImage;
      ImageView sampleQrCodeImage = ViewBindings.findChildViewById(rootView, id);
      if (sampleQrCodeImage == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a ConstraintLayout.
      return new FragmentQrScannerV2Binding((ConstraintLayout) rootView, barcodeScanPreview,
          barcodeScanPreviewOverlay, barcodeScanningInstructions, cannotScanBarcodeLink,
          sampleQrCodeImage);
    }
    // id still holds the last id tried. For example, if sampleQrCodeImage is the only absent view,
    // every earlier check passes and id is R.id.sampleQrCodeImage at the break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
