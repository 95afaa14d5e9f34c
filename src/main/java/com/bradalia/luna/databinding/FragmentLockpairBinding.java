/*
 * Binds the fragment_lockpair layout: a CoordinatorLayout root with a divider, a header text, a
 * top message text, a ListView and a ViewStub, each held in a final field. inflate creates the
 * tree and hands the root to bind, which looks up the children in order and throws a
 * NullPointerException naming the first absent id. The ViewStub is stored as found. Inflating it
 * later replaces the stub in the tree, and the field still points at the stub, not at the view it
 * inflates into.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class FragmentLockpairBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  /**
   * Same object as rootView; bind fills it from the cast root, not by an id lookup.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayoutF;

  /**
   * Typed as a plain View, so any view class carrying this id satisfies the lookup.
   */
  @NonNull
  public final View pairlockBottomDivider;

  @NonNull
  public final TextView pairlockListHeader;

  @NonNull
  public final ListView pairlockListview;

  @NonNull
  public final TextView pairlockMessageTop;

  @NonNull
  public final ViewStub pairlockSelectHouseStub;

  /**
   * Assigns the views without checks; only bind guarantees that each one was found.
   */
  public FragmentLockpairBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout coordinatorLayoutF, @NonNull View pairlockBottomDivider,
      @NonNull TextView pairlockListHeader, @NonNull ListView pairlockListview,
      @NonNull TextView pairlockMessageTop, @NonNull ViewStub pairlockSelectHouseStub) {
    this.rootView = rootView;
    this.coordinatorLayoutF = coordinatorLayoutF;
    this.pairlockBottomDivider = pairlockBottomDivider;
    this.pairlockListHeader = pairlockListHeader;
    this.pairlockListview = pairlockListview;
    this.pairlockMessageTop = pairlockMessageTop;
    this.pairlockSelectHouseStub = pairlockSelectHouseStub;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLockpairBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLockpairBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent gives the root proper layout params, and false makes the inflater return the
    // CoordinatorLayout itself rather than the parent.
    View root = inflater.inflate(R.layout.fragment_lockpair, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLockpairBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    missingId: {
      // Cast first, so a root that is not a CoordinatorLayout throws ClassCastException before any
      // child is checked.
      CoordinatorLayout coordinatorLayoutF = (CoordinatorLayout) rootView;

      id = R.id.pairlock_bottom_divider;
      View pairlockBottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (pairlockBottomDivider == null) {
        break missingId;
      }

      id = R.id.pairlock_list_header;
      TextView pairlockListHeader = ViewBindings.findChildViewById(rootView, id);
      if (pairlockListHeader == null) {
        break missingId;
      }

      id = R.id.pairlock_listview;
      ListView pairlockListview = ViewBindings.findChildViewById(rootView, id);
      if (pairlockListview == null) {
        break missingId;
      }

      id = R.id.pairlock_message_top;
      TextView pairlockMessageTop = ViewBindings.findChildViewById(rootView, id);
      if (pairlockMessageTop == null) {
        break missingId;
      }

      id = R.id.pairlock_select_house_stub;
      ViewStub pairlockSelectHouseStub = ViewBindings.findChildViewById(rootView, id);
      if (pairlockSelectHouseStub == null) {
        break missingId;
      }

      return new FragmentLockpairBinding((CoordinatorLayout) rootView, coordinatorLayoutF,
          pairlockBottomDivider, pairlockListHeader, pairlockListview, pairlockMessageTop,
          pairlockSelectHouseStub);
    }
    // Example: if pairlock_bottom_divider and pairlock_list_header are found but pairlock_listview
    // is not, the third check breaks out and the message names the resource for
    // R.id.pairlock_listview.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
