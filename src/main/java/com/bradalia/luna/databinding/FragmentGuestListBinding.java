/*
 * Binds the guest list layout. inflate creates the views from R.layout.fragment_guest_list and
 * hands the root to bind, which looks up the title text, the RecyclerView and the
 * SwipeRefreshLayout by id. bind either returns a binding holding them or throws an exception
 * naming the first one not found. The root must be a CoordinatorLayout, and it fills two fields.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class FragmentGuestListBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final TextView cellTitleTextview;

  /**
   * Same object as rootView; bind assigns the cast root here rather than finding a child under
   * this name.
   */
  @NonNull
  public final CoordinatorLayout coordinatorF;

  @NonNull
  public final RecyclerView guestListRecycler;

  @NonNull
  public final SwipeRefreshLayout guestListSwipeRefreshLayout;

  public FragmentGuestListBinding(@NonNull CoordinatorLayout rootView,
      @NonNull TextView cellTitleTextview, @NonNull CoordinatorLayout coordinatorF,
      @NonNull RecyclerView guestListRecycler,
      @NonNull SwipeRefreshLayout guestListSwipeRefreshLayout) {
    this.rootView = rootView;
    this.cellTitleTextview = cellTitleTextview;
    this.coordinatorF = coordinatorF;
    this.guestListRecycler = guestListRecycler;
    this.guestListSwipeRefreshLayout = guestListSwipeRefreshLayout;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGuestListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGuestListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // If attachToParent is true with a null parent, parent.addView throws NullPointerException;
    // with false, parent only supplies layout params for the root.
    View root = inflater.inflate(R.layout.fragment_guest_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGuestListBinding bind(@NonNull View rootView) {
    // Keeps the id of the view being looked up so a missing one can be reported by name.
    int id;
    // Lookups run in the order title, recycler, swipe layout; the first null breaks to the throw,
    // so the error names only that first missing view.
    missingId: {
      id = R.id.cell_title_textview;
      TextView cellTitleTextview = ViewBindings.findChildViewById(rootView, id);
      if (cellTitleTextview == null) {
        break missingId;
      }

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

      return new FragmentGuestListBinding((CoordinatorLayout) rootView, cellTitleTextview,
          coordinatorF, guestListRecycler, guestListSwipeRefreshLayout);
    }
    // id still holds the lookup that failed, so the message names the exact view, such as the
    // guest_list_recycler entry if the list is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
