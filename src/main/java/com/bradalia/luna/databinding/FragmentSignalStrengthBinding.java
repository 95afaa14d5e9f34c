/*
 * Holds typed references to the views of the fragment_signal_strength layout: three pairs of
 * header and field TextViews for BLE RSSI, Wi-Fi RSSI and Wi-Fi SNR, plus an action bar with a
 * button, a title and a back-button frame. The inflate overloads produce a detached tree, attach
 * it only on request and pass its root to bind. bind first casts the root to CoordinatorLayout and
 * then resolves ten required children one after another. The first lookup that returns null stops
 * the process, and an exception is thrown naming that view's resource.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class FragmentSignalStrengthBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  /**
   * bind fills this and rootView with the same object, so both fields point at the root
   * CoordinatorLayout.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayoutA;

  @NonNull
  public final TextView signalStrBleRssiField;

  @NonNull
  public final TextView signalStrBleRssiHeader;

  @NonNull
  public final TextView signalStrWifiRssiField;

  @NonNull
  public final TextView signalStrWifiRssiHeader;

  @NonNull
  public final TextView signalStrWifiSnrField;

  @NonNull
  public final TextView signalStrWifiSnrHeader;

  @NonNull
  public final RelativeLayout wifiSettingsActionBar;

  @NonNull
  public final ImageButton wifiSettingsActionBarButton;

  @NonNull
  public final TextView wifiSettingsActionBarTitle;

  @NonNull
  public final FrameLayout wifiSettingsBackButtonRipple;

  /**
   * Six TextView parameters come in a row, so the compiler cannot catch swapped arguments; bind
   * must pass them in this order for each view to land in its matching field.
   */
  public FragmentSignalStrengthBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout coordinatorLayoutA, @NonNull TextView signalStrBleRssiField,
      @NonNull TextView signalStrBleRssiHeader, @NonNull TextView signalStrWifiRssiField,
      @NonNull TextView signalStrWifiRssiHeader, @NonNull TextView signalStrWifiSnrField,
      @NonNull TextView signalStrWifiSnrHeader, @NonNull RelativeLayout wifiSettingsActionBar,
      @NonNull ImageButton wifiSettingsActionBarButton,
      @NonNull TextView wifiSettingsActionBarTitle,
      @NonNull FrameLayout wifiSettingsBackButtonRipple) {
    this.rootView = rootView;
    this.coordinatorLayoutA = coordinatorLayoutA;
    this.signalStrBleRssiField = signalStrBleRssiField;
    this.signalStrBleRssiHeader = signalStrBleRssiHeader;
    this.signalStrWifiRssiField = signalStrWifiRssiField;
    this.signalStrWifiRssiHeader = signalStrWifiRssiHeader;
    this.signalStrWifiSnrField = signalStrWifiSnrField;
    this.signalStrWifiSnrHeader = signalStrWifiSnrHeader;
    this.wifiSettingsActionBar = wifiSettingsActionBar;
    this.wifiSettingsActionBarButton = wifiSettingsActionBarButton;
    this.wifiSettingsActionBarTitle = wifiSettingsActionBarTitle;
    this.wifiSettingsBackButtonRipple = wifiSettingsBackButtonRipple;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSignalStrengthBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with a null parent and attachToParent false, which leaves the result
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSignalStrengthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate from returning parent, so bind receives the layout root; parent,
    // if present, is used only to build that root's layout params.
    View root = inflater.inflate(R.layout.fragment_signal_strength, parent, false);
    // A true attachToParent with a null parent fails at addView with NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSignalStrengthBinding bind(@NonNull View rootView) {
    // A root of another type throws ClassCastException here, before any child is looked up.
    CoordinatorLayout coordinatorLayoutA = (CoordinatorLayout) rootView;

    // id holds the view being looked up, so a missing one can be reported below.
    int id;
    // Each lookup sets id before searching, so when a break leaves this block, id holds the ID
    // that was not found. For example, if the three signal field and header pairs resolve but
    // wifi_settings_action_bar does not, the break happens with id set to that ID, and the
    // exception names wifi_settings_action_bar.
    missingId: {
      id = R.id.signal_str_ble_rssi_field;
      TextView signalStrBleRssiField = ViewBindings.findChildViewById(rootView, id);
      if (signalStrBleRssiField == null) {
        break missingId;
      }

      id = R.id.signal_str_ble_rssi_header;
      TextView signalStrBleRssiHeader = ViewBindings.findChildViewById(rootView, id);
      if (signalStrBleRssiHeader == null) {
        break missingId;
      }

      id = R.id.signal_str_wifi_rssi_field;
      TextView signalStrWifiRssiField = ViewBindings.findChildViewById(rootView, id);
      if (signalStrWifiRssiField == null) {
        break missingId;
      }

      id = R.id.signal_str_wifi_rssi_header;
      TextView signalStrWifiRssiHeader = ViewBindings.findChildViewById(rootView, id);
      if (signalStrWifiRssiHeader == null) {
        break missingId;
      }

      id = R.id.signal_str_wifi_snr_field;
      TextView signalStrWifiSnrField = ViewBindings.findChildViewById(rootView, id);
      if (signalStrWifiSnrField == null) {
        break missingId;
      }

      id = R.id.signal_str_wifi_snr_header;
      TextView signalStrWifiSnrHeader = ViewBindings.findChildViewById(rootView, id);
      if (signalStrWifiSnrHeader == null) {
        break missingId;
      }

      // The four wifi_settings_* lookups come after the signal views, so a layout missing views
      // from both groups reports a signal view first.
      id = R.id.wifi_settings_action_bar;
      RelativeLayout wifiSettingsActionBar = ViewBindings.findChildViewById(rootView, id);
      if (wifiSettingsActionBar == null) {
        break missingId;
      }

      id = R.id.wifi_settings_action_bar_button;
      // The generic lookup is cast to ImageButton on assignment, so a different view type under
      // this ID throws ClassCastException instead of reaching the missing-view path.
      ImageButton wifiSettingsActionBarButton = ViewBindings.findChildViewById(rootView, id);
      if (wifiSettingsActionBarButton == null) {
        break missingId;
      }

      id = R.id.wifi_settings_action_bar_title;
      TextView wifiSettingsActionBarTitle = ViewBindings.findChildViewById(rootView, id);
      if (wifiSettingsActionBarTitle == null) {
        break missingId;
      }

      id = R.id.wifi_settings_back_button_ripple;
      FrameLayout wifiSettingsBackButtonRipple = ViewBindings.findChildViewById(rootView, id);
      if (wifiSettingsBackButtonRipple == null) {
        break missingId;
      }

      // The root is cast again for the rootView parameter; it is the same object already held in
      // coordinatorLayoutA.
      return new FragmentSignalStrengthBinding((CoordinatorLayout) rootView,
          coordinatorLayoutA, signalStrBleRssiField, signalStrBleRssiHeader,
          signalStrWifiRssiField, signalStrWifiRssiHeader, signalStrWifiSnrField,
          signalStrWifiSnrHeader, wifiSettingsActionBar, wifiSettingsActionBarButton,
          wifiSettingsActionBarTitle, wifiSettingsBackButtonRipple);
    }
    // The numeric ID is turned into its package:type/entry resource name so the message identifies
    // the view in readable form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
