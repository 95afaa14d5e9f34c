/*
 * Wraps the fragment_bridge_wifi_setup layout in typed, non-null references to its RelativeLayout
 * root and six child views. Both inflate overloads build the view tree and then pass its root to
 * bind. bind looks up each child by id in a fixed order and either returns a filled instance or
 * throws, naming the first id it could not find. Every field is final, so one instance stays tied
 * to the single view tree it was built from, and another tree needs a fresh inflate or bind.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.bradalia.luna.ui.widgets.RippleFrameLayout;

public final class FragmentBridgeWifiSetupBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final RecyclerView bridgeWifiConfigRecycler;

  @NonNull
  public final SwipeRefreshLayout bridgeWifiConfigRefresh;

  @NonNull
  public final TextView bridgeWifiConfigTitle;

  @NonNull
  public final FrameLayout bridgeWifiFrame;

  @NonNull
  public final TextView footerRightButton;

  @NonNull
  public final RippleFrameLayout footerRightButtonContainer;

  /**
   * Takes views that bind has already resolved and does no checking of its own, so calling it
   * directly skips the missing-view check.
   */
  public FragmentBridgeWifiSetupBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView bridgeWifiConfigRecycler,
      @NonNull SwipeRefreshLayout bridgeWifiConfigRefresh,
      @NonNull TextView bridgeWifiConfigTitle, @NonNull FrameLayout bridgeWifiFrame,
      @NonNull TextView footerRightButton,
      @NonNull RippleFrameLayout footerRightButtonContainer) {
    this.rootView = rootView;
    this.bridgeWifiConfigRecycler = bridgeWifiConfigRecycler;
    this.bridgeWifiConfigRefresh = bridgeWifiConfigRefresh;
    this.bridgeWifiConfigTitle = bridgeWifiConfigTitle;
    this.bridgeWifiFrame = bridgeWifiFrame;
    this.footerRightButton = footerRightButton;
    this.footerRightButtonContainer = footerRightButtonContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBridgeWifiSetupBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the inflater drops the root's XML layout params and the view comes back
    // detached; the caller must add it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBridgeWifiSetupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root. Attaching is
    // done separately below, so bind always receives the inflated root and not the parent, which
    // inflating with attach set to true would return.
    View root = inflater.inflate(R.layout.fragment_bridge_wifi_setup, parent, false);
    // When attachToParent is true, parent must be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBridgeWifiSetupBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.bridge_wifi_config_recycler;
      RecyclerView bridgeWifiConfigRecycler = ViewBindings.findChildViewById(rootView, id);
      if (bridgeWifiConfigRecycler == null) {
        break missingId;
      }

      id = R.id.bridge_wifi_config_refresh;
      SwipeRefreshLayout bridgeWifiConfigRefresh = ViewBindings.findChildViewById(rootView, id);
      if (bridgeWifiConfigRefresh == null) {
        break missingId;
      }

      id = R.id.bridge_wifi_config_title;
      TextView bridgeWifiConfigTitle = ViewBindings.findChildViewById(rootView, id);
      if (bridgeWifiConfigTitle == null) {
        break missingId;
      }

      id = R.id.bridge_wifi_frame;
      FrameLayout bridgeWifiFrame = ViewBindings.findChildViewById(rootView, id);
      if (bridgeWifiFrame == null) {
        break missingId;
      }

      id = R.id.footer_right_button;
      TextView footerRightButton = ViewBindings.findChildViewById(rootView, id);
      if (footerRightButton == null) {
        break missingId;
      }

      id = R.id.footer_right_button_container;
      RippleFrameLayout footerRightButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (footerRightButtonContainer == null) {
        break missingId;
      }

      // The cast expects the layout's top element to be a RelativeLayout; a root of any other type
      // throws ClassCastException here.
      return new FragmentBridgeWifiSetupBinding((RelativeLayout) rootView,
          bridgeWifiConfigRecycler, bridgeWifiConfigRefresh, bridgeWifiConfigTitle,
          bridgeWifiFrame, footerRightButton, footerRightButtonContainer);
    }
    // Example: if the recycler, refresh and title are found but bridge_wifi_frame is absent, id
    // was last set to R.id.bridge_wifi_frame, so the message ends with that full resource name, in
    // the form package:id/bridge_wifi_frame.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
