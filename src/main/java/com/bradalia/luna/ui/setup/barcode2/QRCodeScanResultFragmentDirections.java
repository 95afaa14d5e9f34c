/*
 * Offers the single navigation action from the scan-result screen back to QR code scanning, and it
 * carries no arguments.
 */
package com.bradalia.luna.ui.setup.barcode2;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.bradalia.luna.R;

public class QRCodeScanResultFragmentDirections {
  @NonNull
  public static NavDirections actionQrScanResultToScanQrCode() {
    return new ActionOnlyNavDirections(R.id.action__qr_scan_result_to_scan_qr_code);
  }
}
