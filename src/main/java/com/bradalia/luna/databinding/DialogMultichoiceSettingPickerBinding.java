/*
 * Binds the dialog_multichoice_setting_picker layout, whose ConstraintLayout root holds a single
 * RadioGroup. inflate builds the tree and passes its root to bind. bind returns a binding only
 * when the RadioGroup is found, and otherwise throws a NullPointerException naming its ID.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class DialogMultichoiceSettingPickerBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RadioGroup radioGroup;

  public DialogMultichoiceSettingPickerBinding(@NonNull ConstraintLayout rootView,
      @NonNull RadioGroup radioGroup) {
    this.rootView = rootView;
    this.radioGroup = radioGroup;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMultichoiceSettingPickerBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root is neither given parent layout parameters nor
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMultichoiceSettingPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the return value as the layout root; attaching, when asked for,
    // happens afterwards.
    View root = inflater.inflate(R.layout.dialog_multichoice_setting_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMultichoiceSettingPickerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.radio_group;
      RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      return new DialogMultichoiceSettingPickerBinding((ConstraintLayout) rootView, radioGroup);
    }
    // With one required child, id is only ever set to R.id.radio_group, so a failure here always
    // names radio_group.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
