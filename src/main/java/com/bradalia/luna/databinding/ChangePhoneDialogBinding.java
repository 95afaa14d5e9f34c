/*
 * Binds the change-phone dialog layout, exposing a RelativeLayout root and five views below it.
 * These are two containers, a country-code text, a divider and the phone-number EditText. The
 * inflate overloads inflate the layout and hand it to bind. bind finds each view by ID in a fixed
 * order and builds the binding only when all five are present. Otherwise the first missing view's
 * resource name goes into a NullPointerException. Callers read and write the phone entry through
 * the public field rather than by ID lookup.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class ChangePhoneDialogBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout changePhonephoneContainer;

  @NonNull
  public final RelativeLayout changePhonephoneContainerCountryCodeContainer;

  @NonNull
  public final TextView changePhonephoneContainerCountryCodeText;

  @NonNull
  public final View changePhonephoneContainerDivider;

  @NonNull
  public final EditText changePhonephoneContainerPhoneEntry;

  public ChangePhoneDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout changePhonephoneContainer,
      @NonNull RelativeLayout changePhonephoneContainerCountryCodeContainer,
      @NonNull TextView changePhonephoneContainerCountryCodeText,
      @NonNull View changePhonephoneContainerDivider,
      @NonNull EditText changePhonephoneContainerPhoneEntry) {
    this.rootView = rootView;
    this.changePhonephoneContainer = changePhonephoneContainer;
    this.changePhonephoneContainerCountryCodeContainer = changePhonephoneContainerCountryCodeContainer;
    this.changePhonephoneContainerCountryCodeText = changePhonephoneContainerCountryCodeText;
    this.changePhonephoneContainerDivider = changePhonephoneContainerDivider;
    this.changePhonephoneContainerPhoneEntry = changePhonephoneContainerPhoneEntry;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChangePhoneDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChangePhoneDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false lets parent size the root without adding it; the
    // attachToParent branch adds it afterwards and needs a non-null parent.
    View root = inflater.inflate(R.layout.change_phone_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChangePhoneDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // ViewBindings.findChildViewById searches beneath the root, so the country-code views nested
      // inside the containers are still found by looking from the root.
      id = R.id.change_phonephone_container;
      RelativeLayout changePhonephoneContainer = ViewBindings.findChildViewById(rootView, id);
      if (changePhonephoneContainer == null) {
        break missingId;
      }

      // Order matters only for the error: if both the country-code container and text are missing,
      // id stops at the container, so the message names the container.
      id = R.id.change_phonephone_container_country_code_container;
      RelativeLayout changePhonephoneContainerCountryCodeContainer = ViewBindings.findChildViewById(rootView, id);
      if (changePhonephoneContainerCountryCodeContainer == null) {
        break missingId;
      }

      id = R.id.change_phonephone_container_country_code_text;
      TextView changePhonephoneContainerCountryCodeText = ViewBindings.findChildViewById(rootView, id);
      if (changePhonephoneContainerCountryCodeText == null) {
        break missingId;
      }

      id = R.id.change_phonephone_container_divider;
      // Typed as plain View, so any kind of view carrying this ID satisfies the lookup.
      View changePhonephoneContainerDivider = ViewBindings.findChildViewById(rootView, id);
      if (changePhonephoneContainerDivider == null) {
        break missingId;
      }

      id = R.id.change_phonephone_container_phone_entry;
      EditText changePhonephoneContainerPhoneEntry = ViewBindings.findChildViewById(rootView, id);
      if (changePhonephoneContainerPhoneEntry == null) {
        break missingId;
      }

      // The root cast runs only after all five lookups succeed, so a wrongly typed root surfaces
      // as ClassCastException, not as a missing-view message.
      return new ChangePhoneDialogBinding((RelativeLayout) rootView, changePhonephoneContainer,
          changePhonephoneContainerCountryCodeContainer, changePhonephoneContainerCountryCodeText,
          changePhonephoneContainerDivider, changePhonephoneContainerPhoneEntry);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
