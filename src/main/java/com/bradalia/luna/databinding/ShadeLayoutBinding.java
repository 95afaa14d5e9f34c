/*
 * Binds the shade_layout layout, whose root is a plain View exposed both as rootView and as shade.
 * bind accepts a root of any View type, because neither field needs a cast.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bradalia.luna.R;

public final class ShadeLayoutBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final View shade;

  public ShadeLayoutBinding(@NonNull View rootView, @NonNull View shade) {
    this.rootView = rootView;
    this.shade = shade;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ShadeLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShadeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.shade_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShadeLayoutBinding bind(@NonNull View rootView) {
    // Rejects null up front; otherwise a binding whose two fields are both null would be returned.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The same view fills both fields, so changing shade's visibility or alpha changes the root.
    return new ShadeLayoutBinding(rootView, rootView);
  }
}
