/*
 * Maps the views of the fragment_choose_generation layout onto typed, final fields: an included
 * action bar, a RecyclerView, a ProgressBar, and an error icon with two texts. inflate creates the
 * tree and hands its root to bind. bind resolves six required children in a fixed order and throws
 * a NullPointerException naming the first absent id if any is missing.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class FragmentChooseGenerationBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Binding for the included action bar layout, made by ActionbarLightBinding.bind from the view
   * whose id is actionbar_light.
   */
  @NonNull
  public final ActionbarLightBinding actionbarLight;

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
   * Takes the references as given, without null checks; bind is the path that guarantees each one
   * was found.
   */
  public FragmentChooseGenerationBinding(@NonNull ConstraintLayout rootView,
      @NonNull ActionbarLightBinding actionbarLight, @NonNull ImageView devicePickerErrorIcon,
      @NonNull TextView devicePickerErrorText, @NonNull ProgressBar devicePickerProgressbar,
      @NonNull RecyclerView devicePickerRecyclerView, @NonNull TextView devicePickerTryAgain) {
    this.rootView = rootView;
    this.actionbarLight = actionbarLight;
    this.devicePickerErrorIcon = devicePickerErrorIcon;
    this.devicePickerErrorText = devicePickerErrorText;
    this.devicePickerProgressbar = devicePickerProgressbar;
    this.devicePickerRecyclerView = devicePickerRecyclerView;
    this.devicePickerTryAgain = devicePickerTryAgain;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChooseGenerationBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root gets no layout parameters from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChooseGenerationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here; the addView below does the attaching, which needs a non-null
    // parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_choose_generation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChooseGenerationBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the error can name the missing one.
    int id;
    missingId: {
      id = R.id.actionbar_light;
      View actionbarLight = ViewBindings.findChildViewById(rootView, id);
      if (actionbarLight == null) {
        break missingId;
      }
      // Runs before the other lookups, so anything ActionbarLightBinding.bind throws ends this
      // method before the device picker views are checked.
      ActionbarLightBinding binding_actionbarLight = ActionbarLightBinding.bind(actionbarLight);

      id = R.id.device_picker_error_icon;
      // findChildViewById returns the view cast to the declared variable type, so a view with this
      // id that is not an ImageView fails with ClassCastException rather than the missing-view
      // error.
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

      // The root is cast only here, after all six lookups, so a root that is not a
      // ConstraintLayout fails with ClassCastException at this point.
      return new FragmentChooseGenerationBinding((ConstraintLayout) rootView, binding_actionbarLight,
          devicePickerErrorIcon, devicePickerErrorText, devicePickerProgressbar,
          devicePickerRecyclerView, devicePickerTryAgain);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Example: with device_picker_progressbar absent, the four earlier lookups succeed, id holds
    // that id at the break, and the message ends in its full resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
