/*
 * Builds a typed holder for the activity_auto_unlock_settings layout: both inflate overloads
 * create the view tree and pass its root to bind, which finds fourteen child views by ID in a
 * fixed order. If every lookup succeeds, bind casts the root to RelativeLayout and passes it with
 * the children to the constructor. The first absent view stops the lookups and becomes a
 * NullPointerException naming its ID, so a caller gets either a fully populated binding or none.
 * Every field is public, final and set once, so the object holds only references into one view
 * tree and no other state.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class ActivityAutoUnlockSettingsBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView aboutAuText;

  @NonNull
  public final FrameLayout aboutContainer;

  @NonNull
  public final FrameLayout advancedContainer;

  @NonNull
  public final TextView advancedSettingsText;

  @NonNull
  public final Switch auEnabledSwitch;

  @NonNull
  public final Switch auNotificationsSwitch;

  @NonNull
  public final LinearLayout enabledSettingsLayout;

  /**
   * Typed only as View, so any view class in the layout satisfies this lookup.
   */
  @NonNull
  public final View notificationsDivider;

  @NonNull
  public final LinearLayout notificationsLayout;

  @NonNull
  public final Button reportButton;

  @NonNull
  public final TextView settingsTitle;

  @NonNull
  public final RelativeLayout statusContainer;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final Toolbar toolbar;

  public ActivityAutoUnlockSettingsBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView aboutAuText, @NonNull FrameLayout aboutContainer,
      @NonNull FrameLayout advancedContainer, @NonNull TextView advancedSettingsText,
      @NonNull Switch auEnabledSwitch, @NonNull Switch auNotificationsSwitch,
      @NonNull LinearLayout enabledSettingsLayout, @NonNull View notificationsDivider,
      @NonNull LinearLayout notificationsLayout, @NonNull Button reportButton,
      @NonNull TextView settingsTitle, @NonNull RelativeLayout statusContainer,
      @NonNull TextView statusText, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.aboutAuText = aboutAuText;
    this.aboutContainer = aboutContainer;
    this.advancedContainer = advancedContainer;
    this.advancedSettingsText = advancedSettingsText;
    this.auEnabledSwitch = auEnabledSwitch;
    this.auNotificationsSwitch = auNotificationsSwitch;
    this.enabledSettingsLayout = enabledSettingsLayout;
    this.notificationsDivider = notificationsDivider;
    this.notificationsLayout = notificationsLayout;
    this.reportButton = reportButton;
    this.settingsTitle = settingsTitle;
    this.statusContainer = statusContainer;
    this.statusText = statusText;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAutoUnlockSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to build the root's layout params from, so
    // layout_ attributes on the root are dropped until the view is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAutoUnlockSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build layout params of the right type; attachToRoot is false, so
    // the inflater never adds the view itself.
    View root = inflater.inflate(R.layout.activity_auto_unlock_settings, parent, false);
    // A true flag requires a non-null parent, because addView is called on it directly; the view
    // is attached before bind runs, so it stays in the parent even if bind then throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAutoUnlockSettingsBinding bind(@NonNull View rootView) {
    // Declared outside the labelled block so its last value survives a break and identifies the
    // lookup that failed.
    int id;
    // Each step sets id before searching. For example, if au_enabled_switch is absent, the four
    // earlier lookups succeed, id holds R.id.au_enabled_switch, and the nine later lookups are
    // never tried.
    missingId: {
      id = R.id.about_au_text;
      // findChildViewById searches the root's descendants, not the root itself; its generic result
      // is cast at this assignment, so a view with this ID but a different class throws
      // ClassCastException here.
      TextView aboutAuText = ViewBindings.findChildViewById(rootView, id);
      if (aboutAuText == null) {
        break missingId;
      }

      id = R.id.aboutContainer;
      FrameLayout aboutContainer = ViewBindings.findChildViewById(rootView, id);
      if (aboutContainer == null) {
        break missingId;
      }

      id = R.id.advancedContainer;
      FrameLayout advancedContainer = ViewBindings.findChildViewById(rootView, id);
      if (advancedContainer == null) {
        break missingId;
      }

      id = R.id.advanced_settings_text;
      TextView advancedSettingsText = ViewBindings.findChildViewById(rootView, id);
      if (advancedSettingsText == null) {
        break missingId;
      }

      id = R.id.au_enabled_switch;
      Switch auEnabledSwitch = ViewBindings.findChildViewById(rootView, id);
      if (auEnabledSwitch == null) {
        break missingId;
      }

      id = R.id.au_notifications_switch;
      Switch auNotificationsSwitch = ViewBindings.findChildViewById(rootView, id);
      if (auNotificationsSwitch == null) {
        break missingId;
      }

      id = R.id.enabledSettingsLayout;
      LinearLayout enabledSettingsLayout = ViewBindings.findChildViewById(rootView, id);
      if (enabledSettingsLayout == null) {
        break missingId;
      }

      id = R.id.notifications_divider;
      View notificationsDivider = ViewBindings.findChildViewById(rootView, id);
      if (notificationsDivider == null) {
        break missingId;
      }

      id = R.id.notificationsLayout;
      LinearLayout notificationsLayout = ViewBindings.findChildViewById(rootView, id);
      if (notificationsLayout == null) {
        break missingId;
      }

      id = R.id.reportButton;
      Button reportButton = ViewBindings.findChildViewById(rootView, id);
      if (reportButton == null) {
        break missingId;
      }

      id = R.id.settings_title;
      TextView settingsTitle = ViewBindings.findChildViewById(rootView, id);
      if (settingsTitle == null) {
        break missingId;
      }

      id = R.id.statusContainer;
      RelativeLayout statusContainer = ViewBindings.findChildViewById(rootView, id);
      if (statusContainer == null) {
        break missingId;
      }

      id = R.id.status_text;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only after all fourteen lookups succeed; the root is cast last, so a root of
      // another class fails only once every child has been found.
      return new ActivityAutoUnlockSettingsBinding((RelativeLayout) rootView, aboutAuText,
          aboutContainer, advancedContainer, advancedSettingsText, auEnabledSwitch,
          auNotificationsSwitch, enabledSettingsLayout, notificationsDivider, notificationsLayout,
          reportButton, settingsTitle, statusContainer, statusText, toolbar);
    }
    // getResourceName turns the numeric id into its full package:type/entry name for the message;
    // nothing has been stored, so no partial binding exists.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
