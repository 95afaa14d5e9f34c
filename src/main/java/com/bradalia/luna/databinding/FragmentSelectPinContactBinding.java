/*
 * Holds typed references to the views of the fragment_select_pin_contact layout, with the
 * name-collection container wrapped in its own nested UserNamePopupBinding. Both inflate overloads
 * build the view tree and end in bind, and bind can also be called on a root that is already
 * inflated. bind looks up each required child in a fixed order, then either builds the binding or
 * throws, naming the first view it could not find.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class FragmentSelectPinContactBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  /**
   * bind sets this field and rootView from the same object, so both refer to the layout's root
   * CoordinatorLayout.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayoutF;

  @NonNull
  public final TextView pinCodeContinue;

  @NonNull
  public final TextView selectContactChooseContactButton;

  /**
   * The container's own children are reached through this nested binding rather than through
   * fields of this class.
   */
  @NonNull
  public final UserNamePopupBinding selectContactCollectNameContainer;

  @NonNull
  public final TextView selectContactTitleMessage;

  public FragmentSelectPinContactBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout coordinatorLayoutF, @NonNull TextView pinCodeContinue,
      @NonNull TextView selectContactChooseContactButton,
      @NonNull UserNamePopupBinding selectContactCollectNameContainer,
      @NonNull TextView selectContactTitleMessage) {
    this.rootView = rootView;
    this.coordinatorLayoutF = coordinatorLayoutF;
    this.pinCodeContinue = pinCodeContinue;
    this.selectContactChooseContactButton = selectContactChooseContactButton;
    this.selectContactCollectNameContainer = selectContactCollectNameContainer;
    this.selectContactTitleMessage = selectContactTitleMessage;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSelectPinContactBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_* attributes get no container to produce layout params,
    // and the tree stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSelectPinContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here, so the call returns the layout's own root rather than parent; a
    // non-null parent still supplies layout params for that root.
    View root = inflater.inflate(R.layout.fragment_select_pin_contact, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSelectPinContactBinding bind(@NonNull View rootView) {
    // This cast runs before any lookup, so a root that is not a CoordinatorLayout fails with
    // ClassCastException before any missing-view check.
    CoordinatorLayout coordinatorLayoutF = (CoordinatorLayout) rootView;

    // id holds the view being looked up, so a missing one can be reported below.
    int id;
    // Every failed lookup breaks out of this block, and the success path returns from inside it,
    // so the lines after the block run only when a view is missing. For example, if
    // pin_code_continue is found but select_contact_choose_contact_button is not, id still holds
    // the second ID at the break and the message names that view.
    missingId: {
      id = R.id.pin_code_continue;
      TextView pinCodeContinue = ViewBindings.findChildViewById(rootView, id);
      if (pinCodeContinue == null) {
        break missingId;
      }

      id = R.id.select_contact_choose_contact_button;
      TextView selectContactChooseContactButton = ViewBindings.findChildViewById(rootView, id);
      if (selectContactChooseContactButton == null) {
        break missingId;
      }

      id = R.id.select_contact_collect_name_container;
      View selectContactCollectNameContainer = ViewBindings.findChildViewById(rootView, id);
      if (selectContactCollectNameContainer == null) {
        break missingId;
      }
      // The container is found as a plain View and then handed to the nested binding's own bind,
      // which wraps it.
      UserNamePopupBinding binding_selectContactCollectNameContainer = UserNamePopupBinding.bind(selectContactCollectNameContainer);

      id = R.id.select_contact_title_message;
      TextView selectContactTitleMessage = ViewBindings.findChildViewById(rootView, id);
      if (selectContactTitleMessage == null) {
        break missingId;
      }

      return new FragmentSelectPinContactBinding((CoordinatorLayout) rootView,
          coordinatorLayoutF, pinCodeContinue, selectContactChooseContactButton,
          binding_selectContactCollectNameContainer, selectContactTitleMessage);
    }
    // getResourceName turns the numeric ID into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
