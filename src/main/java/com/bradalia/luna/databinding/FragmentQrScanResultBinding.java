/*
 * Holds the views of the fragment_qr_scan_result layout, whose root is a CoordinatorLayout rather
 * than a ConstraintLayout. The children are an image, a title and a body text, and positive and
 * negative intro texts. inflate builds the tree and hands it to bind. bind checks the five
 * children by id in order and either returns a holder over them or throws, naming the first absent
 * id.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class FragmentQrScanResultBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final TextView barcodeCodeIntroNegative;

  @NonNull
  public final TextView barcodeCodeIntroPositive;

  /**
   * The layout must declare an AppCompatImageView, or a subclass, under this id. Otherwise
   * assigning findChildViewById's generic result in bind throws ClassCastException.
   */
  @NonNull
  public final AppCompatImageView qrSetupScannedDevice;

  @NonNull
  public final TextView qrSetupScannedDeviceBody;

  @NonNull
  public final TextView qrSetupScannedDeviceTitle;

  public FragmentQrScanResultBinding(@NonNull CoordinatorLayout rootView,
      @NonNull TextView barcodeCodeIntroNegative, @NonNull TextView barcodeCodeIntroPositive,
      @NonNull AppCompatImageView qrSetupScannedDevice, @NonNull TextView qrSetupScannedDeviceBody,
      @NonNull TextView qrSetupScannedDeviceTitle) {
    this.rootView = rootView;
    this.barcodeCodeIntroNegative = barcodeCodeIntroNegative;
    this.barcodeCodeIntroPositive = barcodeCodeIntroPositive;
    this.qrSetupScannedDevice = qrSetupScannedDevice;
    this.qrSetupScannedDeviceBody = qrSetupScannedDeviceBody;
    this.qrSetupScannedDeviceTitle = qrSetupScannedDeviceTitle;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentQrScanResultBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller places the returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentQrScanResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root. Attaching by hand, when
    // asked, requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_qr_scan_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentQrScanResultBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the resource id to report.
    int id;
    // A lookup returning null breaks out to the throw below; the block ends in a return, so a
    // successful bind never reaches the throw.
    missingId: {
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

      id = R.id.qr_setup_scanned_device;
      AppCompatImageView qrSetupScannedDevice = ViewBindings.findChildViewById(rootView, id);
      if (qrSetupScannedDevice == null) {
        break missingId;
      }

      id = R.id.qr_setup_scanned_device_body;
      TextView qrSetupScannedDeviceBody = ViewBindings.findChildViewById(rootView, id);
      if (qrSetupScannedDeviceBody == null) {
        break missingId;
      }

      id = R.id.qr_setup_scanned_device_title;
      TextView qrSetupScannedDeviceTitle = ViewBindings.findChildViewById(rootView, id);
      if (qrSetupScannedDeviceTitle == null) {
        break missingId;
      }

      // The cast to CoordinatorLayout throws ClassCastException if the layout's root has another
      // type.
      return new FragmentQrScanResultBinding((CoordinatorLayout) rootView,
          barcodeCodeIntroNegative, barcodeCodeIntroPositive, qrSetupScannedDevice,
          qrSetupScannedDeviceBody, qrSetupScannedDeviceTitle);
    }
    // getResourceName turns the int id into a readable package:type/entry name. It throws
    // Resources.NotFoundException if these resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
