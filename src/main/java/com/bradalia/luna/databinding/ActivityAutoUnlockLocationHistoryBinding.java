/*
 * Binds the activity_auto_unlock_location_history layout: a CoordinatorLayout root holding a
 * RecyclerView and a Toolbar. The inflate methods create the tree and delegate to bind, which
 * finds both children by id and returns the instance, or throws naming whichever id was not found
 * first.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class ActivityAutoUnlockLocationHistoryBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  /**
   * Only the RecyclerView itself is bound here; its adapter and layout manager are not set by this
   * class.
   */
  @NonNull
  public final RecyclerView historyRecyclerView;

  @NonNull
  public final Toolbar toolbar;

  public ActivityAutoUnlockLocationHistoryBinding(@NonNull CoordinatorLayout rootView,
      @NonNull RecyclerView historyRecyclerView, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.historyRecyclerView = historyRecyclerView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAutoUnlockLocationHistoryBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null for the addView call. When it is false,
   * parent only lends layout parameters to the inflated root.
   */
  @NonNull
  public static ActivityAutoUnlockLocationHistoryBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_auto_unlock_location_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAutoUnlockLocationHistoryBinding bind(@NonNull View rootView) {
    int id;
    // historyRecyclerView is checked before toolbar, so if both are missing the message names
    // historyRecyclerView.
    missingId: {
      id = R.id.historyRecyclerView;
      RecyclerView historyRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (historyRecyclerView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The CoordinatorLayout cast happens after both lookups succeed, so a root of another type
      // fails with ClassCastException instead of the missing-view message.
      return new ActivityAutoUnlockLocationHistoryBinding((CoordinatorLayout) rootView,
          historyRecyclerView, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
