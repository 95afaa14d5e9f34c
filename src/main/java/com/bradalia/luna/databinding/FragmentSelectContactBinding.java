/*
 * Binds the contact selection layout, a RelativeLayout holding a title, dividers, a list with a
 * header, two buttons and a disclaimer, into ten final fields plus the root. inflate builds the
 * tree and calls bind, and bind can also be applied to a root created elsewhere. bind checks ten
 * ids in a fixed order and creates the instance only when all resolve. Otherwise it throws naming
 * the first absent id, so later gaps stay unreported until that one is present.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class FragmentSelectContactBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  /**
   * Typed as plain View, so any widget with this id satisfies the lookup; the same holds for the
   * other three divider fields.
   */
  @NonNull
  public final View selectContactAugContactsDivider;

  @NonNull
  public final TextView selectContactAugContactsHeader;

  /**
   * Nothing here sets an adapter; the list is stored as found.
   */
  @NonNull
  public final ListView selectContactAugContactsList;

  @NonNull
  public final Button selectContactChooseContactButton;

  @NonNull
  public final View selectContactChooseContactDivider;

  @NonNull
  public final TextView selectContactInternationalPhoneDisclaimer;

  @NonNull
  public final Button selectContactNewContactButton;

  @NonNull
  public final View selectContactNewContactDivider;

  @NonNull
  public final View selectContactTitleDivider;

  @NonNull
  public final TextView selectContactTitleMessage;

  /**
   * Stores the given views without checks; bind is the path that guarantees every argument was
   * found.
   */
  public FragmentSelectContactBinding(@NonNull RelativeLayout rootView,
      @NonNull View selectContactAugContactsDivider,
      @NonNull TextView selectContactAugContactsHeader,
      @NonNull ListView selectContactAugContactsList,
      @NonNull Button selectContactChooseContactButton,
      @NonNull View selectContactChooseContactDivider,
      @NonNull TextView selectContactInternationalPhoneDisclaimer,
      @NonNull Button selectContactNewContactButton,
      @NonNull View selectContactNewContactDivider, @NonNull View selectContactTitleDivider,
      @NonNull TextView selectContactTitleMessage) {
    this.rootView = rootView;
    this.selectContactAugContactsDivider = selectContactAugContactsDivider;
    this.selectContactAugContactsHeader = selectContactAugContactsHeader;
    this.selectContactAugContactsList = selectContactAugContactsList;
    this.selectContactChooseContactButton = selectContactChooseContactButton;
    this.selectContactChooseContactDivider = selectContactChooseContactDivider;
    this.selectContactInternationalPhoneDisclaimer = selectContactInternationalPhoneDisclaimer;
    this.selectContactNewContactButton = selectContactNewContactButton;
    this.selectContactNewContactDivider = selectContactNewContactDivider;
    this.selectContactTitleDivider = selectContactTitleDivider;
    this.selectContactTitleMessage = selectContactTitleMessage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // The return type is narrowed to RelativeLayout so callers can use its layout API without
    // casting.
    return rootView;
  }

  @NonNull
  public static FragmentSelectContactBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and false mean the root is built without container layout params and left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSelectContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate's return value the root rather than the parent; attaching is
    // done below and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_select_contact, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSelectContactBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.select_contact_aug_contacts_divider;
      // findChildViewById searches beneath rootView, so the root's own id is never matched by
      // these lookups.
      View selectContactAugContactsDivider = ViewBindings.findChildViewById(rootView, id);
      if (selectContactAugContactsDivider == null) {
        break missingId;
      }

      id = R.id.select_contact_aug_contacts_header;
      TextView selectContactAugContactsHeader = ViewBindings.findChildViewById(rootView, id);
      if (selectContactAugContactsHeader == null) {
        break missingId;
      }

      id = R.id.select_contact_aug_contacts_list;
      ListView selectContactAugContactsList = ViewBindings.findChildViewById(rootView, id);
      if (selectContactAugContactsList == null) {
        break missingId;
      }

      id = R.id.select_contact_choose_contact_button;
      Button selectContactChooseContactButton = ViewBindings.findChildViewById(rootView, id);
      if (selectContactChooseContactButton == null) {
        break missingId;
      }

      id = R.id.select_contact_choose_contact_divider;
      View selectContactChooseContactDivider = ViewBindings.findChildViewById(rootView, id);
      if (selectContactChooseContactDivider == null) {
        break missingId;
      }

      id = R.id.select_contact_international_phone_disclaimer;
      TextView selectContactInternationalPhoneDisclaimer = ViewBindings.findChildViewById(rootView, id);
      if (selectContactInternationalPhoneDisclaimer == null) {
        break missingId;
      }

      id = R.id.select_contact_new_contact_button;
      Button selectContactNewContactButton = ViewBindings.findChildViewById(rootView, id);
      if (selectContactNewContactButton == null) {
        break missingId;
      }

      id = R.id.select_contact_new_contact_divider;
      View selectContactNewContactDivider = ViewBindings.findChildViewById(rootView, id);
      if (selectContactNewContactDivider == null) {
        break missingId;
      }

      id = R.id.select_contact_title_divider;
      View selectContactTitleDivider = ViewBindings.findChildViewById(rootView, id);
      if (selectContactTitleDivider == null) {
        break missingId;
      }

      id = R.id.select_contact_title_message;
      TextView selectContactTitleMessage = ViewBindings.findChildViewById(rootView, id);
      if (selectContactTitleMessage == null) {
        break missingId;
      }

      // The RelativeLayout cast comes after all ten lookups, so a root of a different type throws
      // ClassCastException only once every child was found.
      return new FragmentSelectContactBinding((RelativeLayout) rootView,
          selectContactAugContactsDivider, selectContactAugContactsHeader,
          selectContactAugContactsList, selectContactChooseContactButton,
          selectContactChooseContactDivider, selectContactInternationalPhoneDisclaimer,
          selectContactNewContactButton, selectContactNewContactDivider, selectContactTitleDivider,
          selectContactTitleMessage);
    }
    // id still holds the value set just before the failing lookup; for example, if only the title
    // message is missing, nine checks pass and id is R.id.select_contact_title_message when the
    // name is fetched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
