/*
 * Wraps the view tree of the fragment_inputphone_and_validate layout in one object whose final
 * fields point at its named views, so callers reach them without repeated lookups. Each inflate
 * overload builds the tree from the layout resource, can add it to a parent, and hands the root to
 * bind. bind looks up each required child by id in a fixed order and stops at the first one that
 * is absent. It then either builds the instance or throws a NullPointerException that names that
 * id. The fields are set once in the constructor and never reassigned, so an instance stays tied
 * to the one tree it was bound to.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class FragmentInputphoneAndValidateBinding implements ViewBinding {
  /**
   * Top of the inflated tree and the value getRoot returns; coordinatorA holds the same object,
   * because bind passes the cast root to both parameters.
   */
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final View containerDivider;

  @NonNull
  public final EditText containerPhoneEntry;

  /**
   * Not found by id: bind fills it with the root view itself, cast to CoordinatorLayout.
   */
  @NonNull
  public final CoordinatorLayout coordinatorA;

  @NonNull
  public final LinearLayout countryCodeContainer;

  @NonNull
  public final TextView countryCodeText;

  @NonNull
  public final LinearLayout phoneContainer;

  @NonNull
  public final LinearLayout validationContainer;

  @NonNull
  public final EditText validationEntry;

  @NonNull
  public final TextView validationSend;

  @NonNull
  public final TextView validationSubmitButtonContainer;

  /**
   * Stores each view as given without checking it; bind is the path that guarantees every view was
   * found, so a direct caller takes on the non-null rule.
   */
  public FragmentInputphoneAndValidateBinding(@NonNull CoordinatorLayout rootView,
      @NonNull View containerDivider, @NonNull EditText containerPhoneEntry,
      @NonNull CoordinatorLayout coordinatorA, @NonNull LinearLayout countryCodeContainer,
      @NonNull TextView countryCodeText, @NonNull LinearLayout phoneContainer,
      @NonNull LinearLayout validationContainer, @NonNull EditText validationEntry,
      @NonNull TextView validationSend, @NonNull TextView validationSubmitButtonContainer) {
    this.rootView = rootView;
    this.containerDivider = containerDivider;
    this.containerPhoneEntry = containerPhoneEntry;
    this.coordinatorA = coordinatorA;
    this.countryCodeContainer = countryCodeContainer;
    this.countryCodeText = countryCodeText;
    this.phoneContainer = phoneContainer;
    this.validationContainer = validationContainer;
    this.validationEntry = validationEntry;
    this.validationSend = validationSend;
    this.validationSubmitButtonContainer = validationSubmitButtonContainer;
  }

  /**
   * Returns the root under the narrower CoordinatorLayout type, so callers need no cast.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so no layout params come from a container and the root is left
   * detached for the caller to place.
   */
  @NonNull
  public static FragmentInputphoneAndValidateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInputphoneAndValidateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params for it, while false keeps it from
    // attaching and makes it return the inflated root rather than the parent.
    View root = inflater.inflate(R.layout.fragment_inputphone_and_validate, parent, false);
    // When attachToParent is true, parent must not be null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Sets id before every lookup, so that on a miss id still names the view that was absent.
   */
  @NonNull
  public static FragmentInputphoneAndValidateBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    // Labeled block: a break skips the return and falls through to the throw below, which reads
    // id.
    missingId: {
      id = R.id.container_divider;
      View containerDivider = ViewBindings.findChildViewById(rootView, id);
      if (containerDivider == null) {
        break missingId;
      }

      id = R.id.container_phone_entry;
      EditText containerPhoneEntry = ViewBindings.findChildViewById(rootView, id);
      if (containerPhoneEntry == null) {
        break missingId;
      }

      // A root that is not a CoordinatorLayout fails here with ClassCastException, not with the
      // missing-view error.
      CoordinatorLayout coordinatorA = (CoordinatorLayout) rootView;

      id = R.id.country_code_container;
      LinearLayout countryCodeContainer = ViewBindings.findChildViewById(rootView, id);
      if (countryCodeContainer == null) {
        break missingId;
      }

      id = R.id.country_code_text;
      TextView countryCodeText = ViewBindings.findChildViewById(rootView, id);
      if (countryCodeText == null) {
        break missingId;
      }

      id = R.id.phone_container;
      LinearLayout phoneContainer = ViewBindings.findChildViewById(rootView, id);
      if (phoneContainer == null) {
        break missingId;
      }

      id = R.id.validation_container;
      LinearLayout validationContainer = ViewBindings.findChildViewById(rootView, id);
      if (validationContainer == null) {
        break missingId;
      }

      id = R.id.validation_entry;
      EditText validationEntry = ViewBindings.findChildViewById(rootView, id);
      if (validationEntry == null) {
        break missingId;
      }

      id = R.id.validation_send;
      TextView validationSend = ViewBindings.findChildViewById(rootView, id);
      if (validationSend == null) {
        break missingId;
      }

      id = R.id.validation_submit_button_container;
      TextView validationSubmitButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (validationSubmitButtonContainer == null) {
        break missingId;
      }

      return new FragmentInputphoneAndValidateBinding((CoordinatorLayout) rootView, containerDivider,
          containerPhoneEntry, coordinatorA, countryCodeContainer, countryCodeText, phoneContainer,
          validationContainer, validationEntry, validationSend, validationSubmitButtonContainer);
    }
    // Example: if container_divider is found but container_phone_entry is not, the second check
    // breaks out with id set to R.id.container_phone_entry, and the message ends with that
    // resource's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
