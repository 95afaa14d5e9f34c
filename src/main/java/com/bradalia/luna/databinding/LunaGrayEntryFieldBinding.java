/*
 * Holds typed references to the views of luna_gray_entry_field: a LinearLayout root with one
 * Material text input field. inflate creates the layout detached, optionally adds it to a parent
 * and passes the root to bind. bind finds the input field by ID and throws a NullPointerException
 * with its resource name if it is absent.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.google.android.material.textfield.TextInputEditText;

public final class LunaGrayEntryFieldBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextInputEditText entryField;

  public LunaGrayEntryFieldBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText entryField) {
    this.rootView = rootView;
    this.entryField = entryField;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LunaGrayEntryFieldBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LunaGrayEntryFieldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is given only for layout params; attaching, if requested, is done below with addView.
    View root = inflater.inflate(R.layout.luna_gray_entry_field, parent, false);
    if (attachToParent) {
      // A null parent here throws when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LunaGrayEntryFieldBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup, id always holds R.id.entry_field when the block is left.
    missingId: {
      id = R.id.entry_field;
      TextInputEditText entryField = ViewBindings.findChildViewById(rootView, id);
      if (entryField == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new LunaGrayEntryFieldBinding((LinearLayout) rootView, entryField);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
