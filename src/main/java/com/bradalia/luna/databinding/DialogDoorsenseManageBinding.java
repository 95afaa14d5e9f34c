/*
 * Holds typed references to the views of the dialog_doorsense_manage layout, so callers reach its
 * body text, three button frames, hero image and header without repeated lookups. Callers get an
 * instance from inflate, which inflates the layout and then hands off to bind, or they call bind
 * directly on a root that was already inflated. The constructor only stores what bind found. bind
 * checks every required view and fails fast with a NullPointerException naming the first absent
 * ID. It wraps the included header in its own HeaderActivityDarkBinding, and because all fields
 * are final, a binding describes one view tree for its whole life.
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

public final class DialogDoorsenseManageBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  /**
   * bind fills this with the root view itself, so this field and rootView are the same object.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final TextView doorstateManageButtonBody;

  @NonNull
  public final FrameLayout doorstateManageButtonNegative;

  @NonNull
  public final FrameLayout doorstateManageButtonNeutral;

  @NonNull
  public final FrameLayout doorstateManageButtonPos;

  @NonNull
  public final ImageView doorstateManageHero;

  /**
   * A nested binding built from the header child by HeaderActivityDarkBinding.bind, rather than a
   * raw View.
   */
  @NonNull
  public final HeaderActivityDarkBinding header;

  public DialogDoorsenseManageBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull TextView doorstateManageButtonBody,
      @NonNull FrameLayout doorstateManageButtonNegative,
      @NonNull FrameLayout doorstateManageButtonNeutral,
      @NonNull FrameLayout doorstateManageButtonPos, @NonNull ImageView doorstateManageHero,
      @NonNull HeaderActivityDarkBinding header) {
    this.rootView = rootView;
    this.coordinatorLayout = coordinatorLayout;
    this.doorstateManageButtonBody = doorstateManageButtonBody;
    this.doorstateManageButtonNegative = doorstateManageButtonNegative;
    this.doorstateManageButtonNeutral = doorstateManageButtonNeutral;
    this.doorstateManageButtonPos = doorstateManageButtonPos;
    this.doorstateManageHero = doorstateManageHero;
    this.header = header;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDoorsenseManageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDoorsenseManageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the parent only supplies layout parameters and the call
    // returns the layout's own root, which is what bind expects. Attaching happens separately
    // below.
    View root = inflater.inflate(R.layout.dialog_doorsense_manage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDoorsenseManageBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first, so when a check fails and breaks out of this block, id holds
    // exactly the missing view's ID. Lookups run in field order, and only the first absent view is
    // reported.
    missingId: {
      // The root is cast rather than looked up, so a root that is not a CoordinatorLayout throws
      // ClassCastException here, before any child is searched.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.doorstate_manage_button_body;
      TextView doorstateManageButtonBody = ViewBindings.findChildViewById(rootView, id);
      if (doorstateManageButtonBody == null) {
        break missingId;
      }

      id = R.id.doorstate_manage_button_negative;
      FrameLayout doorstateManageButtonNegative = ViewBindings.findChildViewById(rootView, id);
      if (doorstateManageButtonNegative == null) {
        break missingId;
      }

      id = R.id.doorstate_manage_button_neutral;
      FrameLayout doorstateManageButtonNeutral = ViewBindings.findChildViewById(rootView, id);
      if (doorstateManageButtonNeutral == null) {
        break missingId;
      }

      id = R.id.doorstate_manage_button_pos;
      FrameLayout doorstateManageButtonPos = ViewBindings.findChildViewById(rootView, id);
      if (doorstateManageButtonPos == null) {
        break missingId;
      }

      id = R.id.doorstate_manage_hero;
      ImageView doorstateManageHero = ViewBindings.findChildViewById(rootView, id);
      if (doorstateManageHero == null) {
        break missingId;
      }

      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // The header was found as a plain View, and its own children are resolved by the nested
      // binding's bind.
      HeaderActivityDarkBinding headerBinding = HeaderActivityDarkBinding.bind(header);

      return new DialogDoorsenseManageBinding((CoordinatorLayout) rootView, coordinatorLayout,
          doorstateManageButtonBody, doorstateManageButtonNegative, doorstateManageButtonNeutral,
          doorstateManageButtonPos, doorstateManageHero, headerBinding);
    }
    // Reached only through a break. This turns the numeric ID into its resource name in
    // package:type/entry form, so a missing hero image yields a message ending in
    // id/doorstate_manage_hero.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
