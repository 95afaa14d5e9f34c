/*
 * Holds typed references to the remove-account screen's web frame, container, progress spinner,
 * back icon and title, so callers skip repeated view lookups. Both inflate overloads end in bind.
 * bind finds each child by ID in a fixed order and builds the holder only when every one is
 * present. The first absent ID stops construction with a NullPointerException naming that
 * resource.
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

public final class ActivityRemoveAccountBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final FrameLayout baseWeb;

  @NonNull
  public final RelativeLayout container;

  /**
   * Same object as rootView. bind takes it from the cast root rather than a child lookup, so both
   * fields always refer to one view.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final ProgressBar credentialValidateSpinner;

  @NonNull
  public final ImageView iconBack;

  @NonNull
  public final TextView title;

  public ActivityRemoveAccountBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FrameLayout baseWeb, @NonNull RelativeLayout container,
      @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull ProgressBar credentialValidateSpinner, @NonNull ImageView iconBack,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.baseWeb = baseWeb;
    this.container = container;
    this.coordinatorLayout = coordinatorLayout;
    this.credentialValidateSpinner = credentialValidateSpinner;
    this.iconBack = iconBack;
    this.title = title;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRemoveAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRemoveAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so parent only supplies layout parameters. Attaching
    // is done by hand below, and bind runs on the same root either way. When attachToParent is
    // true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.activity_remove_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRemoveAccountBinding bind(@NonNull View rootView) {
    int id;
    // Each step assigns id before its lookup, so when a break leaves this block, id still holds
    // the first missing child's ID. For example, a layout lacking the container view exits at the
    // second check with id equal to R.id.container, even though base_web was found.
    missingId: {
      id = R.id.base_web;
      FrameLayout baseWeb = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (baseWeb == null) {
        break missingId;
      }

      id = R.id.container;
      RelativeLayout container = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // The root itself is used here, with no lookup. If the layout's top view is not a
      // CoordinatorLayout, this cast throws ClassCastException.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.credential_validate_spinner;
      ProgressBar credentialValidateSpinner = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (credentialValidateSpinner == null) {
        break missingId;
      }

      id = R.id.icon_back;
      ImageView iconBack = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (iconBack == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new ActivityRemoveAccountBinding(((CoordinatorLayout) rootView), baseWeb, container,
          coordinatorLayout, credentialValidateSpinner, iconBack, title);
    }
    // Only the break paths reach this point. getResourceName turns the int ID into a readable
    // package:type/entry string for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
