/*
 * Binds orihs_item_informational_text_block, whose layout is a single TextView. bind makes no id
 * lookups. It checks for null, casts the root to TextView and stores it twice, as rootView and as
 * text, so both fields always refer to the same view. Callers set the block's content through
 * text.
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

public final class OrihsItemInformationalTextBlockBinding implements ViewBinding {
  @NonNull
  public final TextView rootView;

  @NonNull
  public final TextView text;

  public OrihsItemInformationalTextBlockBinding(@NonNull TextView rootView,
      @NonNull TextView text) {
    this.rootView = rootView;
    this.text = text;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static OrihsItemInformationalTextBlockBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OrihsItemInformationalTextBlockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The TextView itself is returned, because attachToRoot is false. The caller can request
    // attachment, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.orihs_item_informational_text_block, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OrihsItemInformationalTextBlockBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is the text view. Any other root class throws ClassCastException here instead of
    // producing a binding.
    TextView text = (TextView) rootView;

    return new OrihsItemInformationalTextBlockBinding((TextView) rootView, text);
  }
}
