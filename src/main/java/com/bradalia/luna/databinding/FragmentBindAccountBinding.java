/*
 * Gives typed access to the views of the fragment_bind_account layout: a CoordinatorLayout root
 * holding a ProgressBar, an EditText and five TextViews. The inflate overloads inflate the layout
 * and pass its root to bind. bind resolves the seven child ids in a fixed order and constructs the
 * binding only when every one is found. coordinatorA is not a separate view but the root again, so
 * in an instance made by bind it and rootView refer to one object.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class FragmentBindAccountBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final ProgressBar bindAccountSpinner;

  @NonNull
  public final CoordinatorLayout coordinatorA;

  @NonNull
  public final TextView forgetPassword;

  @NonNull
  public final TextView lostPhone;

  @NonNull
  public final EditText passwordEntry;

  @NonNull
  public final TextView phoneEntry;

  @NonNull
  public final TextView submitButtonContainer;

  @NonNull
  public final TextView topContent;

  /**
   * Five parameters are TextViews, so arguments passed out of order still compile. Keep them in
   * the order bind uses.
   */
  public FragmentBindAccountBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ProgressBar bindAccountSpinner, @NonNull CoordinatorLayout coordinatorA,
      @NonNull TextView forgetPassword, @NonNull TextView lostPhone,
      @NonNull EditText passwordEntry, @NonNull TextView phoneEntry,
      @NonNull TextView submitButtonContainer, @NonNull TextView topContent) {
    this.rootView = rootView;
    this.bindAccountSpinner = bindAccountSpinner;
    this.coordinatorA = coordinatorA;
    this.forgetPassword = forgetPassword;
    this.lostPhone = lostPhone;
    this.passwordEntry = passwordEntry;
    this.phoneEntry = phoneEntry;
    this.submitButtonContainer = submitButtonContainer;
    this.topContent = topContent;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBindAccountBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBindAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so that the add happens below. The parent is only used for layout params and
    // must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_bind_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBindAccountBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out and reports its id.
    int id;
    missingId: {
      id = R.id.bind_account_spinner;
      ProgressBar bindAccountSpinner = ViewBindings.findChildViewById(rootView, id);
      if (bindAccountSpinner == null) {
        break missingId;
      }

      // Taken by casting the root, not by lookup. If the root is not a CoordinatorLayout,
      // ClassCastException is thrown here, after the spinner check but before the other six
      // lookups.
      CoordinatorLayout coordinatorA = (CoordinatorLayout) rootView;

      id = R.id.forget_password;
      TextView forgetPassword = ViewBindings.findChildViewById(rootView, id);
      if (forgetPassword == null) {
        break missingId;
      }

      id = R.id.lost_phone;
      TextView lostPhone = ViewBindings.findChildViewById(rootView, id);
      if (lostPhone == null) {
        break missingId;
      }

      id = R.id.password_entry;
      // The generic lookup casts to EditText at this assignment, so an element with this id of
      // another view type throws ClassCastException instead of breaking out.
      EditText passwordEntry = ViewBindings.findChildViewById(rootView, id);
      if (passwordEntry == null) {
        break missingId;
      }

      id = R.id.phone_entry;
      TextView phoneEntry = ViewBindings.findChildViewById(rootView, id);
      if (phoneEntry == null) {
        break missingId;
      }

      id = R.id.submit_button_container;
      TextView submitButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (submitButtonContainer == null) {
        break missingId;
      }

      id = R.id.top_content;
      TextView topContent = ViewBindings.findChildViewById(rootView, id);
      if (topContent == null) {
        break missingId;
      }

      return new FragmentBindAccountBinding((CoordinatorLayout) rootView, bindAccountSpinner,
          coordinatorA, forgetPassword, lostPhone, passwordEntry, phoneEntry, submitButtonContainer,
          topContent);
    }
    // id names the first absent view. With lostPhone missing, the error ends in
    // package:id/lost_phone and password_entry onward is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
