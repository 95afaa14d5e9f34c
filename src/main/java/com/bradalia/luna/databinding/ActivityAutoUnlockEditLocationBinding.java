/*
 * Gives typed access to the five child views of the activity_auto_unlock_edit_location layout and
 * to its RelativeLayout root. Both inflate methods inflate the layout and then call bind, which is
 * also public for a tree inflated elsewhere. bind looks up each child by id in a fixed order. It
 * either returns a fully populated instance or throws for the first id that is absent.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class ActivityAutoUnlockEditLocationBinding implements ViewBinding {
  /**
   * The same view bind received, cast to RelativeLayout; getRoot returns it with that type.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ConstraintLayout homeLocationLayout;

  @NonNull
  public final ImageView houseLocationIcon;

  @NonNull
  public final FrameLayout mapLayout;

  @NonNull
  public final Button saveLocationButton;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Assigns the references without checks, so non-null views are guaranteed only on instances
   * created by bind.
   */
  public ActivityAutoUnlockEditLocationBinding(@NonNull RelativeLayout rootView,
      @NonNull ConstraintLayout homeLocationLayout, @NonNull ImageView houseLocationIcon,
      @NonNull FrameLayout mapLayout, @NonNull Button saveLocationButton,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.homeLocationLayout = homeLocationLayout;
    this.houseLocationIcon = houseLocationIcon;
    this.mapLayout = mapLayout;
    this.saveLocationButton = saveLocationButton;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAutoUnlockEditLocationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true, the root is added to parent as its last child, and parent must not
   * be null. With false, parent only supplies layout parameters and the caller attaches the root
   * later.
   */
  @NonNull
  public static ActivityAutoUnlockEditLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_auto_unlock_edit_location, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAutoUnlockEditLocationBinding bind(@NonNull View rootView) {
    int id;
    // The ids are tried in the order homeLocationLayout, houseLocationIcon, mapLayout,
    // saveLocationButton, toolbar. If saveLocationButton is missing, for example, the first three
    // succeed, id holds R.id.saveLocationButton when the break leaves the block, and toolbar is
    // never looked up.
    missingId: {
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

      id = R.id.saveLocationButton;
      Button saveLocationButton = ViewBindings.findChildViewById(rootView, id);
      if (saveLocationButton == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast runs only after all five children were found; a root that is not a RelativeLayout
      // then fails with ClassCastException rather than the missing-view message.
      return new ActivityAutoUnlockEditLocationBinding((RelativeLayout) rootView,
          homeLocationLayout, houseLocationIcon, mapLayout, saveLocationButton, toolbar);
    }
    // id still holds the value that caused the break, so the message names exactly one missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
