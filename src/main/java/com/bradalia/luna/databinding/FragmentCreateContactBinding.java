/*
 * Gives typed access to the views of the fragment_create_contact layout: a CoordinatorLayout root
 * with eleven required descendants, namely four RelativeLayouts, three TextViews, three EditTexts
 * and one plain View. inflate builds the layout and hands its root to bind. bind looks up all
 * eleven children in a fixed order and either returns a binding holding them or throws naming the
 * first one missing. Fields are final and set only by the constructor, so an instance keeps the
 * same views for its lifetime.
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
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class FragmentCreateContactBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  /**
   * Not a separate child: bind passes the cast rootView here, so this and rootView are the same
   * object.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayoutF;

  @NonNull
  public final RelativeLayout createContactCollectPhoneLayout;

  @NonNull
  public final RelativeLayout createContactCollectUserLayout;

  @NonNull
  public final TextView createContactCollectUserMessageTitle;

  @NonNull
  public final TextView createContactMessageTitle;

  @NonNull
  public final RelativeLayout createContactPhoneContainer;

  @NonNull
  public final RelativeLayout createContactPhoneContainerCountryCodeContainer;

  @NonNull
  public final TextView createContactPhoneContainerCountryCodeText;

  /**
   * Typed as plain View, so bind accepts a view of any class under this id, while each other field
   * needs a view of its declared class or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final View createContactPhoneContainerDivider;

  @NonNull
  public final EditText createContactPhoneContainerPhoneEntry;

  @NonNull
  public final EditText createContactUserFirstName;

  @NonNull
  public final EditText createContactUserLastName;

  public FragmentCreateContactBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout coordinatorLayoutF,
      @NonNull RelativeLayout createContactCollectPhoneLayout,
      @NonNull RelativeLayout createContactCollectUserLayout,
      @NonNull TextView createContactCollectUserMessageTitle,
      @NonNull TextView createContactMessageTitle, @NonNull RelativeLayout createContactPhoneContainer,
      @NonNull RelativeLayout createContactPhoneContainerCountryCodeContainer,
      @NonNull TextView createContactPhoneContainerCountryCodeText,
      @NonNull View createContactPhoneContainerDivider,
      @NonNull EditText createContactPhoneContainerPhoneEntry,
      @NonNull EditText createContactUserFirstName, @NonNull EditText createContactUserLastName) {
    this.rootView = rootView;
    this.coordinatorLayoutF = coordinatorLayoutF;
    this.createContactCollectPhoneLayout = createContactCollectPhoneLayout;
    this.createContactCollectUserLayout = createContactCollectUserLayout;
    this.createContactCollectUserMessageTitle = createContactCollectUserMessageTitle;
    this.createContactMessageTitle = createContactMessageTitle;
    this.createContactPhoneContainer = createContactPhoneContainer;
    this.createContactPhoneContainerCountryCodeContainer = createContactPhoneContainerCountryCodeContainer;
    this.createContactPhoneContainerCountryCodeText = createContactPhoneContainerCountryCodeText;
    this.createContactPhoneContainerDivider = createContactPhoneContainerDivider;
    this.createContactPhoneContainerPhoneEntry = createContactPhoneContainerPhoneEntry;
    this.createContactUserFirstName = createContactUserFirstName;
    this.createContactUserLastName = createContactUserLastName;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCreateContactBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument form with no parent and no attachment, so the root gets
    // no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCreateContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps root as the layout's own top view rather than the parent; parent, if
    // given, only supplies layout params for it.
    View root = inflater.inflate(R.layout.fragment_create_contact, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true; with a null parent this line
      // throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCreateContactBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast happens before any lookup, so a root that is not a CoordinatorLayout throws
      // ClassCastException instead of the missing-view error.
      CoordinatorLayout coordinatorLayoutF = (CoordinatorLayout) rootView;

      // Each step stores the id before searching, so a break leaves id on the first view not
      // found. Example: if only the divider is absent, the first seven lookups succeed, id holds
      // R.id.create_contact_phone_container_divider, and the three lookups after it never run.
      id = R.id.create_contact_collect_phone_layout;
      RelativeLayout createContactCollectPhoneLayout = ViewBindings.findChildViewById(rootView, id);
      if (createContactCollectPhoneLayout == null) {
        break missingId;
      }

      id = R.id.create_contact_collect_user_layout;
      RelativeLayout createContactCollectUserLayout = ViewBindings.findChildViewById(rootView, id);
      if (createContactCollectUserLayout == null) {
        break missingId;
      }

      id = R.id.create_contact_collect_user_message_title;
      TextView createContactCollectUserMessageTitle = ViewBindings.findChildViewById(rootView, id);
      if (createContactCollectUserMessageTitle == null) {
        break missingId;
      }

      id = R.id.create_contact_message_title;
      TextView createContactMessageTitle = ViewBindings.findChildViewById(rootView, id);
      if (createContactMessageTitle == null) {
        break missingId;
      }

      id = R.id.create_contact_phone_container;
      RelativeLayout createContactPhoneContainer = ViewBindings.findChildViewById(rootView, id);
      if (createContactPhoneContainer == null) {
        break missingId;
      }

      id = R.id.create_contact_phone_container_country_code_container;
      RelativeLayout createContactPhoneContainerCountryCodeContainer = ViewBindings.findChildViewById(rootView, id);
      if (createContactPhoneContainerCountryCodeContainer == null) {
        break missingId;
      }

      id = R.id.create_contact_phone_container_country_code_text;
      TextView createContactPhoneContainerCountryCodeText = ViewBindings.findChildViewById(rootView, id);
      if (createContactPhoneContainerCountryCodeText == null) {
        break missingId;
      }

      id = R.id.create_contact_phone_container_divider;
      View createContactPhoneContainerDivider = ViewBindings.findChildViewById(rootView, id);
      if (createContactPhoneContainerDivider == null) {
        break missingId;
      }

      id = R.id.create_contact_phone_container_phone_entry;
      EditText createContactPhoneContainerPhoneEntry = ViewBindings.findChildViewById(rootView, id);
      if (createContactPhoneContainerPhoneEntry == null) {
        break missingId;
      }

      id = R.id.create_contact_user_first_name;
      EditText createContactUserFirstName = ViewBindings.findChildViewById(rootView, id);
      if (createContactUserFirstName == null) {
        break missingId;
      }

      id = R.id.create_contact_user_last_name;
      EditText createContactUserLastName = ViewBindings.findChildViewById(rootView, id);
      if (createContactUserLastName == null) {
        break missingId;
      }

      // This second cast repeats the one at the top of the block, which already succeeded, so it
      // cannot fail here.
      return new FragmentCreateContactBinding((CoordinatorLayout) rootView, coordinatorLayoutF,
          createContactCollectPhoneLayout, createContactCollectUserLayout,
          createContactCollectUserMessageTitle, createContactMessageTitle,
          createContactPhoneContainer, createContactPhoneContainerCountryCodeContainer,
          createContactPhoneContainerCountryCodeText, createContactPhoneContainerDivider,
          createContactPhoneContainerPhoneEntry, createContactUserFirstName, createContactUserLastName);
    }
    // Reached only by a break; getResourceName turns the numeric id into its package:type/entry
    // name, so in the example above the message ends in id/create_contact_phone_container_divider.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
