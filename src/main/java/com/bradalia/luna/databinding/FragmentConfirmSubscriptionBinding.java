/*
 * Binds the views of the fragment_confirm_subscription layout to typed, non-null fields, so
 * callers reach them without their own lookups. A caller either inflates the layout through an
 * inflate overload or passes an already inflated root to bind, and both paths end in bind. bind
 * looks up each child id in a fixed order and builds the instance only when every view is present.
 * A missing view stops the lookup and raises a NullPointerException naming that view's resource,
 * so a layout change that drops or renames an id fails at bind time rather than later at use.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class FragmentConfirmSubscriptionBinding implements ViewBinding {
  /**
   * Same object as contentLayout, because bind passes the one root view for both; getRoot returns
   * it.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView activationCodeTitle;

  @NonNull
  public final TextView activationCodeValue;

  @NonNull
  public final Button confirmSubscribedButton;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final ImageView hero;

  @NonNull
  public final View heroOverlay;

  @NonNull
  public final TextView instructions;

  /**
   * Nested binding built by passing the view found under separator1 to
   * OrihsCommonSeparatorBinding.bind; separator2 and separator3 are built the same way from their
   * own ids.
   */
  @NonNull
  public final OrihsCommonSeparatorBinding separator1;

  @NonNull
  public final OrihsCommonSeparatorBinding separator2;

  @NonNull
  public final OrihsCommonSeparatorBinding separator3;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView userIdTitle;

  @NonNull
  public final TextView userIdValue;

  public FragmentConfirmSubscriptionBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView activationCodeTitle, @NonNull TextView activationCodeValue,
      @NonNull Button confirmSubscribedButton, @NonNull ConstraintLayout contentLayout,
      @NonNull ImageView hero, @NonNull View heroOverlay, @NonNull TextView instructions,
      @NonNull OrihsCommonSeparatorBinding separator1,
      @NonNull OrihsCommonSeparatorBinding separator2,
      @NonNull OrihsCommonSeparatorBinding separator3, @NonNull TextView subtitle,
      @NonNull TextView userIdTitle, @NonNull TextView userIdValue) {
    this.rootView = rootView;
    this.activationCodeTitle = activationCodeTitle;
    this.activationCodeValue = activationCodeValue;
    this.confirmSubscribedButton = confirmSubscribedButton;
    this.contentLayout = contentLayout;
    this.hero = hero;
    this.heroOverlay = heroOverlay;
    this.instructions = instructions;
    this.separator1 = separator1;
    this.separator2 = separator2;
    this.separator3 = separator3;
    this.subtitle = subtitle;
    this.userIdTitle = userIdTitle;
    this.userIdValue = userIdValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentConfirmSubscriptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentConfirmSubscriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout params are generated from it, and attaching
    // is left to the explicit addView below, so bind always receives the layout root rather than
    // the parent. When attachToParent is true, parent must be non-null or addView throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.fragment_confirm_subscription, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentConfirmSubscriptionBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Each lookup sets id before searching, so a break leaves the exact failing view's id for the
    // code below. For example, if both activation-code views and the button exist but hero does
    // not, id holds R.id.hero and the message names hero's resource.
    missingId: {
      id = R.id.activation_code_title;
      TextView activationCodeTitle = ViewBindings.findChildViewById(rootView, id);
      if (activationCodeTitle == null) {
        break missingId;
      }

      id = R.id.activation_code_value;
      TextView activationCodeValue = ViewBindings.findChildViewById(rootView, id);
      if (activationCodeValue == null) {
        break missingId;
      }

      id = R.id.confirm_subscribed_button;
      Button confirmSubscribedButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmSubscribedButton == null) {
        break missingId;
      }

      // No lookup here: the root itself serves as contentLayout, and a root that is not a
      // ConstraintLayout throws ClassCastException before hero is searched.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.hero;
      ImageView hero = ViewBindings.findChildViewById(rootView, id);
      if (hero == null) {
        break missingId;
      }

      id = R.id.hero_overlay;
      View heroOverlay = ViewBindings.findChildViewById(rootView, id);
      if (heroOverlay == null) {
        break missingId;
      }

      id = R.id.instructions;
      TextView instructions = ViewBindings.findChildViewById(rootView, id);
      if (instructions == null) {
        break missingId;
      }

      id = R.id.separator1;
      View separator1 = ViewBindings.findChildViewById(rootView, id);
      if (separator1 == null) {
        break missingId;
      }
      OrihsCommonSeparatorBinding binding_separator1 = OrihsCommonSeparatorBinding.bind(separator1);

      id = R.id.separator2;
      View separator2 = ViewBindings.findChildViewById(rootView, id);
      if (separator2 == null) {
        break missingId;
      }
      OrihsCommonSeparatorBinding binding_separator2 = OrihsCommonSeparatorBinding.bind(separator2);

      id = R.id.separator3;
      View separator3 = ViewBindings.findChildViewById(rootView, id);
      if (separator3 == null) {
        break missingId;
      }
      OrihsCommonSeparatorBinding binding_separator3 = OrihsCommonSeparatorBinding.bind(separator3);

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.user_id_title;
      TextView userIdTitle = ViewBindings.findChildViewById(rootView, id);
      if (userIdTitle == null) {
        break missingId;
      }

      id = R.id.user_id_value;
      TextView userIdValue = ViewBindings.findChildViewById(rootView, id);
      if (userIdValue == null) {
        break missingId;
      }

      // Reached only when all twelve child lookups returned a view.
      return new FragmentConfirmSubscriptionBinding((ConstraintLayout) rootView,
          activationCodeTitle, activationCodeValue, confirmSubscribedButton, contentLayout, hero,
          heroOverlay, instructions, binding_separator1, binding_separator2, binding_separator3,
          subtitle, userIdTitle, userIdValue);
    }
    // Turns the numeric id left by the failed lookup into its package:type/entry name, so the
    // message identifies the view by name rather than by number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
