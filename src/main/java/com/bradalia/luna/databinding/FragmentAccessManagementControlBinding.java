/*
 * Wraps the fragment_access_management_control layout in typed, final references to its root
 * ConstraintLayout and five children. These are a nested ConstraintLayout, a RecyclerView, a
 * FragmentContainerView, a ProgressBar and a TextView. Both inflate overloads end in bind, which
 * looks up the children by ID in a fixed order. It builds the binding only when all are present,
 * and otherwise throws a NullPointerException naming the first missing one.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class FragmentAccessManagementControlBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout accessControlItemsView;

  @NonNull
  public final RecyclerView accessControlRecyclerView;

  @NonNull
  public final FragmentContainerView errorInfoFragment;

  @NonNull
  public final ProgressBar loadingProgress;

  @NonNull
  public final TextView removeUser;

  /**
   * Assigns the views without checking them; bind is the path that guarantees each exists and has
   * the declared type.
   */
  public FragmentAccessManagementControlBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout accessControlItemsView,
      @NonNull RecyclerView accessControlRecyclerView,
      @NonNull FragmentContainerView errorInfoFragment, @NonNull ProgressBar loadingProgress,
      @NonNull TextView removeUser) {
    this.rootView = rootView;
    this.accessControlItemsView = accessControlItemsView;
    this.accessControlRecyclerView = accessControlRecyclerView;
    this.errorInfoFragment = errorInfoFragment;
    this.loadingProgress = loadingProgress;
    this.removeUser = removeUser;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAccessManagementControlBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent container, so the root stays detached and gets no parent-derived
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAccessManagementControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so the call returns the layout root and not the parent.
    // Attaching happens afterward through addView, which throws if attachToParent is true but
    // parent is null.
    View root = inflater.inflate(R.layout.fragment_access_management_control, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAccessManagementControlBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its ID for the error message.
    int id;
    // Each ID is recorded before its lookup, so the first miss decides the message. For example,
    // with the items view and recycler present but errorInfoFragment absent, id is
    // errorInfoFragment and the progress bar and remove_user are never searched.
    missingId: {
      id = R.id.access_control_items_view;
      ConstraintLayout accessControlItemsView = ViewBindings.findChildViewById(rootView, id);
      if (accessControlItemsView == null) {
        break missingId;
      }

      id = R.id.access_control_recyclerView;
      RecyclerView accessControlRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (accessControlRecyclerView == null) {
        break missingId;
      }

      id = R.id.errorInfoFragment;
      FragmentContainerView errorInfoFragment = ViewBindings.findChildViewById(rootView, id);
      if (errorInfoFragment == null) {
        break missingId;
      }

      id = R.id.loading_progress;
      ProgressBar loadingProgress = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgress == null) {
        break missingId;
      }

      id = R.id.remove_user;
      TextView removeUser = ViewBindings.findChildViewById(rootView, id);
      if (removeUser == null) {
        break missingId;
      }

      // Reached only when all five lookups succeed; the cast throws ClassCastException if the
      // layout root is not a ConstraintLayout.
      return new FragmentAccessManagementControlBinding((ConstraintLayout) rootView,
          accessControlItemsView, accessControlRecyclerView, errorInfoFragment, loadingProgress,
          removeUser);
    }
    // Maps the numeric ID to its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
