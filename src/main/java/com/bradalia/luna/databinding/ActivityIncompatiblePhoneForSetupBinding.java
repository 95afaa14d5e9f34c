/*
 * Wraps the incompatible-phone setup layout: three buttons, an image, a text view and an included
 * header, each exposed as a final field once found under the root LinearLayout. inflate builds the
 * view tree and hands it to bind, which looks up every child by ID and fails with the missing
 * view's name if one is absent. The header is not stored as a raw view but wrapped in its own
 * HeaderActivityBinding, so its inner views are reached through that object.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class ActivityIncompatiblePhoneForSetupBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button incompatibleDeviceCallSupport;

  /**
   * Holds a nested binding built from the view found under incompatible_device_header, not that
   * view itself.
   */
  @NonNull
  public final HeaderActivityBinding incompatibleDeviceHeader;

  @NonNull
  public final ImageView incompatibleDeviceImageView;

  @NonNull
  public final Button incompatibleDeviceRetrySetup;

  @NonNull
  public final TextView incompatibleDeviceTextview;

  @NonNull
  public final Button incompatibleDeviceViewCompatible;

  public ActivityIncompatiblePhoneForSetupBinding(@NonNull LinearLayout rootView,
      @NonNull Button incompatibleDeviceCallSupport,
      @NonNull HeaderActivityBinding incompatibleDeviceHeader,
      @NonNull ImageView incompatibleDeviceImageView,
      @NonNull Button incompatibleDeviceRetrySetup, @NonNull TextView incompatibleDeviceTextview,
      @NonNull Button incompatibleDeviceViewCompatible) {
    this.rootView = rootView;
    this.incompatibleDeviceCallSupport = incompatibleDeviceCallSupport;
    this.incompatibleDeviceHeader = incompatibleDeviceHeader;
    this.incompatibleDeviceImageView = incompatibleDeviceImageView;
    this.incompatibleDeviceRetrySetup = incompatibleDeviceRetrySetup;
    this.incompatibleDeviceTextview = incompatibleDeviceTextview;
    this.incompatibleDeviceViewCompatible = incompatibleDeviceViewCompatible;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityIncompatiblePhoneForSetupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityIncompatiblePhoneForSetupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here, so bind receives the layout root. The parent, when given,
    // only supplies layout params.
    View root = inflater.inflate(R.layout.activity_incompatible_phone_for_setup, parent, false);
    // A true attachToParent with a null parent ends in a NullPointerException from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityIncompatiblePhoneForSetupBinding bind(@NonNull View rootView) {
    int id;
    // Any failed lookup breaks out of this block with id still set to the ID just searched, which
    // the code after the block reports.
    missingId: {
      id = R.id.incompatible_device_call_support;
      Button incompatibleDeviceCallSupport = ViewBindings.findChildViewById(rootView, id);
      if (incompatibleDeviceCallSupport == null) {
        break missingId;
      }

      id = R.id.incompatible_device_header;
      // Fetched as a plain View and passed on, because the typed fields for the header live in the
      // nested binding.
      View incompatibleDeviceHeader = ViewBindings.findChildViewById(rootView, id);
      if (incompatibleDeviceHeader == null) {
        break missingId;
      }
      // The nested binding is built before the remaining lookups run, so any exception it throws
      // is raised before the image, text and remaining buttons are checked.
      HeaderActivityBinding binding_incompatibleDeviceHeader = HeaderActivityBinding.bind(incompatibleDeviceHeader);

      id = R.id.incompatible_device_imageView;
      ImageView incompatibleDeviceImageView = ViewBindings.findChildViewById(rootView, id);
      if (incompatibleDeviceImageView == null) {
        break missingId;
      }

      id = R.id.incompatible_device_retry_setup;
      Button incompatibleDeviceRetrySetup = ViewBindings.findChildViewById(rootView, id);
      if (incompatibleDeviceRetrySetup == null) {
        break missingId;
      }

      id = R.id.incompatible_device_textview;
      TextView incompatibleDeviceTextview = ViewBindings.findChildViewById(rootView, id);
      if (incompatibleDeviceTextview == null) {
        break missingId;
      }

      id = R.id.incompatible_device_view_compatible;
      Button incompatibleDeviceViewCompatible = ViewBindings.findChildViewById(rootView, id);
      if (incompatibleDeviceViewCompatible == null) {
        break missingId;
      }

      // Casting the root to LinearLayout throws ClassCastException if bind receives a view of
      // another type. This cast runs only after every lookup has succeeded.
      return new ActivityIncompatiblePhoneForSetupBinding((LinearLayout) rootView,
          incompatibleDeviceCallSupport, binding_incompatibleDeviceHeader,
          incompatibleDeviceImageView, incompatibleDeviceRetrySetup, incompatibleDeviceTextview,
          incompatibleDeviceViewCompatible);
    }
    // Converts the remembered ID into its resource name. For example, a missing retry button
    // yields a message ending in id/incompatible_device_retry_setup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
