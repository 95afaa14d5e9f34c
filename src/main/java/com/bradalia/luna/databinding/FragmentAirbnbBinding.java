/*
 * Gives typed access to the views of the fragment_airbnb layout: a CoordinatorLayout root with a
 * message TextView, an ImageView and a RecyclerView. Both inflate overloads end in bind. bind
 * checks the three child ids in order and builds the instance only when all are found.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class FragmentAirbnbBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final TextView airbnbMessageTop;

  /**
   * Holds the same object as rootView, because bind fills it from the root itself rather than from
   * a child lookup.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayoutAirbnb;

  @NonNull
  public final ImageView imageAirbnb;

  @NonNull
  public final RecyclerView listingsRecyclerView;

  public FragmentAirbnbBinding(@NonNull CoordinatorLayout rootView,
      @NonNull TextView airbnbMessageTop, @NonNull CoordinatorLayout coordinatorLayoutAirbnb,
      @NonNull ImageView imageAirbnb, @NonNull RecyclerView listingsRecyclerView) {
    this.rootView = rootView;
    this.airbnbMessageTop = airbnbMessageTop;
    this.coordinatorLayoutAirbnb = coordinatorLayoutAirbnb;
    this.imageAirbnb = imageAirbnb;
    this.listingsRecyclerView = listingsRecyclerView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAirbnbBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAirbnbBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout params. The add below requires a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_airbnb, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAirbnbBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out and reports its id.
    int id;
    missingId: {
      id = R.id.airbnb_message_top;
      TextView airbnbMessageTop = ViewBindings.findChildViewById(rootView, id);
      if (airbnbMessageTop == null) {
        break missingId;
      }

      // Taken from the root by cast rather than looked up, so it can never be reported missing. A
      // root of another type throws ClassCastException here, before the image and list are
      // checked.
      CoordinatorLayout coordinatorLayoutAirbnb = (CoordinatorLayout) rootView;

      id = R.id.image_airbnb;
      ImageView imageAirbnb = ViewBindings.findChildViewById(rootView, id);
      if (imageAirbnb == null) {
        break missingId;
      }

      id = R.id.listings_recycler_view;
      RecyclerView listingsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (listingsRecyclerView == null) {
        break missingId;
      }

      return new FragmentAirbnbBinding((CoordinatorLayout) rootView, airbnbMessageTop,
          coordinatorLayoutAirbnb, imageAirbnb, listingsRecyclerView);
    }
    // With the image missing, id is image_airbnb and the message reads "Missing required view with
    // ID:" followed by package:id/image_airbnb.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
