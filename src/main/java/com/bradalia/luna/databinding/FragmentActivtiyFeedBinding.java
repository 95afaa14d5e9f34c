/*
 * Gives typed access to the views of the fragment_activtiy_feed layout: a CoordinatorLayout root
 * holding a date indicator TextView, a title TextView, a SwipeRefreshLayout and a RecyclerView.
 * Inflation through either inflate overload ends in bind. bind finds the four child ids in order
 * and builds the instance only when all exist, so no field of an instance made by bind is null.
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

public final class FragmentActivtiyFeedBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final TextView activityFeedDateIndicator;

  @NonNull
  public final SwipeRefreshLayout activityFeedSwipeRefresh;

  @NonNull
  public final TextView activityFeedTitle;

  @NonNull
  public final RecyclerView rvActivityFeed;

  public FragmentActivtiyFeedBinding(@NonNull CoordinatorLayout rootView,
      @NonNull TextView activityFeedDateIndicator,
      @NonNull SwipeRefreshLayout activityFeedSwipeRefresh, @NonNull TextView activityFeedTitle,
      @NonNull RecyclerView rvActivityFeed) {
    this.rootView = rootView;
    this.activityFeedDateIndicator = activityFeedDateIndicator;
    this.activityFeedSwipeRefresh = activityFeedSwipeRefresh;
    this.activityFeedTitle = activityFeedTitle;
    this.rvActivityFeed = rvActivityFeed;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentActivtiyFeedBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is detached and has no container layout params until
    // the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentActivtiyFeedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater size the root for that parent while
    // leaving the add to the check below. A true flag needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_activtiy_feed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentActivtiyFeedBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out and reports its id.
    int id;
    missingId: {
      // The date indicator is checked first. When it is missing, none of the other three ids is
      // looked up and the error names activity_feed_date_indicator.
      id = R.id.activity_feed_date_indicator;
      TextView activityFeedDateIndicator = ViewBindings.findChildViewById(rootView, id);
      if (activityFeedDateIndicator == null) {
        break missingId;
      }

      id = R.id.activity_feed_swipe_refresh;
      SwipeRefreshLayout activityFeedSwipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (activityFeedSwipeRefresh == null) {
        break missingId;
      }

      id = R.id.activity_feed_title;
      TextView activityFeedTitle = ViewBindings.findChildViewById(rootView, id);
      if (activityFeedTitle == null) {
        break missingId;
      }

      id = R.id.rv_activity_feed;
      RecyclerView rvActivityFeed = ViewBindings.findChildViewById(rootView, id);
      if (rvActivityFeed == null) {
        break missingId;
      }

      // The cast runs only after the four lookups succeed, so a missing child is reported before a
      // wrong root type.
      return new FragmentActivtiyFeedBinding((CoordinatorLayout) rootView,
          activityFeedDateIndicator, activityFeedSwipeRefresh, activityFeedTitle, rvActivityFeed);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
