/*
 * Binds the lock selection layout: a CoordinatorLayout root, a RecyclerView and three texts.
 * inflate builds the layout and passes its root to bind, which can also run alone. bind resolves
 * four ids in order and throws with the first missing id's resource name. The root is stored a
 * second time as coordinatorLayoutF.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class FragmentSelectCredentialLockBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  /**
   * Stored as found; nothing here sets its adapter or layout manager.
   */
  @NonNull
  public final RecyclerView chooseLockList;

  /**
   * Same object as rootView; both come from casting the root in bind.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayoutF;

  @NonNull
  public final TextView selectCredentialLockContinue;

  @NonNull
  public final TextView selectCredentialLockListTitle;

  @NonNull
  public final TextView selectCredentialLockTitleMessage;

  public FragmentSelectCredentialLockBinding(@NonNull CoordinatorLayout rootView,
      @NonNull RecyclerView chooseLockList, @NonNull CoordinatorLayout coordinatorLayoutF,
      @NonNull TextView selectCredentialLockContinue,
      @NonNull TextView selectCredentialLockListTitle,
      @NonNull TextView selectCredentialLockTitleMessage) {
    this.rootView = rootView;
    this.chooseLockList = chooseLockList;
    this.coordinatorLayoutF = coordinatorLayoutF;
    this.selectCredentialLockContinue = selectCredentialLockContinue;
    this.selectCredentialLockListTitle = selectCredentialLockListTitle;
    this.selectCredentialLockTitleMessage = selectCredentialLockTitleMessage;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSelectCredentialLockBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSelectCredentialLockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the root as the return value; attachToParent true needs a non-null parent for
    // the addView below.
    View root = inflater.inflate(R.layout.fragment_select_credential_lock, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSelectCredentialLockBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be named in the exception.
    int id;
    missingId: {
      // This lookup precedes the root cast, so a missing list throws the NullPointerException even
      // when the root is also the wrong type.
      id = R.id.choose_lock_list;
      RecyclerView chooseLockList = ViewBindings.findChildViewById(rootView, id);
      if (chooseLockList == null) {
        break missingId;
      }

      // A root that is not a CoordinatorLayout but has the list throws ClassCastException here,
      // before the remaining ids are checked.
      CoordinatorLayout coordinatorLayoutF = (CoordinatorLayout) rootView;

      id = R.id.select_credential_lock_continue;
      TextView selectCredentialLockContinue = ViewBindings.findChildViewById(rootView, id);
      if (selectCredentialLockContinue == null) {
        break missingId;
      }

      id = R.id.select_credential_lock_list_title;
      TextView selectCredentialLockListTitle = ViewBindings.findChildViewById(rootView, id);
      if (selectCredentialLockListTitle == null) {
        break missingId;
      }

      id = R.id.select_credential_lock_title_message;
      TextView selectCredentialLockTitleMessage = ViewBindings.findChildViewById(rootView, id);
      if (selectCredentialLockTitleMessage == null) {
        break missingId;
      }

      return new FragmentSelectCredentialLockBinding((CoordinatorLayout) rootView, chooseLockList,
          coordinatorLayoutF, selectCredentialLockContinue, selectCredentialLockListTitle,
          selectCredentialLockTitleMessage);
    }
    // For example, with the title message absent and the other three views present, three lookups
    // pass and id is R.id.select_credential_lock_title_message when its name is fetched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
