/*
 * Binds the cell_onboard_choose_device layout: a ConstraintLayout root holding a guideline,
 * background and foreground images, a title and a subtitle. Callers get a holder either by
 * inflating the layout or by passing an already inflated root to bind. bind is the one place that
 * checks the layout. It resolves five children by id in a fixed order and constructs the holder
 * only when all five are present; otherwise it throws, naming the first absent one.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class CellOnboardChooseDeviceBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * The guideline is bound as a view like the others, so it must be present in the layout for bind
   * to succeed.
   */
  @NonNull
  public final Guideline chooseDeviceGuideline;

  @NonNull
  public final ImageView onboardingChooseDeviceBackground;

  @NonNull
  public final ImageView onboardingChooseDeviceImage;

  @NonNull
  public final TextView onboardingChooseDeviceSubtitle;

  @NonNull
  public final TextView onboardingChooseDeviceTitle;

  public CellOnboardChooseDeviceBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline chooseDeviceGuideline,
      @NonNull ImageView onboardingChooseDeviceBackground, @NonNull ImageView onboardingChooseDeviceImage,
      @NonNull TextView onboardingChooseDeviceSubtitle, @NonNull TextView onboardingChooseDeviceTitle) {
    this.rootView = rootView;
    this.chooseDeviceGuideline = chooseDeviceGuideline;
    this.onboardingChooseDeviceBackground = onboardingChooseDeviceBackground;
    this.onboardingChooseDeviceImage = onboardingChooseDeviceImage;
    this.onboardingChooseDeviceSubtitle = onboardingChooseDeviceSubtitle;
    this.onboardingChooseDeviceTitle = onboardingChooseDeviceTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellOnboardChooseDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the root gets no parent layout parameters
    // until it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellOnboardChooseDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching through addView instead of attachToRoot keeps the return value the new root, which
    // bind needs. A true attachToParent with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.cell_onboard_choose_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellOnboardChooseDeviceBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id for the error message.
    int id;
    // id is reassigned before every lookup, so when a break leaves the block it names exactly the
    // view that failed. For example, a layout whose title is absent but all else present reaches
    // the throw with id = R.id.onboarding_choose_device_title.
    missingId: {
      id = R.id.choose_device_guideline;
      Guideline chooseDeviceGuideline = ViewBindings.findChildViewById(rootView, id);
      if (chooseDeviceGuideline == null) {
        break missingId;
      }

      id = R.id.onboarding_choose_device_background;
      ImageView onboardingChooseDeviceBackground = ViewBindings.findChildViewById(rootView, id);
      if (onboardingChooseDeviceBackground == null) {
        break missingId;
      }

      id = R.id.onboarding_choose_device_image;
      ImageView onboardingChooseDeviceImage = ViewBindings.findChildViewById(rootView, id);
      if (onboardingChooseDeviceImage == null) {
        break missingId;
      }

      id = R.id.onboarding_choose_device_subtitle;
      TextView onboardingChooseDeviceSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (onboardingChooseDeviceSubtitle == null) {
        break missingId;
      }

      id = R.id.onboarding_choose_device_title;
      TextView onboardingChooseDeviceTitle = ViewBindings.findChildViewById(rootView, id);
      if (onboardingChooseDeviceTitle == null) {
        break missingId;
      }

      return new CellOnboardChooseDeviceBinding((ConstraintLayout) rootView, chooseDeviceGuideline,
          onboardingChooseDeviceBackground, onboardingChooseDeviceImage,
          onboardingChooseDeviceSubtitle, onboardingChooseDeviceTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
