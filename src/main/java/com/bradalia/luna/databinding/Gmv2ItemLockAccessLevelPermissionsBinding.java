/*
 * Wraps a layout whose root is one TextView: inflate builds the view from its layout resource and
 * hands it to bind, which casts the root and stores it twice, so root and text are the same object
 * and setting text on either changes the one label.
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

public final class Gmv2ItemLockAccessLevelPermissionsBinding implements ViewBinding {
  @NonNull
  public final TextView root;

  @NonNull
  public final TextView text;

  public Gmv2ItemLockAccessLevelPermissionsBinding(@NonNull TextView root,
      @NonNull TextView text) {
    this.root = root;
    this.text = text;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return root;
  }

  @NonNull
  public static Gmv2ItemLockAccessLevelPermissionsBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Gmv2ItemLockAccessLevelPermissionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater give the root layout params suited to that container, while
    // attaching waits for the explicit addView; attachToParent true with a null parent throws
    // NullPointerException there.
    View root = inflater.inflate(R.layout.gmv2_item_lock_access_level_permissions, parent, false
        );
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Gmv2ItemLockAccessLevelPermissionsBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    TextView text = (TextView) rootView;

    return new Gmv2ItemLockAccessLevelPermissionsBinding((TextView) rootView, text);
  }
}
