/*
 * Gives typed access to the four MaterialButton children of the dialog_invite layout, whose root
 * is a LinearLayout. The two inflate overloads create the view tree and pass its root to bind, and
 * bind can also be used on a tree inflated elsewhere. Construction succeeds only when all four
 * buttons are found, so every field is non-null for the binding's whole life. A missing button
 * instead raises a NullPointerException that names its resource ID.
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
import com.google.android.material.button.MaterialButton;

public final class DialogInviteBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final MaterialButton entryCodeMaterialButton;

  @NonNull
  public final MaterialButton fingerprintMaterialButton;

  @NonNull
  public final MaterialButton fullAccessMaterialButton;

  @NonNull
  public final MaterialButton rfidMaterialButton;

  public DialogInviteBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton entryCodeMaterialButton,
      @NonNull MaterialButton fingerprintMaterialButton,
      @NonNull MaterialButton fullAccessMaterialButton,
      @NonNull MaterialButton rfidMaterialButton) {
    this.rootView = rootView;
    this.entryCodeMaterialButton = entryCodeMaterialButton;
    this.fingerprintMaterialButton = fingerprintMaterialButton;
    this.fullAccessMaterialButton = fullAccessMaterialButton;
    this.rfidMaterialButton = rfidMaterialButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogInviteBinding inflate(@NonNull LayoutInflater inflater) {
    // The convenience form passes no parent, so the root gets no parent layout parameters and
    // stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogInviteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the return value as the layout root rather than the parent.
    // Attaching, when requested, is done by addView below.
    View root = inflater.inflate(R.layout.dialog_invite, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogInviteBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block gives one shared failure path: each null check jumps past the return, with
    // id naming the view that was not found.
    missingId: {
      id = R.id.entry_code_material_button;
      MaterialButton entryCodeMaterialButton = ViewBindings.findChildViewById(rootView, id);
      if (entryCodeMaterialButton == null) {
        break missingId;
      }

      id = R.id.fingerprint_material_button;
      MaterialButton fingerprintMaterialButton = ViewBindings.findChildViewById(rootView, id);
      if (fingerprintMaterialButton == null) {
        break missingId;
      }

      id = R.id.full_access_material_button;
      MaterialButton fullAccessMaterialButton = ViewBindings.findChildViewById(rootView, id);
      if (fullAccessMaterialButton == null) {
        break missingId;
      }

      id = R.id.rfid_material_button;
      MaterialButton rfidMaterialButton = ViewBindings.findChildViewById(rootView, id);
      if (rfidMaterialButton == null) {
        break missingId;
      }

      // Reaching this line means all four lookups succeeded. The root needs no lookup because it
      // is the view passed in, only cast.
      return new DialogInviteBinding((LinearLayout) rootView, entryCodeMaterialButton,
          fingerprintMaterialButton, fullAccessMaterialButton, rfidMaterialButton);
    }
    // The resource name of the failed ID goes into the message, so a missing rfidMaterialButton
    // gives a message ending in id/rfid_material_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
