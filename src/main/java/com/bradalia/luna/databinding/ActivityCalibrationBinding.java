/*
 * Binds the activity_calibration layout, whose root is a CoordinatorLayout: the inflate overloads
 * create the tree and pass its root to bind. bind finds five child views by ID, takes the root
 * itself as coordinatorLayoutA, and wraps the included header with
 * HeaderActivityDarkStatusbarBinding.bind. It reports the first missing ID in a
 * NullPointerException. Otherwise it stores everything in public final fields.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class ActivityCalibrationBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final TextView calibrateBody;

  @NonNull
  public final TextView calibrateButtonNeutral;

  @NonNull
  public final TextView calibrateButtonPositive;

  @NonNull
  public final FrameLayout calibrateFragmentFrame;

  @NonNull
  public final ImageView calibrateHero;

  /**
   * Refers to the same object as rootView, because the layout's root carries this field's role.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayoutA;

  /**
   * Holds the nested binding of the included header rather than its view.
   */
  @NonNull
  public final HeaderActivityDarkStatusbarBinding include;

  public ActivityCalibrationBinding(@NonNull CoordinatorLayout rootView,
      @NonNull TextView calibrateBody, @NonNull TextView calibrateButtonNeutral,
      @NonNull TextView calibrateButtonPositive, @NonNull FrameLayout calibrateFragmentFrame,
      @NonNull ImageView calibrateHero, @NonNull CoordinatorLayout coordinatorLayoutA,
      @NonNull HeaderActivityDarkStatusbarBinding include) {
    this.rootView = rootView;
    this.calibrateBody = calibrateBody;
    this.calibrateButtonNeutral = calibrateButtonNeutral;
    this.calibrateButtonPositive = calibrateButtonPositive;
    this.calibrateFragmentFrame = calibrateFragmentFrame;
    this.calibrateHero = calibrateHero;
    this.coordinatorLayoutA = coordinatorLayoutA;
    this.include = include;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCalibrationBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root's layout_ attributes are not applied until the caller attaches
    // it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCalibrationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params, since attachToRoot is false; a true
    // attachToParent needs a non-null parent for the addView below.
    View root = inflater.inflate(R.layout.activity_calibration, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCalibrationBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first, so after a break id names the first missing view; if
    // calibrate_hero is absent, the four earlier views were found and the include is never
    // searched.
    missingId: {
      id = R.id.calibrate_body;
      TextView calibrateBody = ViewBindings.findChildViewById(rootView, id);
      if (calibrateBody == null) {
        break missingId;
      }

      id = R.id.calibrate_button_neutral;
      TextView calibrateButtonNeutral = ViewBindings.findChildViewById(rootView, id);
      if (calibrateButtonNeutral == null) {
        break missingId;
      }

      id = R.id.calibrate_button_positive;
      TextView calibrateButtonPositive = ViewBindings.findChildViewById(rootView, id);
      if (calibrateButtonPositive == null) {
        break missingId;
      }

      id = R.id.calibrate_fragment_frame;
      FrameLayout calibrateFragmentFrame = ViewBindings.findChildViewById(rootView, id);
      if (calibrateFragmentFrame == null) {
        break missingId;
      }

      id = R.id.calibrate_hero;
      ImageView calibrateHero = ViewBindings.findChildViewById(rootView, id);
      if (calibrateHero == null) {
        break missingId;
      }

      // findChildViewById never matches the root itself, so the root is taken by cast instead;
      // this cast runs before the include lookup, so a root of another class throws
      // ClassCastException before a missing include could be reported.
      CoordinatorLayout coordinatorLayoutA = (CoordinatorLayout) rootView;

      id = R.id.include;
      View include = ViewBindings.findChildViewById(rootView, id);
      if (include == null) {
        break missingId;
      }
      // Any exception from the nested bind propagates straight out of this method.
      HeaderActivityDarkStatusbarBinding binding_include = HeaderActivityDarkStatusbarBinding.bind(include);

      // The same root reference fills both rootView and coordinatorLayoutA.
      return new ActivityCalibrationBinding((CoordinatorLayout) rootView, calibrateBody,
          calibrateButtonNeutral, calibrateButtonPositive, calibrateFragmentFrame, calibrateHero,
          coordinatorLayoutA, binding_include);
    }
    // Reached only through a break; resolves the stored ID to its package:type/entry name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
