/*
 * Binds the fragment_cooperation_platform_unauthorized layout, a CoordinatorLayout root with four
 * TextViews and one ImageView, to non-null fields. Both inflate overloads end in bind, which casts
 * the root and finds the five children in field order. Only if all five are found is the instance
 * built; otherwise a NullPointerException names the first missing id.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class FragmentCooperationPlatformUnauthorizedBinding implements ViewBinding {
  /**
   * Same object as coordinatorF; getRoot returns it.
   */
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final CoordinatorLayout coordinatorF;

  @NonNull
  public final TextView howtouse;

  @NonNull
  public final TextView instructions;

  @NonNull
  public final TextView textDownload;

  @NonNull
  public final TextView textOpenxiaodu;

  @NonNull
  public final ImageView topbackground;

  public FragmentCooperationPlatformUnauthorizedBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout coordinatorF, @NonNull TextView howtouse,
      @NonNull TextView instructions, @NonNull TextView textDownload,
      @NonNull TextView textOpenxiaodu, @NonNull ImageView topbackground) {
    this.rootView = rootView;
    this.coordinatorF = coordinatorF;
    this.howtouse = howtouse;
    this.instructions = instructions;
    this.textDownload = textDownload;
    this.textOpenxiaodu = textOpenxiaodu;
    this.topbackground = topbackground;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCooperationPlatformUnauthorizedBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_* attributes cannot be resolved; pass a container through
    // the other overload when one exists.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCooperationPlatformUnauthorizedBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is kept out of inflate so the returned view is always the layout root that bind
    // expects. A true attachToParent requires a non-null parent for addView.
    View root = inflater.inflate(R.layout.fragment_cooperation_platform_unauthorized, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCooperationPlatformUnauthorizedBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Example: if howtouse and instructions exist but text_download is missing, id equals
    // R.id.text_download at the break. That name appears in the message, and text_openxiaodu and
    // topbackground are not searched.
    missingId: {
      // The root is taken as coordinatorF by cast, so any other root type throws
      // ClassCastException before the first lookup.
      CoordinatorLayout coordinatorF = (CoordinatorLayout) rootView;

      id = R.id.howtouse;
      TextView howtouse = ViewBindings.findChildViewById(rootView, id);
      if (howtouse == null) {
        break missingId;
      }

      id = R.id.instructions;
      TextView instructions = ViewBindings.findChildViewById(rootView, id);
      if (instructions == null) {
        break missingId;
      }

      id = R.id.text_download;
      TextView textDownload = ViewBindings.findChildViewById(rootView, id);
      if (textDownload == null) {
        break missingId;
      }

      id = R.id.text_openxiaodu;
      TextView textOpenxiaodu = ViewBindings.findChildViewById(rootView, id);
      if (textOpenxiaodu == null) {
        break missingId;
      }

      id = R.id.topbackground;
      ImageView topbackground = ViewBindings.findChildViewById(rootView, id);
      if (topbackground == null) {
        break missingId;
      }

      return new FragmentCooperationPlatformUnauthorizedBinding((CoordinatorLayout) rootView,
          coordinatorF, howtouse, instructions, textDownload, textOpenxiaodu, topbackground);
    }
    // Resolves the held id to its package:type/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
