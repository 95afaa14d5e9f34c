/*
 * Builds a typed holder for the access request list layout. Its ConstraintLayout root holds a
 * header and an empty-message TextView, a RecyclerView, a SwipeRefreshLayout, a
 * ContentLoadingProgressBar and a divider. inflate creates the tree and calls bind, which finds
 * each of the six children by id in a fixed order and hands them to the constructor. The first
 * child not found stops bind with a NullPointerException carrying its resource name.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class FragmentOrihsAccessRequestListBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView orihsAccessListEmptyMsg;

  @NonNull
  public final TextView orihsAccessListHeader;

  @NonNull
  public final RecyclerView orihsAccessListRecycler;

  @NonNull
  public final SwipeRefreshLayout orihsAccessListSwiperefresh;

  @NonNull
  public final ContentLoadingProgressBar orihsContentLoadingProgressBar;

  /**
   * Held as a plain View, unlike the details binding, which wraps a view with the same id name in
   * OrchestraHeaderDividerBinding.
   */
  @NonNull
  public final View orihsHeaderDivider;

  public FragmentOrihsAccessRequestListBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView orihsAccessListEmptyMsg, @NonNull TextView orihsAccessListHeader,
      @NonNull RecyclerView orihsAccessListRecycler,
      @NonNull SwipeRefreshLayout orihsAccessListSwiperefresh,
      @NonNull ContentLoadingProgressBar orihsContentLoadingProgressBar,
      @NonNull View orihsHeaderDivider) {
    this.rootView = rootView;
    this.orihsAccessListEmptyMsg = orihsAccessListEmptyMsg;
    this.orihsAccessListHeader = orihsAccessListHeader;
    this.orihsAccessListRecycler = orihsAccessListRecycler;
    this.orihsAccessListSwiperefresh = orihsAccessListSwiperefresh;
    this.orihsContentLoadingProgressBar = orihsContentLoadingProgressBar;
    this.orihsHeaderDivider = orihsHeaderDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOrihsAccessRequestListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOrihsAccessRequestListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the inflater returns the layout root; the parent only supplies
    // layout params.
    View root = inflater.inflate(R.layout.fragment_orihs_access_request_list, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOrihsAccessRequestListBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // The first lookup to return null ends the block with id still naming it. For example, with no
    // orihs_access_list_recycler present, the empty message and header are found and the error
    // names the recycler.
    missingId: {
      id = R.id.orihs_access_list_empty_msg;
      TextView orihsAccessListEmptyMsg = ViewBindings.findChildViewById(rootView, id);
      if (orihsAccessListEmptyMsg == null) {
        break missingId;
      }

      id = R.id.orihs_access_list_header;
      TextView orihsAccessListHeader = ViewBindings.findChildViewById(rootView, id);
      if (orihsAccessListHeader == null) {
        break missingId;
      }

      id = R.id.orihs_access_list_recycler;
      RecyclerView orihsAccessListRecycler = ViewBindings.findChildViewById(rootView, id);
      if (orihsAccessListRecycler == null) {
        break missingId;
      }

      id = R.id.orihs_access_list_swiperefresh;
      SwipeRefreshLayout orihsAccessListSwiperefresh = ViewBindings.findChildViewById(rootView, id);
      if (orihsAccessListSwiperefresh == null) {
        break missingId;
      }

      id = R.id.orihs_content_loading_progress_bar;
      // The variable's declared type casts the generic lookup result, so a view of another class
      // under this id throws ClassCastException here rather than yielding null.
      ContentLoadingProgressBar orihsContentLoadingProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (orihsContentLoadingProgressBar == null) {
        break missingId;
      }

      id = R.id.orihs_header_divider;
      // Only View is required for the divider, so any view type under this id is accepted.
      View orihsHeaderDivider = ViewBindings.findChildViewById(rootView, id);
      if (orihsHeaderDivider == null) {
        break missingId;
      }

      // All six children were found; only the root cast can still fail, if the top view is not a
      // ConstraintLayout.
      return new FragmentOrihsAccessRequestListBinding((ConstraintLayout) rootView,
          orihsAccessListEmptyMsg, orihsAccessListHeader, orihsAccessListRecycler,
          orihsAccessListSwiperefresh, orihsContentLoadingProgressBar, orihsHeaderDivider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
