/*
 * Binds the dialogfragment_airbnb layout to typed fields. inflate builds the view tree and hands
 * its root to bind. bind looks up each required child by id, throws on the first one that is
 * absent, and calls the constructor only after all are found. The fields are final, so callers
 * read the views through them instead of searching the tree again. Whether you call inflate or
 * bind directly, the root must be a CoordinatorLayout, or the casts in bind throw
 * ClassCastException.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class DialogfragmentAirbnbBinding implements ViewBinding {
  /**
   * The top view of the layout, which getRoot returns; bind passes this same object here and as
   * airbnbCoordinatorLayout, so the two fields refer to one view.
   */
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final CoordinatorLayout airbnbCoordinatorLayout;

  @NonNull
  public final TextView chooseLockHeaderText;

  @NonNull
  public final RecyclerView houseRecyclerView;

  @NonNull
  public final TextView keypadInstructionPopup;

  @NonNull
  public final Button saveListingButton;

  @NonNull
  public final Toolbar toolbar;

  public DialogfragmentAirbnbBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout airbnbCoordinatorLayout, @NonNull TextView chooseLockHeaderText,
      @NonNull RecyclerView houseRecyclerView, @NonNull TextView keypadInstructionPopup,
      @NonNull Button saveListingButton, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.airbnbCoordinatorLayout = airbnbCoordinatorLayout;
    this.chooseLockHeaderText = chooseLockHeaderText;
    this.houseRecyclerView = houseRecyclerView;
    this.keypadInstructionPopup = keypadInstructionPopup;
    this.saveListingButton = saveListingButton;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogfragmentAirbnbBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a parent and is not attached to
    // anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogfragmentAirbnbBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root, and
    // attaching is done by hand below. With attachToParent true, a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.dialogfragment_airbnb, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogfragmentAirbnbBinding bind(@NonNull View rootView) {
    // The child lookups below search only beneath the root, so the root itself is taken by a cast
    // rather than by id.
    CoordinatorLayout airbnbCoordinatorLayout = (CoordinatorLayout) rootView;

    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // A break leaves id naming the view that was not found, while reaching the end of the block
    // returns the binding. The lookups run in a fixed order, so only the first absent view is
    // reported.
    missingId: {
      id = R.id.choose_lock_header_text;
      TextView chooseLockHeaderText = ViewBindings.findChildViewById(rootView, id);
      if (chooseLockHeaderText == null) {
        break missingId;
      }

      id = R.id.house_recycler_view;
      RecyclerView houseRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (houseRecyclerView == null) {
        break missingId;
      }

      id = R.id.keypad_instruction_popup;
      TextView keypadInstructionPopup = ViewBindings.findChildViewById(rootView, id);
      if (keypadInstructionPopup == null) {
        break missingId;
      }

      id = R.id.save_listing_button;
      Button saveListingButton = ViewBindings.findChildViewById(rootView, id);
      if (saveListingButton == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new DialogfragmentAirbnbBinding((CoordinatorLayout) rootView,
          airbnbCoordinatorLayout, chooseLockHeaderText, houseRecyclerView,
          keypadInstructionPopup, saveListingButton, toolbar);
    }
    // For example, if every view except the toolbar is found, id still holds R.id.toolbar and the
    // message ends with its full name in package:id/toolbar form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
