/*
 * Binds the dialog_with_edit_text layout, exposing a TextInputLayout and a TextInputEditText under
 * a LinearLayout root. inflate builds the tree and hands its root to bind. bind finds both views
 * by ID anywhere below the root, so nesting depth does not matter. If either is missing, bind
 * throws a NullPointerException carrying that ID's resource name.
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
import com.google.android.material.textfield.TextInputLayout;

public final class DialogWithEditTextBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextInputEditText dialogInputInner;

  @NonNull
  public final TextInputLayout dialogNameInput;

  public DialogWithEditTextBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText dialogInputInner, @NonNull TextInputLayout dialogNameInput) {
    this.rootView = rootView;
    this.dialogInputInner = dialogInputInner;
    this.dialogNameInput = dialogNameInput;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogWithEditTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogWithEditTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached keeps the returned view as the layout root; addView below attaches it
    // only when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_with_edit_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogWithEditTextBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // dialogInputInner is checked first, so if both views are missing only dialog_input_inner is
      // reported.
      id = R.id.dialog_input_inner;
      TextInputEditText dialogInputInner = ViewBindings.findChildViewById(rootView, id);
      if (dialogInputInner == null) {
        break missingId;
      }

      id = R.id.dialog_name_input;
      TextInputLayout dialogNameInput = ViewBindings.findChildViewById(rootView, id);
      if (dialogNameInput == null) {
        break missingId;
      }

      return new DialogWithEditTextBinding((LinearLayout) rootView, dialogInputInner,
          dialogNameInput);
    }
    // Reached only by a break, with id naming whichever of the two lookups returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
