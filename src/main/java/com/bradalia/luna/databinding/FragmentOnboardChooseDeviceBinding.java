/*
 * Binds the device picker layout, rooted in a CoordinatorLayout, to a list, a progress indicator,
 * error views, a retry label and a frame. Either inflate overload builds the view tree and passes
 * it to bind. bind resolves the six children by ID in order and constructs the binding only when
 * each was found; otherwise it throws with the first missing ID. getRoot hands back the same
 * CoordinatorLayout that bind received.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class FragmentOnboardChooseDeviceBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final ImageView devicePickerErrorIcon;

  @NonNull
  public final TextView devicePickerErrorText;

  @NonNull
  public final ProgressBar devicePickerProgressbar;

  @NonNull
  public final RecyclerView devicePickerRecyclerView;

  @NonNull
  public final TextView devicePickerTryAgain;

  /**
   * Resolved from R.id.frameLayout, a camelCase ID unlike the snake_case IDs of its neighbours, so
   * the layout must use that exact form.
   */
  @NonNull
  public final FrameLayout frameLayout;

  /**
   * Stores the references only; bind guarantees none of them is null before calling this.
   */
  public FragmentOnboardChooseDeviceBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageView devicePickerErrorIcon, @NonNull TextView devicePickerErrorText,
      @NonNull ProgressBar devicePickerProgressbar,
      @NonNull RecyclerView devicePickerRecyclerView, @NonNull TextView devicePickerTryAgain,
      @NonNull FrameLayout frameLayout) {
    this.rootView = rootView;
    this.devicePickerErrorIcon = devicePickerErrorIcon;
    this.devicePickerErrorText = devicePickerErrorText;
    this.devicePickerProgressbar = devicePickerProgressbar;
    this.devicePickerRecyclerView = devicePickerRecyclerView;
    this.devicePickerTryAgain = devicePickerTryAgain;
    this.frameLayout = frameLayout;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOnboardChooseDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root is inflated without container layout params and returned
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOnboardChooseDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the return value the root itself, which bind needs;
    // attaching is done separately below.
    View root = inflater.inflate(R.layout.fragment_onboard_choose_device, parent, false);
    if (attachToParent) {
      // parent must be non-null on this path because addView is called on it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOnboardChooseDeviceBinding bind(@NonNull View rootView) {
    int id;
    // id is overwritten before each lookup, so after a break it names the view that was not found;
    // earlier views in the order are reported first.
    missingId: {
      id = R.id.device_picker_error_icon;
      ImageView devicePickerErrorIcon = ViewBindings.findChildViewById(rootView, id);
      if (devicePickerErrorIcon == null) {
        break missingId;
      }

      id = R.id.device_picker_error_text;
      TextView devicePickerErrorText = ViewBindings.findChildViewById(rootView, id);
      if (devicePickerErrorText == null) {
        break missingId;
      }

      id = R.id.device_picker_progressbar;
      ProgressBar devicePickerProgressbar = ViewBindings.findChildViewById(rootView, id);
      if (devicePickerProgressbar == null) {
        break missingId;
      }

      // The list is the androidx RecyclerView, so the layout must declare that class or a subclass
      // for the assignment to hold.
      id = R.id.device_picker_recycler_view;
      RecyclerView devicePickerRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (devicePickerRecyclerView == null) {
        break missingId;
      }

      id = R.id.device_picker_try_again;
      TextView devicePickerTryAgain = ViewBindings.findChildViewById(rootView, id);
      if (devicePickerTryAgain == null) {
        break missingId;
      }

      id = R.id.frameLayout;
      FrameLayout frameLayout = ViewBindings.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      // The cast requires the root to be a CoordinatorLayout; any other root throws
      // ClassCastException after the child lookups succeed.
      return new FragmentOnboardChooseDeviceBinding((CoordinatorLayout) rootView,
          devicePickerErrorIcon, devicePickerErrorText, devicePickerProgressbar,
          devicePickerRecyclerView, devicePickerTryAgain, frameLayout);
    }
    // The message carries the full resource name, such as one ending in id/device_picker_try_again
    // when only that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
