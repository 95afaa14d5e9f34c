/*
 * Gathers the QR scanning layout's views into one object of final fields: the camera preview, its
 * overlay, instruction and link texts, a progress spinner, two images and a nested action bar
 * binding. Either inflate overload builds the layout and passes its root to bind, which can also
 * be called directly on an existing tree. bind looks up nine children in order and wraps the
 * action bar child in its own binding. It returns only after every lookup succeeds; the first
 * absent id aborts with a NullPointerException naming that resource.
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

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public final class FragmentScanQrcodeBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final CameraSourcePreview barcodeScanPreview;

  @NonNull
  public final BarcodeOverlay barcodeScanPreviewOverlay;

  @NonNull
  public final TextView barcodeScanningInstructions;

  @NonNull
  public final TextView cannotScanBarcodeLink;

  @NonNull
  public final TextView dealingWith;

  /**
   * Holds the nested binding for the included action bar, not the raw View, so its inner views are
   * reached through this object.
   */
  @NonNull
  public final ActionbarTransparentBinding headerActionBar;

  @NonNull
  public final ImageView sampleQrCodeImage;

  @NonNull
  public final MaterialProgressBar scanSpinner;

  @NonNull
  public final ImageView snapshot;

  public FragmentScanQrcodeBinding(@NonNull ConstraintLayout rootView,
      @NonNull CameraSourcePreview barcodeScanPreview,
      @NonNull BarcodeOverlay barcodeScanPreviewOverlay,
      @NonNull TextView barcodeScanningInstructions, @NonNull TextView cannotScanBarcodeLink,
      @NonNull TextView dealingWith, @NonNull ActionbarTransparentBinding headerActionBar,
      @NonNull ImageView sampleQrCodeImage, @NonNull MaterialProgressBar scanSpinner,
      @NonNull ImageView snapshot) {
    this.rootView = rootView;
    this.barcodeScanPreview = barcodeScanPreview;
    this.barcodeScanPreviewOverlay = barcodeScanPreviewOverlay;
    this.barcodeScanningInstructions = barcodeScanningInstructions;
    this.cannotScanBarcodeLink = cannotScanBarcodeLink;
    this.dealingWith = dealingWith;
    this.headerActionBar = headerActionBar;
    this.sampleQrCodeImage = sampleQrCodeImage;
    this.scanSpinner = scanSpinner;
    this.snapshot = snapshot;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentScanQrcodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentScanQrcodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps inflate returning the root itself; parent only lends layout params, and
    // attaching happens in the branch below, which needs a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.fragment_scan_qrcode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentScanQrcodeBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be named in the exception.
    int id;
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

      id = R.id.dealing_with;
      TextView dealingWith = ViewBindings.findChildViewById(rootView, id);
      if (dealingWith == null) {
        break missingId;
      }

      id = R.id.header_action_bar;
      // Looked up as a plain View because only its presence is checked here; typed access comes
      // from the nested binding built next.
      View headerActionBar = ViewBindings.findChildViewById(rootView, id);
      if (headerActionBar == null) {
        break missingId;
      }
      // Runs only after the null check, so ActionbarTransparentBinding.bind always receives a
      // found view; any exception it throws leaves this method before the later ids are checked.
      ActionbarTransparentBinding binding_headerActionBar = ActionbarTransparentBinding.bind(headerActionBar);

      id = R.id.sampleQrCodeImage;
      ImageView sampleQrCodeImage = ViewBindings.findChildViewById(rootView, id);
      if (sampleQrCodeImage == null) {
        break missingId;
      }

      id = R.id.scan_spinner;
      MaterialProgressBar scanSpinner = ViewBindings.findChildViewById(rootView, id);
      if (scanSpinner == null) {
        break missingId;
      }

      id = R.id.snapshot;
      ImageView snapshot = ViewBindings.findChildViewById(rootView, id);
      if (snapshot == null) {
        break missingId;
      }

      // The ConstraintLayout cast happens last, so a wrong root type surfaces as
      // ClassCastException only after all nine lookups succeed.
      return new FragmentScanQrcodeBinding((ConstraintLayout) rootView, barcodeScanPreview,
          barcodeScanPreviewOverlay, barcodeScanningInstructions, cannotScanBarcodeLink,
          dealingWith, binding_headerActionBar, sampleQrCodeImage, scanSpinner, snapshot);
    }
    // Reached only through a break, so id holds the lookup that failed; for example, if the
    // overlay is absent, id is R.id.barcodeScanPreviewOverlay and its resource name goes into the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
