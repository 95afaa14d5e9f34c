/*
 * Gives typed access to the views of the activity_auto_unlock_wifi_settings layout: the inflate
 * overloads build the tree and pass its root to bind. bind looks up eleven child views by ID in
 * turn and stops at the first one missing, reporting it by resource name in a
 * NullPointerException. When all are found, it casts the root to RelativeLayout and stores every
 * reference in public final fields, which hold no state beyond those references.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class ActivityAutoUnlockWifiSettingsBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final Button addNetworkButton;

  @NonNull
  public final TextView addNetworkInstructions;

  @NonNull
  public final TextView currentNetworkTitle;

  @NonNull
  public final TextView detailsText;

  /**
   * Both dividers are plain View references, so bind accepts any view class for them.
   */
  @NonNull
  public final View dividerFirst;

  @NonNull
  public final View dividerSecond;

  @NonNull
  public final TextView homeNetworks;

  @NonNull
  public final ImageView networkDropArrow;

  @NonNull
  public final TextView networkPicker;

  /**
   * Only located here; bind sets no adapter or layout manager, so the caller must attach them
   * before the list can show items.
   */
  @NonNull
  public final RecyclerView networksRecyclerView;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Assigns each reference once and does no checks, so direct callers are responsible for passing
   * the right views.
   */
  public ActivityAutoUnlockWifiSettingsBinding(@NonNull RelativeLayout rootView,
      @NonNull Button addNetworkButton, @NonNull TextView addNetworkInstructions,
      @NonNull TextView currentNetworkTitle, @NonNull TextView detailsText,
      @NonNull View dividerFirst, @NonNull View dividerSecond, @NonNull TextView homeNetworks,
      @NonNull ImageView networkDropArrow, @NonNull TextView networkPicker,
      @NonNull RecyclerView networksRecyclerView, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.addNetworkButton = addNetworkButton;
    this.addNetworkInstructions = addNetworkInstructions;
    this.currentNetworkTitle = currentNetworkTitle;
    this.detailsText = detailsText;
    this.dividerFirst = dividerFirst;
    this.dividerSecond = dividerSecond;
    this.homeNetworks = homeNetworks;
    this.networkDropArrow = networkDropArrow;
    this.networkPicker = networkPicker;
    this.networksRecyclerView = networksRecyclerView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAutoUnlockWifiSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent and false; the root's layout params are not resolved against
    // any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAutoUnlockWifiSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false gives the root matching layout params while
    // leaving attachment to the check below.
    View root = inflater.inflate(R.layout.activity_auto_unlock_wifi_settings, parent, false);
    // addView is called on parent directly, so true here needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAutoUnlockWifiSettingsBinding bind(@NonNull View rootView) {
    int id;
    // The value of id at a break is the first missing view in this order; if networkPicker is
    // absent, the eight lookups before it succeed and networksRecyclerView and toolbar are never
    // searched.
    missingId: {
      id = R.id.add_network_button;
      // findChildViewById searches below the root, and the returned view is cast to Button here,
      // so a matching ID on another widget class throws ClassCastException instead of being
      // reported as missing.
      Button addNetworkButton = ViewBindings.findChildViewById(rootView, id);
      if (addNetworkButton == null) {
        break missingId;
      }

      id = R.id.addNetworkInstructions;
      TextView addNetworkInstructions = ViewBindings.findChildViewById(rootView, id);
      if (addNetworkInstructions == null) {
        break missingId;
      }

      id = R.id.currentNetworkTitle;
      TextView currentNetworkTitle = ViewBindings.findChildViewById(rootView, id);
      if (currentNetworkTitle == null) {
        break missingId;
      }

      id = R.id.details_text;
      TextView detailsText = ViewBindings.findChildViewById(rootView, id);
      if (detailsText == null) {
        break missingId;
      }

      id = R.id.divider_first;
      View dividerFirst = ViewBindings.findChildViewById(rootView, id);
      if (dividerFirst == null) {
        break missingId;
      }

      id = R.id.divider_second;
      View dividerSecond = ViewBindings.findChildViewById(rootView, id);
      if (dividerSecond == null) {
        break missingId;
      }

      id = R.id.home_networks;
      TextView homeNetworks = ViewBindings.findChildViewById(rootView, id);
      if (homeNetworks == null) {
        break missingId;
      }

      id = R.id.networkDropArrow;
      ImageView networkDropArrow = ViewBindings.findChildViewById(rootView, id);
      if (networkDropArrow == null) {
        break missingId;
      }

      id = R.id.networkPicker;
      TextView networkPicker = ViewBindings.findChildViewById(rootView, id);
      if (networkPicker == null) {
        break missingId;
      }

      id = R.id.networksRecyclerView;
      RecyclerView networksRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (networksRecyclerView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // If several descendants share this ID, the one under the earliest child of the root is
      // returned, because findChildViewById tries the root's children in order.
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeed; the root cast comes last and throws
      // ClassCastException if the layout root is not a RelativeLayout.
      return new ActivityAutoUnlockWifiSettingsBinding((RelativeLayout) rootView, addNetworkButton,
          addNetworkInstructions, currentNetworkTitle, detailsText, dividerFirst, dividerSecond,
          homeNetworks, networkDropArrow, networkPicker, networksRecyclerView, toolbar);
    }
    // Resolves the numeric ID to its package:type/entry name so the message shows which view was
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
