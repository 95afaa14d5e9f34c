/*
 * Holds typed references to the views of the device-settings layout. Both inflate overloads
 * inflate that layout and pass its root to bind. bind treats the root itself as a
 * CoordinatorLayout, then resolves six child ids in a fixed order, and the constructor runs only
 * when all six are found. On any instance bind returns, rootView and coordinatorLayoutF are the
 * same object and no field is null.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.bradalia.luna.commons.widgets.RippleTitleValueView;

public final class FragmentUnityDeviceSettingsBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  /**
   * This is the same object as rootView whenever the binding is built through bind.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayoutF;

  /**
   * RippleTitleValueView comes from this app's commons widgets; bind requires the view at this id
   * to be of that type or a subclass, or the cast fails.
   */
  @NonNull
  public final RippleTitleValueView unityDeviceAudioLanguage;

  @NonNull
  public final RippleTitleValueView unityDeviceAudioVolume;

  @NonNull
  public final LinearLayout unityDeviceDeliveryBoxMode;

  @NonNull
  public final Switch unityDeviceDeliveryBoxModeSwitch;

  @NonNull
  public final TextView unityDeviceDeliveryBoxModeText;

  @NonNull
  public final Switch unityDeviceInsideIndicatorSwitch;

  /**
   * Assigns the references without checking them; only bind verifies that the views exist.
   */
  public FragmentUnityDeviceSettingsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout coordinatorLayoutF,
      @NonNull RippleTitleValueView unityDeviceAudioLanguage,
      @NonNull RippleTitleValueView unityDeviceAudioVolume,
      @NonNull LinearLayout unityDeviceDeliveryBoxMode,
      @NonNull Switch unityDeviceDeliveryBoxModeSwitch,
      @NonNull TextView unityDeviceDeliveryBoxModeText,
      @NonNull Switch unityDeviceInsideIndicatorSwitch) {
    this.rootView = rootView;
    this.coordinatorLayoutF = coordinatorLayoutF;
    this.unityDeviceAudioLanguage = unityDeviceAudioLanguage;
    this.unityDeviceAudioVolume = unityDeviceAudioVolume;
    this.unityDeviceDeliveryBoxMode = unityDeviceDeliveryBoxMode;
    this.unityDeviceDeliveryBoxModeSwitch = unityDeviceDeliveryBoxModeSwitch;
    this.unityDeviceDeliveryBoxModeText = unityDeviceDeliveryBoxModeText;
    this.unityDeviceInsideIndicatorSwitch = unityDeviceInsideIndicatorSwitch;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUnityDeviceSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUnityDeviceSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false with a parent gives the root layout params from parent without attaching it,
    // and keeps inflate returning the layout root that bind expects. Attaching, when asked for, is
    // left to addView and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_unity_device_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUnityDeviceSettingsBinding bind(@NonNull View rootView) {
    int id;
    // The root cast runs before any lookup, so a root that is not a CoordinatorLayout fails with
    // ClassCastException before any missing-id check.
    missingId: {
      // The root view itself serves as the coordinator layout
      CoordinatorLayout coordinatorLayoutF = (CoordinatorLayout) rootView;

      id = R.id.unity_device_audio_language;
      RippleTitleValueView unityDeviceAudioLanguage = (RippleTitleValueView) ViewBindings.findChildViewById(rootView, id);
      if (unityDeviceAudioLanguage == null) {
        break missingId;
      }

      id = R.id.unity_device_audio_volume;
      RippleTitleValueView unityDeviceAudioVolume = (RippleTitleValueView) ViewBindings.findChildViewById(rootView, id);
      if (unityDeviceAudioVolume == null) {
        break missingId;
      }

      id = R.id.unity_device_delivery_box_mode;
      LinearLayout unityDeviceDeliveryBoxMode = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (unityDeviceDeliveryBoxMode == null) {
        break missingId;
      }

      id = R.id.unity_device_delivery_box_mode_switch;
      Switch unityDeviceDeliveryBoxModeSwitch = (Switch) ViewBindings.findChildViewById(rootView, id);
      if (unityDeviceDeliveryBoxModeSwitch == null) {
        break missingId;
      }

      id = R.id.unity_device_delivery_box_mode_text;
      TextView unityDeviceDeliveryBoxModeText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (unityDeviceDeliveryBoxModeText == null) {
        break missingId;
      }

      // Example: if all five earlier lookups succeed and this switch is absent, id still holds
      // this switch's id at the break, and the exception names only that entry.
      id = R.id.unity_device_inside_indicator_switch;
      Switch unityDeviceInsideIndicatorSwitch = (Switch) ViewBindings.findChildViewById(rootView, id);
      if (unityDeviceInsideIndicatorSwitch == null) {
        break missingId;
      }

      // The same cast already succeeded at the start of the block, so it cannot fail here.
      return new FragmentUnityDeviceSettingsBinding((CoordinatorLayout) rootView,
          coordinatorLayoutF, unityDeviceAudioLanguage, unityDeviceAudioVolume,
          unityDeviceDeliveryBoxMode, unityDeviceDeliveryBoxModeSwitch,
          unityDeviceDeliveryBoxModeText, unityDeviceInsideIndicatorSwitch);
    }
    // Converts the numeric id to its resource name, so the NullPointerException message says which
    // required view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
