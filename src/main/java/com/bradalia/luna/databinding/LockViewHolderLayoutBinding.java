/*
 * Holds typed references to the views of lock_view_holder_layout: a RelativeLayout root with a
 * checked-state image and a name text view. inflate creates the layout, optionally adds it to a
 * parent and passes the root to bind; bind can also be called on a root inflated elsewhere. bind
 * finds both children by ID and throws a NullPointerException naming the first ID it cannot find.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class LockViewHolderLayoutBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView lockCheckedState;

  @NonNull
  public final TextView lockName;

  public LockViewHolderLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView lockCheckedState, @NonNull TextView lockName) {
    this.rootView = rootView;
    this.lockCheckedState = lockCheckedState;
    this.lockName = lockName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LockViewHolderLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LockViewHolderLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the returned root is the layout's own root, with layout params taken
    // from parent when one is given.
    View root = inflater.inflate(R.layout.lock_view_holder_layout, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LockViewHolderLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in order, and a missing child breaks out with id set to it; if lock_name is
    // absent, the message names lock_name even though the image was found.
    missingId: {
      id = R.id.lock_checked_state;
      ImageView lockCheckedState = ViewBindings.findChildViewById(rootView, id);
      if (lockCheckedState == null) {
        break missingId;
      }

      id = R.id.lock_name;
      TextView lockName = ViewBindings.findChildViewById(rootView, id);
      if (lockName == null) {
        break missingId;
      }

      // The cast assumes the layout root is a RelativeLayout and throws ClassCastException
      // otherwise.
      return new LockViewHolderLayoutBinding((RelativeLayout) rootView, lockCheckedState, lockName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
