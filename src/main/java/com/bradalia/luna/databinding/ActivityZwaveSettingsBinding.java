/*
 * Binds the Z-Wave settings layout: a header, a logo, a text switcher for the body and three
 * buttons, each made of a FrameLayout plus an inner TextView. Callers either inflate the layout or
 * bind an existing root view. bind looks up nine required ids in a fixed order, wraps the included
 * header in its own binding, and constructs the object only after every lookup succeeds. Any
 * absent id stops bind with a NullPointerException that names that id. The root must be a
 * ConstraintLayout.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class ActivityZwaveSettingsBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * A TextSwitcher rather than a TextView, so body text set through it switches between the
   * switcher's child views.
   */
  @NonNull
  public final TextSwitcher zwaveBody;

  @NonNull
  public final FrameLayout zwaveButtonNegative;

  /**
   * Each button is split into an outer FrameLayout and this inner TextView; both parts are
   * required by bind, and the same pairing holds for neutral and positive.
   */
  @NonNull
  public final TextView zwaveButtonNegativeInner;

  @NonNull
  public final FrameLayout zwaveButtonNeutral;

  @NonNull
  public final TextView zwaveButtonNeutralInner;

  @NonNull
  public final FrameLayout zwaveButtonPositive;

  @NonNull
  public final TextView zwaveButtonPositiveInner;

  /**
   * A nested binding for the included header layout, not a View, so header children are reached
   * through it.
   */
  @NonNull
  public final HeaderActivityBinding zwaveHeader;

  @NonNull
  public final ImageView zwaveLogo;

  public ActivityZwaveSettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextSwitcher zwaveBody, @NonNull FrameLayout zwaveButtonNegative,
      @NonNull TextView zwaveButtonNegativeInner, @NonNull FrameLayout zwaveButtonNeutral,
      @NonNull TextView zwaveButtonNeutralInner, @NonNull FrameLayout zwaveButtonPositive,
      @NonNull TextView zwaveButtonPositiveInner, @NonNull HeaderActivityBinding zwaveHeader,
      @NonNull ImageView zwaveLogo) {
    this.rootView = rootView;
    this.zwaveBody = zwaveBody;
    this.zwaveButtonNegative = zwaveButtonNegative;
    this.zwaveButtonNegativeInner = zwaveButtonNegativeInner;
    this.zwaveButtonNeutral = zwaveButtonNeutral;
    this.zwaveButtonNeutralInner = zwaveButtonNeutralInner;
    this.zwaveButtonPositive = zwaveButtonPositive;
    this.zwaveButtonPositiveInner = zwaveButtonPositiveInner;
    this.zwaveHeader = zwaveHeader;
    this.zwaveLogo = zwaveLogo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityZwaveSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the root comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityZwaveSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params; attaching is done below and needs a non-null
    // parent when requested.
    View root = inflater.inflate(R.layout.activity_zwave_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityZwaveSettingsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Body and button parts are checked before the header and logo, so a layout lacking both a
      // button part and the header reports the button id.
      id = R.id.zwave_body;
      TextSwitcher zwaveBody = ViewBindings.findChildViewById(rootView, id);
      if (zwaveBody == null) {
        break missingId;
      }

      id = R.id.zwave_button_negative;
      FrameLayout zwaveButtonNegative = ViewBindings.findChildViewById(rootView, id);
      if (zwaveButtonNegative == null) {
        break missingId;
      }

      id = R.id.zwave_button_negative_inner;
      TextView zwaveButtonNegativeInner = ViewBindings.findChildViewById(rootView, id);
      if (zwaveButtonNegativeInner == null) {
        break missingId;
      }

      id = R.id.zwave_button_neutral;
      FrameLayout zwaveButtonNeutral = ViewBindings.findChildViewById(rootView, id);
      if (zwaveButtonNeutral == null) {
        break missingId;
      }

      id = R.id.zwave_button_neutral_inner;
      TextView zwaveButtonNeutralInner = ViewBindings.findChildViewById(rootView, id);
      if (zwaveButtonNeutralInner == null) {
        break missingId;
      }

      id = R.id.zwave_button_positive;
      FrameLayout zwaveButtonPositive = ViewBindings.findChildViewById(rootView, id);
      if (zwaveButtonPositive == null) {
        break missingId;
      }

      id = R.id.zwave_button_positive_inner;
      TextView zwaveButtonPositiveInner = ViewBindings.findChildViewById(rootView, id);
      if (zwaveButtonPositiveInner == null) {
        break missingId;
      }

      id = R.id.zwave_header;
      // This id finds the root of the included layout, which is then passed to
      // HeaderActivityBinding.bind to get typed access to its children.
      View zwaveHeader = ViewBindings.findChildViewById(rootView, id);
      if (zwaveHeader == null) {
        break missingId;
      }
      HeaderActivityBinding binding_zwaveHeader = HeaderActivityBinding.bind(zwaveHeader);

      id = R.id.zwave_logo;
      ImageView zwaveLogo = ViewBindings.findChildViewById(rootView, id);
      if (zwaveLogo == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a ConstraintLayout.
      return new ActivityZwaveSettingsBinding((ConstraintLayout) rootView, zwaveBody,
          zwaveButtonNegative, zwaveButtonNegativeInner, zwaveButtonNeutral,
          zwaveButtonNeutralInner, zwaveButtonPositive, zwaveButtonPositiveInner,
          binding_zwaveHeader, zwaveLogo);
    }
    // id holds the id whose lookup failed, since every path here comes from a break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
