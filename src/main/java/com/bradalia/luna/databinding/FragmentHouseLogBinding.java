/*
 * Binds the house log layout: a CoordinatorLayout root with a title, a current day label, a
 * RecyclerView list, a RelativeLayout with id house_log_load_new_stories_button and its own text,
 * and a SwipeRefreshLayout. inflate builds the tree from R.layout.fragment_house_log and passes it
 * to bind. bind finds the six children by id in a fixed order and throws an exception naming the
 * first one missing; otherwise it stores them all in final fields through the constructor.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class FragmentHouseLogBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final TextView cellTitleTextview;

  @NonNull
  public final TextView houseLogCurrentDayText;

  @NonNull
  public final RecyclerView houseLogListview;

  /**
   * Typed as RelativeLayout, so the element with this id in the layout must be a RelativeLayout or
   * a subclass; any other view type fails with ClassCastException when bind assigns the lookup
   * result.
   */
  @NonNull
  public final RelativeLayout houseLogLoadNewStoriesButton;

  @NonNull
  public final TextView houseLogLoadNewStoriesText;

  @NonNull
  public final SwipeRefreshLayout houseLogRefreshLayout;

  public FragmentHouseLogBinding(@NonNull CoordinatorLayout rootView,
      @NonNull TextView cellTitleTextview, @NonNull TextView houseLogCurrentDayText,
      @NonNull RecyclerView houseLogListview,
      @NonNull RelativeLayout houseLogLoadNewStoriesButton,
      @NonNull TextView houseLogLoadNewStoriesText,
      @NonNull SwipeRefreshLayout houseLogRefreshLayout) {
    this.rootView = rootView;
    this.cellTitleTextview = cellTitleTextview;
    this.houseLogCurrentDayText = houseLogCurrentDayText;
    this.houseLogListview = houseLogListview;
    this.houseLogLoadNewStoriesButton = houseLogLoadNewStoriesButton;
    this.houseLogLoadNewStoriesText = houseLogLoadNewStoriesText;
    this.houseLogRefreshLayout = houseLogRefreshLayout;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHouseLogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHouseLogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; attaching happens below and needs a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_house_log, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHouseLogBinding bind(@NonNull View rootView) {
    // Keeps the id of the view being looked up so a missing one can be reported by name.
    int id;
    // The six lookups run in the order below, and a null from any of them breaks out before the
    // return. So if the list and the refresh layout are both absent, only house_log_listview is
    // reported.
    missingId: {
      id = R.id.cell_title_textview;
      TextView cellTitleTextview = ViewBindings.findChildViewById(rootView, id);
      if (cellTitleTextview == null) {
        break missingId;
      }

      id = R.id.house_log_current_day_text;
      TextView houseLogCurrentDayText = ViewBindings.findChildViewById(rootView, id);
      if (houseLogCurrentDayText == null) {
        break missingId;
      }

      id = R.id.house_log_listview;
      RecyclerView houseLogListview = ViewBindings.findChildViewById(rootView, id);
      if (houseLogListview == null) {
        break missingId;
      }

      id = R.id.house_log_load_new_stories_button;
      RelativeLayout houseLogLoadNewStoriesButton = ViewBindings.findChildViewById(rootView, id);
      if (houseLogLoadNewStoriesButton == null) {
        break missingId;
      }

      id = R.id.house_log_load_new_stories_text;
      TextView houseLogLoadNewStoriesText = ViewBindings.findChildViewById(rootView, id);
      if (houseLogLoadNewStoriesText == null) {
        break missingId;
      }

      id = R.id.house_log_refresh_layout;
      SwipeRefreshLayout houseLogRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (houseLogRefreshLayout == null) {
        break missingId;
      }

      // Reached only when all six lookups succeeded; the cast requires the root to be a
      // CoordinatorLayout.
      return new FragmentHouseLogBinding((CoordinatorLayout) rootView, cellTitleTextview,
          houseLogCurrentDayText, houseLogListview, houseLogLoadNewStoriesButton,
          houseLogLoadNewStoriesText, houseLogRefreshLayout);
    }
    // id holds the last id tried, which is the missing one, and it is turned into its full
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
