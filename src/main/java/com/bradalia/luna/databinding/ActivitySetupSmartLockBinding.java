/*
 * Binds the activity_setup_smart_lock layout to eleven typed fields: the ConstraintLayout root and
 * ten views found under it. One of those views, the header, is wrapped in a nested
 * HeaderActivityDarkStatusbarBinding. Both inflate overloads create the layout and pass its root
 * to bind, which looks up every child by ID in a fixed order, stops at the first one missing and
 * reports it by resource name. A binding is returned only when all ten are present.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.bradalia.luna.ui.widgets.RippleFrameLayout;

public final class ActivitySetupSmartLockBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView backgroundImage;

  @NonNull
  public final ImageView deviceImage;

  /**
   * A Guideline positions other views inside a ConstraintLayout and draws nothing, but bind still
   * requires it to be present.
   */
  @NonNull
  public final Guideline heroImageSeperationGuideline;

  /**
   * This field holds the TextSwitcher itself, not the text views it switches between.
   */
  @NonNull
  public final TextSwitcher smartlockSetupContent;

  @NonNull
  public final FrameLayout smartlockSetupFrame;

  /**
   * This is a nested binding built from the header view, so the header's inner views are reached
   * through this field's own fields, not through a second lookup here.
   */
  @NonNull
  public final HeaderActivityDarkStatusbarBinding smartlockSetupHeader;

  @NonNull
  public final ViewSwitcher smartlockSetupHero;

  @NonNull
  public final RippleFrameLayout smartlockSetupNeutralLight;

  @NonNull
  public final RippleFrameLayout smartlockSetupPositive;

  @NonNull
  public final LinearLayout smartlockSetupProgressContainer;

  /**
   * The constructor performs no checks; non-null arguments are ensured only when it is called from
   * bind.
   */
  public ActivitySetupSmartLockBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView backgroundImage, @NonNull ImageView deviceImage,
      @NonNull Guideline heroImageSeperationGuideline,
      @NonNull TextSwitcher smartlockSetupContent, @NonNull FrameLayout smartlockSetupFrame,
      @NonNull HeaderActivityDarkStatusbarBinding smartlockSetupHeader,
      @NonNull ViewSwitcher smartlockSetupHero,
      @NonNull RippleFrameLayout smartlockSetupNeutralLight,
      @NonNull RippleFrameLayout smartlockSetupPositive,
      @NonNull LinearLayout smartlockSetupProgressContainer) {
    this.rootView = rootView;
    this.backgroundImage = backgroundImage;
    this.deviceImage = deviceImage;
    this.heroImageSeperationGuideline = heroImageSeperationGuideline;
    this.smartlockSetupContent = smartlockSetupContent;
    this.smartlockSetupFrame = smartlockSetupFrame;
    this.smartlockSetupHeader = smartlockSetupHeader;
    this.smartlockSetupHero = smartlockSetupHero;
    this.smartlockSetupNeutralLight = smartlockSetupNeutralLight;
    this.smartlockSetupPositive = smartlockSetupPositive;
    this.smartlockSetupProgressContainer = smartlockSetupProgressContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySetupSmartLockBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySetupSmartLockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params without the view being attached. When attachToParent is true,
    // parent must not be null, or addView throws.
    View root = inflater.inflate(R.layout.activity_setup_smart_lock, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySetupSmartLockBinding bind(@NonNull View rootView) {
    // id is updated before each lookup, so when a lookup fails it still names that view for the
    // error message after the block.
    int id;
    // A null result breaks out of this block to the error path. Lookups go in the order listed
    // here, so the reported ID is the earliest missing one, not necessarily the only one.
    missingId: {
      id = R.id.backgroundImage;
      ImageView backgroundImage = ViewBindings.findChildViewById(rootView, id);
      if (backgroundImage == null) {
        break missingId;
      }

      id = R.id.deviceImage;
      ImageView deviceImage = ViewBindings.findChildViewById(rootView, id);
      if (deviceImage == null) {
        break missingId;
      }

      id = R.id.hero_image_seperation_guideline;
      Guideline heroImageSeperationGuideline = ViewBindings.findChildViewById(rootView, id);
      if (heroImageSeperationGuideline == null) {
        break missingId;
      }

      id = R.id.smartlock_setup_content;
      TextSwitcher smartlockSetupContent = ViewBindings.findChildViewById(rootView, id);
      if (smartlockSetupContent == null) {
        break missingId;
      }

      id = R.id.smartlock_setup_frame;
      FrameLayout smartlockSetupFrame = ViewBindings.findChildViewById(rootView, id);
      if (smartlockSetupFrame == null) {
        break missingId;
      }

      id = R.id.smartlock_setup_header;
      // The header is looked up as a plain View and then handed to the nested binding's bind,
      // which deals with its contents.
      View smartlockSetupHeader = ViewBindings.findChildViewById(rootView, id);
      if (smartlockSetupHeader == null) {
        break missingId;
      }
      // The nested binding is built as soon as the header is found, before the remaining lookups.
      // If a later view is missing, this binding is thrown away and the exception reports that
      // later ID.
      HeaderActivityDarkStatusbarBinding binding_smartlockSetupHeader = HeaderActivityDarkStatusbarBinding.bind(smartlockSetupHeader);

      id = R.id.smartlock_setup_hero;
      ViewSwitcher smartlockSetupHero = ViewBindings.findChildViewById(rootView, id);
      if (smartlockSetupHero == null) {
        break missingId;
      }

      id = R.id.smartlock_setup_neutral_light;
      RippleFrameLayout smartlockSetupNeutralLight = ViewBindings.findChildViewById(rootView, id);
      if (smartlockSetupNeutralLight == null) {
        break missingId;
      }

      id = R.id.smartlock_setup_positive;
      RippleFrameLayout smartlockSetupPositive = ViewBindings.findChildViewById(rootView, id);
      if (smartlockSetupPositive == null) {
        break missingId;
      }

      id = R.id.smartlock_setup_progress_container;
      LinearLayout smartlockSetupProgressContainer = ViewBindings.findChildViewById(rootView, id);
      if (smartlockSetupProgressContainer == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout fails this cast with a ClassCastException, after all
      // ten lookups have passed.
      return new ActivitySetupSmartLockBinding((ConstraintLayout) rootView, backgroundImage,
          deviceImage, heroImageSeperationGuideline, smartlockSetupContent, smartlockSetupFrame,
          binding_smartlockSetupHeader, smartlockSetupHero, smartlockSetupNeutralLight,
          smartlockSetupPositive, smartlockSetupProgressContainer);
    }
    // Only a break reaches this line. getResourceName gives the package:type/name form of id,
    // which is attached to the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
