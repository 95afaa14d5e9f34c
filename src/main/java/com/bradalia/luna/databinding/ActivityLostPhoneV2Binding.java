/*
 * Binds the activity_lost_phone_v2 layout's frame container, spinner, left icon, header row and
 * title to final fields, and exposes the CoordinatorLayout root through getRoot. inflate builds
 * the tree and defers to bind, which checks the five IDs in order and throws naming the first one
 * missing.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class ActivityLostPhoneV2Binding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final FrameLayout baseWeb;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final ProgressBar credentialValidateSpinner;

  @NonNull
  public final ImageView iconLeft;

  @NonNull
  public final RelativeLayout rlContainer;

  @NonNull
  public final TextView textHeaderTitle;

  public ActivityLostPhoneV2Binding(@NonNull CoordinatorLayout rootView,
      @NonNull FrameLayout baseWeb, @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull ProgressBar credentialValidateSpinner, @NonNull ImageView iconLeft,
      @NonNull RelativeLayout rlContainer, @NonNull TextView textHeaderTitle) {
    this.rootView = rootView;
    this.baseWeb = baseWeb;
    this.coordinatorLayout = coordinatorLayout;
    this.credentialValidateSpinner = credentialValidateSpinner;
    this.iconLeft = iconLeft;
    this.rlContainer = rlContainer;
    this.textHeaderTitle = textHeaderTitle;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLostPhoneV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLostPhoneV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false; the optional parent only shapes layout params, and addView
    // attaches the root when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_lost_phone_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLostPhoneV2Binding bind(@NonNull View rootView) {
    int id;
    // On a failed lookup, id still holds that view's ID, so the error path after the block names
    // it.
    missingId: {
      id = R.id.base_web;
      FrameLayout baseWeb = ViewBindings.findChildViewById(rootView, id);
      if (baseWeb == null) {
        break missingId;
      }

      // The root doubles as coordinatorLayout; a root that is not a CoordinatorLayout throws
      // ClassCastException here, after base_web was found.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.credential_validate_spinner;
      ProgressBar credentialValidateSpinner = ViewBindings.findChildViewById(rootView, id);
      if (credentialValidateSpinner == null) {
        break missingId;
      }

      id = R.id.icon_left;
      ImageView iconLeft = ViewBindings.findChildViewById(rootView, id);
      if (iconLeft == null) {
        break missingId;
      }

      id = R.id.rl_container;
      RelativeLayout rlContainer = ViewBindings.findChildViewById(rootView, id);
      if (rlContainer == null) {
        break missingId;
      }

      id = R.id.text_header_title;
      TextView textHeaderTitle = ViewBindings.findChildViewById(rootView, id);
      if (textHeaderTitle == null) {
        break missingId;
      }

      // rootView and coordinatorLayout both get the same root object.
      return new ActivityLostPhoneV2Binding((CoordinatorLayout) rootView, baseWeb, coordinatorLayout,
          credentialValidateSpinner, iconLeft, rlContainer, textHeaderTitle);
    }
    // For example, a tree without icon_left passes base_web and credential_validate_spinner,
    // breaks with id equal to R.id.icon_left, and the message ends with that entry's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
