/*
 * Provides the navigation request from the QR code scanner to manual entry, identified by its
 * action id alone, with no arguments.
 */
package com.bradalia.luna.ui.setupv2.view;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.bradalia.luna.R;

public class ScanQRCodeFragmentDirections {
  @NonNull
  public static NavDirections actionScannerToManual() {
    return new ActionOnlyNavDirections(R.id.action__scanner_to_manual);
  }
}
