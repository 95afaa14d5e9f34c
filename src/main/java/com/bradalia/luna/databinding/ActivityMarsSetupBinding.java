/*
 * Wraps the activity_mars_setup layout, whose root is a ConstraintLayout, in an object with one
 * final field per required view. inflate builds the tree and passes it to bind. bind looks up each
 * child by id, binds the included header with HeaderActivityDarkStatusbarBinding, and passes
 * everything to the constructor. The header field is therefore a nested binding rather than a raw
 * view, and its children are reached through it. Any missing view makes bind throw with that
 * view's resource name, so a returned binding always has every field set.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.bradalia.luna.ui.widgets.RippleFrameLayout;

public final class ActivityMarsSetupBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * The root view under a second name; bind fills it and rootView from the same cast.
   */
  @NonNull
  public final ConstraintLayout marsConstraintlayout;

  @NonNull
  public final TextSwitcher marsSetupContent;

  @NonNull
  public final FrameLayout marsSetupFrame;

  /**
   * A nested binding built from the included header view, not the header view itself.
   */
  @NonNull
  public final HeaderActivityDarkStatusbarBinding marsSetupHeader;

  @NonNull
  public final ImageSwitcher marsSetupHero;

  /**
   * Typed as RippleFrameLayout, so the layout must declare that class for this id and
   * mars_setup_positive, or the assignment in bind fails with a ClassCastException.
   */
  @NonNull
  public final RippleFrameLayout marsSetupNeutralLight;

  @NonNull
  public final RippleFrameLayout marsSetupPositive;

  @NonNull
  public final LinearLayout marsSetupProgressContainer;

  @NonNull
  public final TextView marsSetupProgressText;

  public ActivityMarsSetupBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout marsConstraintlayout, @NonNull TextSwitcher marsSetupContent,
      @NonNull FrameLayout marsSetupFrame,
      @NonNull HeaderActivityDarkStatusbarBinding marsSetupHeader,
      @NonNull ImageSwitcher marsSetupHero, @NonNull RippleFrameLayout marsSetupNeutralLight,
      @NonNull RippleFrameLayout marsSetupPositive,
      @NonNull LinearLayout marsSetupProgressContainer, @NonNull TextView marsSetupProgressText) {
    this.rootView = rootView;
    this.marsConstraintlayout = marsConstraintlayout;
    this.marsSetupContent = marsSetupContent;
    this.marsSetupFrame = marsSetupFrame;
    this.marsSetupHeader = marsSetupHeader;
    this.marsSetupHero = marsSetupHero;
    this.marsSetupNeutralLight = marsSetupNeutralLight;
    this.marsSetupPositive = marsSetupPositive;
    this.marsSetupProgressContainer = marsSetupProgressContainer;
    this.marsSetupProgressText = marsSetupProgressText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMarsSetupBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so no layout params come from a container and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMarsSetupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by addView below rather than by the inflater, so a true attachToParent
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_mars_setup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMarsSetupBinding bind(@NonNull View rootView) {
    // This cast sits outside the labeled block, so a root that is not a ConstraintLayout throws a
    // ClassCastException before any child is looked up.
    ConstraintLayout marsConstraintlayout = (ConstraintLayout) rootView;
    int id;
    // id is assigned ahead of each lookup, so a break leaves the failed id in it. Lookups go in
    // alphabetical order of id name, so with several views missing the earliest name is reported.
    missingId: {
      id = R.id.mars_setup_content;
      TextSwitcher marsSetupContent = ViewBindings.findChildViewById(rootView, id);
      if (marsSetupContent == null) {
        break missingId;
      }

      id = R.id.mars_setup_frame;
      FrameLayout marsSetupFrame = ViewBindings.findChildViewById(rootView, id);
      if (marsSetupFrame == null) {
        break missingId;
      }

      id = R.id.mars_setup_header;
      View marsSetupHeader = ViewBindings.findChildViewById(rootView, id);
      if (marsSetupHeader == null) {
        break missingId;
      }
      // A failure inside the header's own bind propagates as that binding's exception, naming the
      // header's missing child rather than mars_setup_header.
      HeaderActivityDarkStatusbarBinding binding_marsSetupHeader = HeaderActivityDarkStatusbarBinding.bind(marsSetupHeader);

      id = R.id.mars_setup_hero;
      ImageSwitcher marsSetupHero = ViewBindings.findChildViewById(rootView, id);
      if (marsSetupHero == null) {
        break missingId;
      }

      id = R.id.mars_setup_neutral_light;
      RippleFrameLayout marsSetupNeutralLight = ViewBindings.findChildViewById(rootView, id);
      if (marsSetupNeutralLight == null) {
        break missingId;
      }

      id = R.id.mars_setup_positive;
      RippleFrameLayout marsSetupPositive = ViewBindings.findChildViewById(rootView, id);
      if (marsSetupPositive == null) {
        break missingId;
      }

      id = R.id.mars_setup_progress_container;
      LinearLayout marsSetupProgressContainer = ViewBindings.findChildViewById(rootView, id);
      if (marsSetupProgressContainer == null) {
        break missingId;
      }

      id = R.id.mars_setup_progress_text;
      TextView marsSetupProgressText = ViewBindings.findChildViewById(rootView, id);
      if (marsSetupProgressText == null) {
        break missingId;
      }

      return new ActivityMarsSetupBinding((ConstraintLayout) rootView, marsConstraintlayout,
          marsSetupContent, marsSetupFrame, binding_marsSetupHeader, marsSetupHero,
          marsSetupNeutralLight, marsSetupPositive, marsSetupProgressContainer, marsSetupProgressText);
    }
    // Example: if mars_setup_hero and mars_setup_positive are both absent, the block stops at the
    // hero check, and the message names mars_setup_hero in package:id/mars_setup_hero form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
