/*
 * Binds the activity_premium layout, rooted in a CoordinatorLayout, to typed fields: a drawer, a
 * nested light action bar binding, a carousel frame, a list, a no-device panel with its shop text,
 * a payment button and a swipe-refresh container. inflate builds the tree and hands it to bind.
 * bind checks seven child ids in a fixed order and wraps the action bar in its own binding. It
 * either returns a fully filled binding or throws naming the first absent id.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class ActivityPremiumBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  /**
   * Holds the same object as rootView; bind fills both from the one root view.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayoutA;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final ActionbarLightBinding headerActionBar;

  @NonNull
  public final FrameLayout premiumCarousel;

  @NonNull
  public final RecyclerView premiumList;

  @NonNull
  public final RelativeLayout premiumNodeviceContainer;

  @NonNull
  public final TextView premiumNodeviceShop;

  @NonNull
  public final FloatingActionButton premiumPaymentManage;

  @NonNull
  public final SwipeRefreshLayout premiumSwiperefresh;

  /**
   * Keeps whatever it is given without checks; only bind verifies that each view exists.
   */
  public ActivityPremiumBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout coordinatorLayoutA, @NonNull DrawerLayout drawerLayout,
      @NonNull ActionbarLightBinding headerActionBar, @NonNull FrameLayout premiumCarousel,
      @NonNull RecyclerView premiumList, @NonNull RelativeLayout premiumNodeviceContainer,
      @NonNull TextView premiumNodeviceShop,
      @NonNull FloatingActionButton premiumPaymentManage,
      @NonNull SwipeRefreshLayout premiumSwiperefresh) {
    this.rootView = rootView;
    this.coordinatorLayoutA = coordinatorLayoutA;
    this.drawerLayout = drawerLayout;
    this.headerActionBar = headerActionBar;
    this.premiumCarousel = premiumCarousel;
    this.premiumList = premiumList;
    this.premiumNodeviceContainer = premiumNodeviceContainer;
    this.premiumNodeviceShop = premiumNodeviceShop;
    this.premiumPaymentManage = premiumPaymentManage;
    this.premiumSwiperefresh = premiumSwiperefresh;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Leaves the new root detached, with no parent to supply layout params.
   */
  @NonNull
  public static ActivityPremiumBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPremiumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; addView does it below, so parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_premium, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPremiumBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id for the error below.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root of another type fails with ClassCastException
      // rather than the missing-view error.
      CoordinatorLayout coordinatorLayoutA = (CoordinatorLayout) rootView;

      // id is reassigned before each lookup so that, on a break, it names the view that was not
      // found.
      id = R.id.drawer_layout;
      DrawerLayout drawerLayout = ViewBindings.findChildViewById(rootView, id);
      if (drawerLayout == null) {
        break missingId;
      }

      id = R.id.header_action_bar;
      View headerActionBar = ViewBindings.findChildViewById(rootView, id);
      if (headerActionBar == null) {
        break missingId;
      }
      // Built only after the action bar view is confirmed, so the nested bind never receives null.
      ActionbarLightBinding binding_headerActionBar = ActionbarLightBinding.bind(headerActionBar);

      id = R.id.premium_carousel;
      FrameLayout premiumCarousel = ViewBindings.findChildViewById(rootView, id);
      if (premiumCarousel == null) {
        break missingId;
      }

      id = R.id.premium_list;
      RecyclerView premiumList = ViewBindings.findChildViewById(rootView, id);
      if (premiumList == null) {
        break missingId;
      }

      id = R.id.premium_nodevice_container;
      RelativeLayout premiumNodeviceContainer = ViewBindings.findChildViewById(rootView, id);
      if (premiumNodeviceContainer == null) {
        break missingId;
      }

      id = R.id.premium_nodevice_shop;
      TextView premiumNodeviceShop = ViewBindings.findChildViewById(rootView, id);
      if (premiumNodeviceShop == null) {
        break missingId;
      }

      id = R.id.premium_payment_manage;
      FloatingActionButton premiumPaymentManage = ViewBindings.findChildViewById(rootView, id);
      if (premiumPaymentManage == null) {
        break missingId;
      }

      id = R.id.premium_swiperefresh;
      SwipeRefreshLayout premiumSwiperefresh = ViewBindings.findChildViewById(rootView, id);
      if (premiumSwiperefresh == null) {
        break missingId;
      }

      // Every lookup passed, so all ten constructor arguments are non-null here.
      return new ActivityPremiumBinding((CoordinatorLayout) rootView, coordinatorLayoutA,
          drawerLayout, binding_headerActionBar, premiumCarousel, premiumList,
          premiumNodeviceContainer, premiumNodeviceShop, premiumPaymentManage, premiumSwiperefresh);
    }
    // Example: if premium_list is absent, id still holds R.id.premium_list and the message ends in
    // id/premium_list; the views after it are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
