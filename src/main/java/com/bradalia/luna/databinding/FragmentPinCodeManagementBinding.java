/*
 * Wraps the fragment_pin_code_management layout. Its eight required children include a title, an
 * image, a PIN text field inside a TextInputLayout, a show-code checkbox with its label, and save
 * and deactivate texts. bind looks up each child from the root by id in declaration order and
 * builds the holder only when all eight are found. The first absent child stops the search, and
 * its resource name goes into a NullPointerException. inflate produces the tree, optionally
 * attaches it, then binds it, so callers use getRoot to place or return the view.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class FragmentPinCodeManagementBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView managePinDeactivate;

  @NonNull
  public final ImageView managePinImage;

  @NonNull
  public final TextView managePinSave;

  @NonNull
  public final CheckBox managePinShowEntryCodeCheckbox;

  @NonNull
  public final TextView managePinShowEntyCodeTextView;

  @NonNull
  public final TextView managePinTitle;

  /**
   * The edit field and its container are each found from the root independently, not one through
   * the other.
   */
  @NonNull
  public final TextInputEditText managePinValue;

  @NonNull
  public final TextInputLayout managePinValueContainer;

  /**
   * No null checks are made here; a caller building the holder directly must supply all nine views
   * itself.
   */
  public FragmentPinCodeManagementBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView managePinDeactivate, @NonNull ImageView managePinImage,
      @NonNull TextView managePinSave, @NonNull CheckBox managePinShowEntryCodeCheckbox,
      @NonNull TextView managePinShowEntyCodeTextView, @NonNull TextView managePinTitle,
      @NonNull TextInputEditText managePinValue,
      @NonNull TextInputLayout managePinValueContainer) {
    this.rootView = rootView;
    this.managePinDeactivate = managePinDeactivate;
    this.managePinImage = managePinImage;
    this.managePinSave = managePinSave;
    this.managePinShowEntryCodeCheckbox = managePinShowEntryCodeCheckbox;
    this.managePinShowEntyCodeTextView = managePinShowEntyCodeTextView;
    this.managePinTitle = managePinTitle;
    this.managePinValue = managePinValue;
    this.managePinValueContainer = managePinValueContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPinCodeManagementBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the tree is detached and has no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPinCodeManagementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root. Attaching, when asked,
    // happens by hand before bind, and it needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_pin_code_management, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPinCodeManagementBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the resource id to report.
    int id;
    // The checks run in the order below, so when several views are absent only the first of them
    // in this order is reported.
    missingId: {
      id = R.id.manage_pin_deactivate;
      TextView managePinDeactivate = ViewBindings.findChildViewById(rootView, id);
      if (managePinDeactivate == null) {
        break missingId;
      }

      id = R.id.manage_pin_image;
      ImageView managePinImage = ViewBindings.findChildViewById(rootView, id);
      if (managePinImage == null) {
        break missingId;
      }

      id = R.id.manage_pin_save;
      TextView managePinSave = ViewBindings.findChildViewById(rootView, id);
      if (managePinSave == null) {
        break missingId;
      }

      id = R.id.manage_pin_show_entry_code_checkbox;
      CheckBox managePinShowEntryCodeCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (managePinShowEntryCodeCheckbox == null) {
        break missingId;
      }

      // The id must match the layout's name exactly as spelled here; if the two differ, the lookup
      // returns null and bind throws.
      id = R.id.manage_pin_show_enty_code_textView;
      TextView managePinShowEntyCodeTextView = ViewBindings.findChildViewById(rootView, id);
      if (managePinShowEntyCodeTextView == null) {
        break missingId;
      }

      id = R.id.manage_pin_title;
      TextView managePinTitle = ViewBindings.findChildViewById(rootView, id);
      if (managePinTitle == null) {
        break missingId;
      }

      id = R.id.manage_pin_value;
      TextInputEditText managePinValue = ViewBindings.findChildViewById(rootView, id);
      if (managePinValue == null) {
        break missingId;
      }

      id = R.id.manage_pin_value_container;
      TextInputLayout managePinValueContainer = ViewBindings.findChildViewById(rootView, id);
      if (managePinValueContainer == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a ConstraintLayout. The
      // holder shares its views with the tree.
      return new FragmentPinCodeManagementBinding((ConstraintLayout) rootView, managePinDeactivate,
          managePinImage, managePinSave, managePinShowEntryCodeCheckbox,
          managePinShowEntyCodeTextView, managePinTitle, managePinValue, managePinValueContainer);
    }
    // id holds the last id assigned before the break. For example, it is R.id.manage_pin_title
    // when the five lookups before it succeed but the title's fails.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
