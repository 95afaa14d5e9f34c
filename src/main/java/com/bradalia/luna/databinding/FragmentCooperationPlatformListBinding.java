/*
 * Binds the fragment_cooperation_platform_list layout: its CoordinatorLayout root plus a
 * RecyclerView, a SwipeRefreshLayout and a view with id viewtop. Inflation always goes through
 * bind, which casts the root, then looks up the three children in order and throws a
 * NullPointerException naming the first missing id.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class FragmentCooperationPlatformListBinding implements ViewBinding {
  /**
   * The same object as coordinatorF, since bind casts the one root view for both.
   */
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final CoordinatorLayout coordinatorF;

  @NonNull
  public final RecyclerView guestListRecycler;

  @NonNull
  public final SwipeRefreshLayout guestListSwipeRefreshLayout;

  @NonNull
  public final View viewtop;

  public FragmentCooperationPlatformListBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout coordinatorF, @NonNull RecyclerView guestListRecycler,
      @NonNull SwipeRefreshLayout guestListSwipeRefreshLayout, @NonNull View viewtop) {
    this.rootView = rootView;
    this.coordinatorF = coordinatorF;
    this.guestListRecycler = guestListRecycler;
    this.guestListSwipeRefreshLayout = guestListSwipeRefreshLayout;
    this.viewtop = viewtop;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCooperationPlatformListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCooperationPlatformListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params during inflation. Attaching is left to addView below,
    // which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_cooperation_platform_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCooperationPlatformListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // For example, if guest_list_recycler exists but guest_list_swipe_refresh_layout does not, id
    // still holds the swipe layout's id when the block is left, and viewtop is never searched.
    missingId: {
      // A root that is not a CoordinatorLayout throws ClassCastException here, before any child
      // lookup.
      CoordinatorLayout coordinatorF = (CoordinatorLayout) rootView;

      id = R.id.guest_list_recycler;
      RecyclerView guestListRecycler = ViewBindings.findChildViewById(rootView, id);
      if (guestListRecycler == null) {
        break missingId;
      }

      id = R.id.guest_list_swipe_refresh_layout;
      SwipeRefreshLayout guestListSwipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (guestListSwipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.viewtop;
      View viewtop = ViewBindings.findChildViewById(rootView, id);
      if (viewtop == null) {
        break missingId;
      }

      return new FragmentCooperationPlatformListBinding((CoordinatorLayout) rootView, coordinatorF,
          guestListRecycler, guestListSwipeRefreshLayout, viewtop);
    }
    // Resolves the held id to its package:type/entry name, so the message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
