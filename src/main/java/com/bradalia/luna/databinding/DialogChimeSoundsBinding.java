/*
 * Binds the chime-sounds dialog layout. It exposes a ConstraintLayout root, five radio buttons,
 * the radio group and a header held as its own ActionbarLightBinding. The inflate overloads
 * inflate the layout and hand it to bind. bind finds each view below the root in a fixed order and
 * builds a nested binding from the header view. It constructs the instance only after every step
 * passes. A missing view stops the process at once with a NullPointerException naming that view's
 * resource. Callers reach each button directly through its field rather than through the group.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class DialogChimeSoundsBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RadioButton chimeSettingsSoundRadio1;

  @NonNull
  public final RadioButton chimeSettingsSoundRadio2;

  @NonNull
  public final RadioButton chimeSettingsSoundRadio3;

  @NonNull
  public final RadioButton chimeSettingsSoundRadio4;

  @NonNull
  public final RadioButton chimeSettingsSoundRadio5;

  @NonNull
  public final RadioGroup chimeSettingsSoundRadios;

  @NonNull
  public final ActionbarLightBinding chimeSoundsHeader;

  public DialogChimeSoundsBinding(@NonNull ConstraintLayout rootView,
      @NonNull RadioButton chimeSettingsSoundRadio1,
      @NonNull RadioButton chimeSettingsSoundRadio2,
      @NonNull RadioButton chimeSettingsSoundRadio3,
      @NonNull RadioButton chimeSettingsSoundRadio4,
      @NonNull RadioButton chimeSettingsSoundRadio5,
      @NonNull RadioGroup chimeSettingsSoundRadios,
      @NonNull ActionbarLightBinding chimeSoundsHeader) {
    this.rootView = rootView;
    this.chimeSettingsSoundRadio1 = chimeSettingsSoundRadio1;
    this.chimeSettingsSoundRadio2 = chimeSettingsSoundRadio2;
    this.chimeSettingsSoundRadio3 = chimeSettingsSoundRadio3;
    this.chimeSettingsSoundRadio4 = chimeSettingsSoundRadio4;
    this.chimeSettingsSoundRadio5 = chimeSettingsSoundRadio5;
    this.chimeSettingsSoundRadios = chimeSettingsSoundRadios;
    this.chimeSoundsHeader = chimeSoundsHeader;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogChimeSoundsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogChimeSoundsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand after inflation so it happens only for attachToParent true, which
    // then requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_chime_sounds, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogChimeSoundsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The order runs radios 1 to 5, then the group, then the header. If radio 3 is the first
      // missing view, id holds the radio 3 ID at the break, radios 4 and 5 are never searched, and
      // the message names radio 3.
      id = R.id.chime_settings_sound_radio_1;
      RadioButton chimeSettingsSoundRadio1 = ViewBindings.findChildViewById(rootView, id);
      if (chimeSettingsSoundRadio1 == null) {
        break missingId;
      }

      id = R.id.chime_settings_sound_radio_2;
      RadioButton chimeSettingsSoundRadio2 = ViewBindings.findChildViewById(rootView, id);
      if (chimeSettingsSoundRadio2 == null) {
        break missingId;
      }

      id = R.id.chime_settings_sound_radio_3;
      RadioButton chimeSettingsSoundRadio3 = ViewBindings.findChildViewById(rootView, id);
      if (chimeSettingsSoundRadio3 == null) {
        break missingId;
      }

      id = R.id.chime_settings_sound_radio_4;
      RadioButton chimeSettingsSoundRadio4 = ViewBindings.findChildViewById(rootView, id);
      if (chimeSettingsSoundRadio4 == null) {
        break missingId;
      }

      id = R.id.chime_settings_sound_radio_5;
      RadioButton chimeSettingsSoundRadio5 = ViewBindings.findChildViewById(rootView, id);
      if (chimeSettingsSoundRadio5 == null) {
        break missingId;
      }

      // The group is required separately; finding all five buttons does not satisfy this check if
      // the group's ID is absent.
      id = R.id.chime_settings_sound_radios;
      RadioGroup chimeSettingsSoundRadios = ViewBindings.findChildViewById(rootView, id);
      if (chimeSettingsSoundRadios == null) {
        break missingId;
      }

      id = R.id.chime_sounds_header;
      // Looked up as a plain View because it is only the source for the nested binding built next.
      View chimeSoundsHeader = ViewBindings.findChildViewById(rootView, id);
      if (chimeSoundsHeader == null) {
        break missingId;
      }
      // Any exception thrown by this nested bind is not caught here and leaves this bind directly,
      // bypassing the missing-view message below.
      ActionbarLightBinding binding_chimeSoundsHeader = ActionbarLightBinding.bind(chimeSoundsHeader);

      // The header field stores the nested binding object, not the header view found above.
      return new DialogChimeSoundsBinding((ConstraintLayout) rootView, chimeSettingsSoundRadio1,
          chimeSettingsSoundRadio2, chimeSettingsSoundRadio3, chimeSettingsSoundRadio4,
          chimeSettingsSoundRadio5, chimeSettingsSoundRadios, binding_chimeSoundsHeader);
    }
    // Shared exit for every break above; id is whichever ID was being tried when a lookup returned
    // null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
