/*
 * Binds the fragment_forgot_password_modify_success layout: a CoordinatorLayout root, one TextView
 * and one ImageView. inflate creates the tree and defers to bind, which resolves the two children
 * by id. bind throws a NullPointerException naming the first missing id, so a returned holder
 * always has both views set.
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

public final class FragmentForgotPasswordModifySuccessBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final TextView complete;

  /**
   * Holds the same object as rootView; bind fills it from the root itself, not from an id lookup.
   */
  @NonNull
  public final CoordinatorLayout rootModifySuccess;

  @NonNull
  public final ImageView showSuccessPhoto;

  public FragmentForgotPasswordModifySuccessBinding(@NonNull CoordinatorLayout rootView,
      @NonNull TextView complete, @NonNull CoordinatorLayout rootModifySuccess,
      @NonNull ImageView showSuccessPhoto) {
    this.rootView = rootView;
    this.complete = complete;
    this.rootModifySuccess = rootModifySuccess;
    this.showSuccessPhoto = showSuccessPhoto;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentForgotPasswordModifySuccessBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentForgotPasswordModifySuccessBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; the branch below adds the root to parent only when asked, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_forgot_password_modify_success, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentForgotPasswordModifySuccessBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.complete;
      TextView complete = ViewBindings.findChildViewById(rootView, id);
      if (complete == null) {
        break missingId;
      }

      // The cast runs only after complete has been found. A layout missing complete therefore
      // reports that id before any ClassCastException from a root of another type could occur.
      CoordinatorLayout rootModifySuccess = (CoordinatorLayout) rootView;

      id = R.id.show_success_photo;
      ImageView showSuccessPhoto = ViewBindings.findChildViewById(rootView, id);
      if (showSuccessPhoto == null) {
        break missingId;
      }

      return new FragmentForgotPasswordModifySuccessBinding((CoordinatorLayout) rootView, complete,
          rootModifySuccess, showSuccessPhoto);
    }
    // id is R.id.complete or R.id.show_success_photo, depending on which lookup failed first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
