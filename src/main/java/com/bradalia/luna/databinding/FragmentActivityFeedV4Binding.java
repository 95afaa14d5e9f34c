/*
 * Gives typed access to the views of the fragment_activity_feed_v4 layout: a CoordinatorLayout
 * root holding two TextViews, a SwipeRefreshLayout, an underline View and a RecyclerView. Both
 * inflate overloads inflate the layout and pass its root to bind. bind can also be called on a
 * root inflated elsewhere. bind looks up the five child ids in a fixed order and calls the
 * constructor only when all are found, so an instance made by bind holds no null view.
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

public final class FragmentActivityFeedV4Binding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the given view to this type only after every child is found,
   * so a layout with another top element fails with ClassCastException at that point.
   */
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final TextView activityFeedDateIndicator;

  @NonNull
  public final SwipeRefreshLayout activityFeedSwipeRefresh;

  @NonNull
  public final TextView activityFeedTitle;

  @NonNull
  public final View dateUnderline;

  @NonNull
  public final RecyclerView rvActivityFeed;

  public FragmentActivityFeedV4Binding(@NonNull CoordinatorLayout rootView,
      @NonNull TextView activityFeedDateIndicator,
      @NonNull SwipeRefreshLayout activityFeedSwipeRefresh, @NonNull TextView activityFeedTitle,
      @NonNull View dateUnderline, @NonNull RecyclerView rvActivityFeed) {
    this.rootView = rootView;
    this.activityFeedDateIndicator = activityFeedDateIndicator;
    this.activityFeedSwipeRefresh = activityFeedSwipeRefresh;
    this.activityFeedTitle = activityFeedTitle;
    this.dateUnderline = dateUnderline;
    this.rvActivityFeed = rvActivityFeed;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentActivityFeedV4Binding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no layout params from a container and stays detached, so
    // the caller must add getRoot() to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentActivityFeedV4Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here, because attaching happens below. attachToParent
    // true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.fragment_activity_feed_v4, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentActivityFeedV4Binding bind(@NonNull View rootView) {
    // On the first missing view, breaks out and reports its id.
    int id;
    missingId: {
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

      id = R.id.date_underline;
      View dateUnderline = ViewBindings.findChildViewById(rootView, id);
      if (dateUnderline == null) {
        break missingId;
      }

      id = R.id.rv_activity_feed;
      RecyclerView rvActivityFeed = ViewBindings.findChildViewById(rootView, id);
      if (rvActivityFeed == null) {
        break missingId;
      }

      return new FragmentActivityFeedV4Binding((CoordinatorLayout) rootView,
          activityFeedDateIndicator, activityFeedSwipeRefresh, activityFeedTitle, dateUnderline,
          rvActivityFeed);
    }
    // id still holds the last id tried, so if the RecyclerView is absent the message names it as
    // package:id/rv_activity_feed rather than as a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
