/*
 * Wraps the device-install layout and keeps direct references to its header, progress bar and web
 * view, so callers need no repeated lookups. Both inflate overloads pass their result to bind.
 * bind checks each required child id and builds the instance only when all of them are present;
 * otherwise it throws with the first absent id. The root must be a RelativeLayout because bind
 * casts it.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class ActivityWebviewDeviceinstallBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  /**
   * Held as the included header's own binding rather than a plain View, so the header's inner
   * views are reached through this nested object.
   */
  @NonNull
  public final HeaderActivityDarkBinding deviceInstallHeader;

  @NonNull
  public final ProgressBar deviceInstallProgressbar;

  @NonNull
  public final WebView deviceInstallWebview;

  public ActivityWebviewDeviceinstallBinding(@NonNull RelativeLayout rootView,
      @NonNull HeaderActivityDarkBinding deviceInstallHeader,
      @NonNull ProgressBar deviceInstallProgressbar, @NonNull WebView deviceInstallWebview) {
    this.rootView = rootView;
    this.deviceInstallHeader = deviceInstallHeader;
    this.deviceInstallProgressbar = deviceInstallProgressbar;
    this.deviceInstallWebview = deviceInstallWebview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWebviewDeviceinstallBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attaching, the root comes back detached and gets no layout params
    // from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWebviewDeviceinstallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach set to false so the root gets layout params from it, while
    // any attaching is left to addView below; that call needs a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_webview_deviceinstall, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWebviewDeviceinstallBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Checks run in field order, so if both the progress bar and the web view are absent, the
      // exception names the progress bar id.
      id = R.id.device_install_header;
      View deviceInstallHeader = ViewBindings.findChildViewById(rootView, id);
      if (deviceInstallHeader == null) {
        break missingId;
      }
      HeaderActivityDarkBinding binding_deviceInstallHeader = HeaderActivityDarkBinding.bind(deviceInstallHeader);

      id = R.id.device_install_progressbar;
      ProgressBar deviceInstallProgressbar = ViewBindings.findChildViewById(rootView, id);
      if (deviceInstallProgressbar == null) {
        break missingId;
      }

      id = R.id.device_install_webview;
      WebView deviceInstallWebview = ViewBindings.findChildViewById(rootView, id);
      if (deviceInstallWebview == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a RelativeLayout.
      return new ActivityWebviewDeviceinstallBinding((RelativeLayout) rootView,
          binding_deviceInstallHeader, deviceInstallProgressbar, deviceInstallWebview);
    }
    // Reached only through a break, so id still holds the id whose lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
