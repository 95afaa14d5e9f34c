/*
 * Wraps the section-header layout, whose root is a single TextView. inflate builds it from its
 * resource and calls bind, which needs no lookups: it casts the root and stores it as both root
 * and acmHeaderText.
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

public final class Gmv2ItemSectionHeaderBinding implements ViewBinding {
  @NonNull
  public final TextView root;

  @NonNull
  public final TextView acmHeaderText;

  public Gmv2ItemSectionHeaderBinding(@NonNull TextView root, @NonNull TextView acmHeaderText) {
    this.root = root;
    this.acmHeaderText = acmHeaderText;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return root;
  }

  @NonNull
  public static Gmv2ItemSectionHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Gmv2ItemSectionHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives the root its layout params; it is attached only through addView below,
    // which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.gmv2_item_section_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Gmv2ItemSectionHeaderBinding bind(@NonNull View rootView) {
    // Without this check a null root would cast to null and yield a binding with null fields; the
    // message names the parameter.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is itself the header text, so acmHeaderText and root are one TextView; a root of
    // another class throws ClassCastException here.
    TextView acmHeaderText = (TextView) rootView;

    return new Gmv2ItemSectionHeaderBinding((TextView) rootView, acmHeaderText);
  }
}
