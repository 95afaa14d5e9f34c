/*
 * Binds a PIN creation cell whose LinearLayout root holds two RippleTitleValueView rows and a
 * Switch. Either inflate method builds the view tree and ends in bind, which looks up the three
 * children by id in a fixed order. It returns a binding with all three set or throws on the first
 * one missing.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.bradalia.luna.commons.widgets.RippleTitleValueView;

public final class CellCreatePinBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * A project widget, not a framework view; bind finds it through the same generic lookup, so the
   * lookup only checks that some view with this id exists and the assignment relies on its type.
   */
  @NonNull
  public final RippleTitleValueView createPinAccessScheduleContainer;

  @NonNull
  public final RippleTitleValueView createPinEntryCodeContainer;

  @NonNull
  public final Switch createPinUserSendTextSwitch;

  public CellCreatePinBinding(@NonNull LinearLayout rootView,
      @NonNull RippleTitleValueView createPinAccessScheduleContainer,
      @NonNull RippleTitleValueView createPinEntryCodeContainer,
      @NonNull Switch createPinUserSendTextSwitch) {
    this.rootView = rootView;
    this.createPinAccessScheduleContainer = createPinAccessScheduleContainer;
    this.createPinEntryCodeContainer = createPinEntryCodeContainer;
    this.createPinUserSendTextSwitch = createPinUserSendTextSwitch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellCreatePinBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellCreatePinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached; it is added to parent only when attachToParent is true, which
    // then requires a non-null parent.
    View root = inflater.inflate(R.layout.cell_create_pin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellCreatePinBinding bind(@NonNull View rootView) {
    // Breaks out to the error below as soon as a required child view is missing.
    int id;
    missingId: {
      id = R.id.create_pin_access_schedule_container;
      RippleTitleValueView createPinAccessScheduleContainer = ViewBindings.findChildViewById(rootView, id);
      if (createPinAccessScheduleContainer == null) {
        break missingId;
      }

      id = R.id.create_pin_entry_code_container;
      RippleTitleValueView createPinEntryCodeContainer = ViewBindings.findChildViewById(rootView, id);
      if (createPinEntryCodeContainer == null) {
        break missingId;
      }

      id = R.id.create_pin_user_send_text_switch;
      // If either row above is missing, this lookup never runs, and the error names that row
      // instead.
      Switch createPinUserSendTextSwitch = ViewBindings.findChildViewById(rootView, id);
      if (createPinUserSendTextSwitch == null) {
        break missingId;
      }

      return new CellCreatePinBinding((LinearLayout) rootView, createPinAccessScheduleContainer,
          createPinEntryCodeContainer, createPinUserSendTextSwitch);
    }
    // id carries the last id tried, which is the missing one; the NullPointerException is the only
    // failure this method raises for an absent child.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
