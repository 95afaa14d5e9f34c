/*
 * Holds typed references to the views of the activity_auto_unlock_advanced layout, so callers can
 * reach them without their own lookups. Callers either inflate the layout through an inflate
 * method, which passes the new tree to bind, or call bind directly on a tree that already exists.
 * bind resolves seventeen child ids in a fixed order. It then either builds the instance or
 * throws, naming the first id it could not find. Once built, every field is final and refers to a
 * view in the tree that getRoot returns.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class ActivityAutoUnlockAdvancedBinding implements ViewBinding {
  /**
   * The root is the very view handed to bind, cast to its concrete type, rather than the result of
   * a lookup.
   */
  @NonNull
  public final CoordinatorLayout rootView;

  /**
   * Each view field is set once in the constructor. When the instance comes from bind, no field is
   * null, because bind returns only after every lookup has passed its null check.
   */
  @NonNull
  public final TextView changeLocation;

  @NonNull
  public final FrameLayout changeLocationLayout;

  @NonNull
  public final FrameLayout historyContainter;

  @NonNull
  public final TextView homeLocation;

  @NonNull
  public final ConstraintLayout homeLocationLayout;

  @NonNull
  public final ImageView houseLocationIcon;

  @NonNull
  public final FrameLayout mapLayout;

  @NonNull
  public final ImageView modeArrow;

  @NonNull
  public final TextView modeExplained;

  @NonNull
  public final ImageView modeHouse;

  @NonNull
  public final TextView modeTitle;

  @NonNull
  public final TextView modesChangeExplained;

  /**
   * The field name is the camel-case form of the id notifications_divider, just as wifi_container
   * and wifi_header become wifiContainer and wifiHeader.
   */
  @NonNull
  public final View notificationsDivider;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView viewHistory;

  @NonNull
  public final FrameLayout wifiContainer;

  @NonNull
  public final TextView wifiHeader;

  /**
   * Stores the references exactly as given and checks nothing. A caller using this constructor
   * instead of bind must supply non-null views itself.
   */
  public ActivityAutoUnlockAdvancedBinding(@NonNull CoordinatorLayout rootView,
      @NonNull TextView changeLocation, @NonNull FrameLayout changeLocationLayout,
      @NonNull FrameLayout historyContainter, @NonNull TextView homeLocation,
      @NonNull ConstraintLayout homeLocationLayout, @NonNull ImageView houseLocationIcon,
      @NonNull FrameLayout mapLayout, @NonNull ImageView modeArrow,
      @NonNull TextView modeExplained, @NonNull ImageView modeHouse, @NonNull TextView modeTitle,
      @NonNull TextView modesChangeExplained, @NonNull View notificationsDivider,
      @NonNull Toolbar toolbar, @NonNull TextView viewHistory, @NonNull FrameLayout wifiContainer,
      @NonNull TextView wifiHeader) {
    this.rootView = rootView;
    this.changeLocation = changeLocation;
    this.changeLocationLayout = changeLocationLayout;
    this.historyContainter = historyContainter;
    this.homeLocation = homeLocation;
    this.homeLocationLayout = homeLocationLayout;
    this.houseLocationIcon = houseLocationIcon;
    this.mapLayout = mapLayout;
    this.modeArrow = modeArrow;
    this.modeExplained = modeExplained;
    this.modeHouse = modeHouse;
    this.modeTitle = modeTitle;
    this.modesChangeExplained = modesChangeExplained;
    this.notificationsDivider = notificationsDivider;
    this.toolbar = toolbar;
    this.viewHistory = viewHistory;
    this.wifiContainer = wifiContainer;
    this.wifiHeader = wifiHeader;
  }

  /**
   * Returns the root with its CoordinatorLayout type, narrowing the plain View type that
   * ViewBinding declares, so callers need no cast.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAutoUnlockAdvancedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAutoUnlockAdvancedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can derive the root's layout parameters from it, but
    // attachToRoot is false. Attaching happens through addView below, so bind always receives the
    // inflated layout's own root.
    View root = inflater.inflate(R.layout.activity_auto_unlock_advanced, parent, false);
    // attachToParent set to true needs a non-null parent; with a null parent, addView throws
    // before any binding takes place.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAutoUnlockAdvancedBinding bind(@NonNull View rootView) {
    // id is declared outside the labeled block so that its last value survives a break and tells
    // the code after the block which lookup failed.
    int id;
    // Each step sets id, looks the view up in rootView's tree and breaks out on null, so later ids
    // are never checked. For example, if modeArrow and toolbar are both absent, the seven lookups
    // before modeArrow succeed, id holds R.id.modeArrow, and only that id is reported.
    missingId: {
      id = R.id.changeLocation;
      TextView changeLocation = ViewBindings.findChildViewById(rootView, id);
      if (changeLocation == null) {
        break missingId;
      }

      id = R.id.changeLocationLayout;
      FrameLayout changeLocationLayout = ViewBindings.findChildViewById(rootView, id);
      if (changeLocationLayout == null) {
        break missingId;
      }

      id = R.id.historyContainter;
      FrameLayout historyContainter = ViewBindings.findChildViewById(rootView, id);
      if (historyContainter == null) {
        break missingId;
      }

      id = R.id.homeLocation;
      TextView homeLocation = ViewBindings.findChildViewById(rootView, id);
      if (homeLocation == null) {
        break missingId;
      }

      id = R.id.homeLocationLayout;
      ConstraintLayout homeLocationLayout = ViewBindings.findChildViewById(rootView, id);
      if (homeLocationLayout == null) {
        break missingId;
      }

      id = R.id.houseLocationIcon;
      ImageView houseLocationIcon = ViewBindings.findChildViewById(rootView, id);
      if (houseLocationIcon == null) {
        break missingId;
      }

      id = R.id.mapLayout;
      FrameLayout mapLayout = ViewBindings.findChildViewById(rootView, id);
      if (mapLayout == null) {
        break missingId;
      }

      id = R.id.modeArrow;
      ImageView modeArrow = ViewBindings.findChildViewById(rootView, id);
      if (modeArrow == null) {
        break missingId;
      }

      id = R.id.modeExplained;
      TextView modeExplained = ViewBindings.findChildViewById(rootView, id);
      if (modeExplained == null) {
        break missingId;
      }

      id = R.id.modeHouse;
      ImageView modeHouse = ViewBindings.findChildViewById(rootView, id);
      if (modeHouse == null) {
        break missingId;
      }

      id = R.id.modeTitle;
      TextView modeTitle = ViewBindings.findChildViewById(rootView, id);
      if (modeTitle == null) {
        break missingId;
      }

      id = R.id.modesChangeExplained;
      TextView modesChangeExplained = ViewBindings.findChildViewById(rootView, id);
      if (modesChangeExplained == null) {
        break missingId;
      }

      id = R.id.notifications_divider;
      View notificationsDivider = ViewBindings.findChildViewById(rootView, id);
      if (notificationsDivider == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.viewHistory;
      TextView viewHistory = ViewBindings.findChildViewById(rootView, id);
      if (viewHistory == null) {
        break missingId;
      }

      id = R.id.wifi_container;
      FrameLayout wifiContainer = ViewBindings.findChildViewById(rootView, id);
      if (wifiContainer == null) {
        break missingId;
      }

      id = R.id.wifi_header;
      TextView wifiHeader = ViewBindings.findChildViewById(rootView, id);
      if (wifiHeader == null) {
        break missingId;
      }

      // This line is reached only when all seventeen lookups have succeeded. The cast throws
      // ClassCastException if rootView is not a CoordinatorLayout, a check that comes only after
      // every child was found.
      return new ActivityAutoUnlockAdvancedBinding((CoordinatorLayout) rootView, changeLocation,
          changeLocationLayout, historyContainter, homeLocation, homeLocationLayout,
          houseLocationIcon, mapLayout, modeArrow, modeExplained, modeHouse, modeTitle,
          modesChangeExplained, notificationsDivider, toolbar, viewHistory, wifiContainer,
          wifiHeader);
    }
    // Turns the number into its full name, such as "com.bradalia.luna:id/toolbar", so the exception
    // names the missing view instead of a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is an unchecked NullPointerException, so callers of bind and inflate need no try
    // block, but a layout without a required id stops them at once.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
