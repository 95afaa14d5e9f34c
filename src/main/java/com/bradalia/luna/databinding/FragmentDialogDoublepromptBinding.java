/*
 * Holds typed references for the double prompt layout: three images, negative, positive and body
 * text views, and the header as a nested ActionbarDarkBinding rather than a plain view. Inflation
 * goes through bind, which looks up the seven children in declaration order under the
 * ConstraintLayout root, stops at the first one absent and reports its resource name in a
 * NullPointerException.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class FragmentDialogDoublepromptBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView doublepromptBackgroundImage;

  @NonNull
  public final ImageView doublepromptDeviceImageView;

  /**
   * Holds the object ActionbarDarkBinding.bind returned for the header view, not the header view
   * itself.
   */
  @NonNull
  public final ActionbarDarkBinding doublepromptHeader;

  @NonNull
  public final ImageView doublepromptHero;

  @NonNull
  public final TextView doublepromptNegative;

  @NonNull
  public final TextView doublepromptPositive;

  @NonNull
  public final TextView doublepromptText;

  public FragmentDialogDoublepromptBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView doublepromptBackgroundImage,
      @NonNull ImageView doublepromptDeviceImageView, @NonNull ActionbarDarkBinding doublepromptHeader,
      @NonNull ImageView doublepromptHero, @NonNull TextView doublepromptNegative,
      @NonNull TextView doublepromptPositive, @NonNull TextView doublepromptText) {
    this.rootView = rootView;
    this.doublepromptBackgroundImage = doublepromptBackgroundImage;
    this.doublepromptDeviceImageView = doublepromptDeviceImageView;
    this.doublepromptHeader = doublepromptHeader;
    this.doublepromptHero = doublepromptHero;
    this.doublepromptNegative = doublepromptNegative;
    this.doublepromptPositive = doublepromptPositive;
    this.doublepromptText = doublepromptText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDialogDoublepromptBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a detached root with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDialogDoublepromptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params; false makes inflate return the root, and
    // attaching is left to the addView below, which requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_dialog_doubleprompt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDialogDoublepromptBinding bind(@NonNull View rootView) {
    // Records the id of the view being looked up; after a break it still names the one that was
    // not found.
    int id;
    missingId: {
      id = R.id.doubleprompt_backgroundImage;
      ImageView doublepromptBackgroundImage = ViewBindings.findChildViewById(rootView, id);
      if (doublepromptBackgroundImage == null) {
        break missingId;
      }

      id = R.id.doubleprompt_deviceImageView;
      ImageView doublepromptDeviceImageView = ViewBindings.findChildViewById(rootView, id);
      if (doublepromptDeviceImageView == null) {
        break missingId;
      }

      id = R.id.doubleprompt_header;
      // Looked up as a plain View because its typed wrapper comes from the nested binding built
      // next.
      View doublepromptHeader = ViewBindings.findChildViewById(rootView, id);
      if (doublepromptHeader == null) {
        break missingId;
      }
      // The header view is bound before the hero and text lookups run, so
      // ActionbarDarkBinding.bind sees the header ahead of those checks.
      ActionbarDarkBinding binding_doublepromptHeader = ActionbarDarkBinding.bind(doublepromptHeader);

      id = R.id.doubleprompt_hero;
      ImageView doublepromptHero = ViewBindings.findChildViewById(rootView, id);
      if (doublepromptHero == null) {
        break missingId;
      }

      id = R.id.doubleprompt_negative;
      TextView doublepromptNegative = ViewBindings.findChildViewById(rootView, id);
      if (doublepromptNegative == null) {
        break missingId;
      }

      id = R.id.doubleprompt_positive;
      TextView doublepromptPositive = ViewBindings.findChildViewById(rootView, id);
      if (doublepromptPositive == null) {
        break missingId;
      }

      id = R.id.doubleprompt_text;
      TextView doublepromptText = ViewBindings.findChildViewById(rootView, id);
      if (doublepromptText == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeed; the cast requires the inflated root to be a
      // ConstraintLayout.
      return new FragmentDialogDoublepromptBinding((ConstraintLayout) rootView,
          doublepromptBackgroundImage, doublepromptDeviceImageView, binding_doublepromptHeader,
          doublepromptHero, doublepromptNegative, doublepromptPositive, doublepromptText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
