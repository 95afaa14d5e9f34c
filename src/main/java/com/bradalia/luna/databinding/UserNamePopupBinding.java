/*
 * Binds the user_name_popup layout: a LinearLayout root holding two TextInputEditText fields, one
 * for a first name and one for a last name. Both inflate overloads end in bind, which looks the
 * fields up by ID and throws a NullPointerException naming the first ID it could not find, so
 * callers reading the two fields never get null from a binding made by bind.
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

public final class UserNamePopupBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextInputEditText userNameFirstNameField;

  @NonNull
  public final TextInputEditText userNameLastNameField;

  public UserNamePopupBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText userNameFirstNameField,
      @NonNull TextInputEditText userNameLastNameField) {
    this.rootView = rootView;
    this.userNameFirstNameField = userNameFirstNameField;
    this.userNameLastNameField = userNameLastNameField;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserNamePopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserNamePopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only; it must be non-null when attachToParent is true, because
    // addView below is the only step that attaches.
    View root = inflater.inflate(R.layout.user_name_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserNamePopupBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.user_name_first_name_field;
      TextInputEditText userNameFirstNameField = ViewBindings.findChildViewById(rootView, id);
      if (userNameFirstNameField == null) {
        break missingId;
      }

      // When the first-name field is present but this one is not, id is left at
      // R.id.user_name_last_name_field, and that resource name goes into the message.
      id = R.id.user_name_last_name_field;
      TextInputEditText userNameLastNameField = ViewBindings.findChildViewById(rootView, id);
      if (userNameLastNameField == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's top element is not a LinearLayout.
      return new UserNamePopupBinding((LinearLayout) rootView, userNameFirstNameField,
          userNameLastNameField);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
