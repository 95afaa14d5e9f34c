/*
 * Holds typed references to the views of the keypad-settings layout. Inflating always goes through
 * bind, which takes the root as a CoordinatorLayout. bind then resolves four child ids in order
 * and calls the constructor only when all four are present. On any instance bind returns, rootView
 * and coordinatorLayoutF are the same object and no field is null.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.bradalia.luna.commons.widgets.RippleTitleValueView;

public final class FragmentUnityKeypadSettingsBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final CoordinatorLayout coordinatorLayoutF;

  @NonNull
  public final Switch unityKeypadOneTouchSwitch;

  @NonNull
  public final FrameLayout unityKeypadSecurityButton;

  @NonNull
  public final TextView unityKeypadSecurityButtonInner;

  @NonNull
  public final RippleTitleValueView unityOperatingMode;

  /**
   * Stores the references without checking them; only bind verifies that the views exist.
   */
  public FragmentUnityKeypadSettingsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout coordinatorLayoutF, @NonNull Switch unityKeypadOneTouchSwitch,
      @NonNull FrameLayout unityKeypadSecurityButton,
      @NonNull TextView unityKeypadSecurityButtonInner,
      @NonNull RippleTitleValueView unityOperatingMode) {
    this.rootView = rootView;
    this.coordinatorLayoutF = coordinatorLayoutF;
    this.unityKeypadOneTouchSwitch = unityKeypadOneTouchSwitch;
    this.unityKeypadSecurityButton = unityKeypadSecurityButton;
    this.unityKeypadSecurityButtonInner = unityKeypadSecurityButtonInner;
    this.unityOperatingMode = unityOperatingMode;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout params, and the caller must attach it.
   */
  @NonNull
  public static FragmentUnityKeypadSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUnityKeypadSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used here only for layout params, with attach set to false, so inflate returns the
    // layout root for bind. If attachToParent is true and parent is null, the call fails at
    // addView.
    View root = inflater.inflate(R.layout.fragment_unity_keypad_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * A missing id breaks out of the labeled block, leaving id set to the lookup that failed.
   */
  @NonNull
  public static FragmentUnityKeypadSettingsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root view itself serves as the coordinator layout
      CoordinatorLayout coordinatorLayoutF = (CoordinatorLayout) rootView;

      id = R.id.unity_keypad_one_touch_switch;
      Switch unityKeypadOneTouchSwitch = (Switch) ViewBindings.findChildViewById(rootView, id);
      if (unityKeypadOneTouchSwitch == null) {
        break missingId;
      }

      // The button and its inner text view are looked up separately from rootView; nothing here
      // checks that one lies inside the other.
      id = R.id.unity_keypad_security_button;
      FrameLayout unityKeypadSecurityButton = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (unityKeypadSecurityButton == null) {
        break missingId;
      }

      id = R.id.unity_keypad_security_button_inner;
      TextView unityKeypadSecurityButtonInner = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (unityKeypadSecurityButtonInner == null) {
        break missingId;
      }

      id = R.id.unity_operating_mode;
      RippleTitleValueView unityOperatingMode = (RippleTitleValueView) ViewBindings.findChildViewById(rootView, id);
      if (unityOperatingMode == null) {
        break missingId;
      }

      // Reached only after all four lookups return non-null views.
      return new FragmentUnityKeypadSettingsBinding((CoordinatorLayout) rootView,
          coordinatorLayoutF, unityKeypadOneTouchSwitch, unityKeypadSecurityButton,
          unityKeypadSecurityButtonInner, unityOperatingMode);
    }
    // Example: if the switch and the button resolve but the inner text view is absent, the message
    // names the inner text view's id, and the operating-mode lookup is never tried.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
