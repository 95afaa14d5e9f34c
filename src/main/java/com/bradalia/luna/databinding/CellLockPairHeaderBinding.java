/*
 * Wraps the cell_lock_pair_header layout, whose root is itself the one bound view, so rootView and
 * lockPairingHeader refer to the same TextView. Callers inflate the layout or pass an existing
 * root to bind, then read the public fields.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bradalia.luna.R;

public final class CellLockPairHeaderBinding implements ViewBinding {
  @NonNull
  public final TextView rootView;

  @NonNull
  public final TextView lockPairingHeader;

  public CellLockPairHeaderBinding(@NonNull TextView rootView,
      @NonNull TextView lockPairingHeader) {
    this.rootView = rootView;
    this.lockPairingHeader = lockPairingHeader;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static CellLockPairHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellLockPairHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the call returns the new root, not the parent; passing the parent
    // still gives the root its layout parameters.
    View root = inflater.inflate(R.layout.cell_lock_pair_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellLockPairHeaderBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a TextView fails here with ClassCastException.
    TextView lockPairingHeader = (TextView) rootView;

    return new CellLockPairHeaderBinding((TextView) rootView, lockPairingHeader);
  }
}
