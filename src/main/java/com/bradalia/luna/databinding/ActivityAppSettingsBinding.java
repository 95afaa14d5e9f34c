/*
 * Holds typed references to the views of the app settings layout, so callers reach each widget
 * through a field instead of looking it up by id. The two inflate methods build the tree from
 * R.layout.activity_app_settings and hand its root to bind. bind finds each required child, wraps
 * the included header in its own HeaderActivityBinding, and passes everything to the constructor.
 * If the layout lacks a required view, bind throws a NullPointerException that names that view's
 * resource, so bind never returns a binding with an unfound view.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class ActivityAppSettingsBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout root;

  /**
   * Binding for the included header, built from the header view rather than holding that view, so
   * the header's own children are reached through this object.
   */
  @NonNull
  public final HeaderActivityBinding appsettingsHeader;

  @NonNull
  public final CardView appsettingsNotificationCard;

  @NonNull
  public final TextView appsettingsNotificationTitle;

  @NonNull
  public final TextView appsettingsPreloadVideoFlavor;

  @NonNull
  public final Switch appsettingsPreloadVideoSwitch;

  @NonNull
  public final ScrollView appsettingsScrollview;

  public ActivityAppSettingsBinding(@NonNull RelativeLayout root,
      @NonNull HeaderActivityBinding appsettingsHeader,
      @NonNull CardView appsettingsNotificationCard,
      @NonNull TextView appsettingsNotificationTitle,
      @NonNull TextView appsettingsPreloadVideoFlavor, @NonNull Switch appsettingsPreloadVideoSwitch,
      @NonNull ScrollView appsettingsScrollview) {
    this.root = root;
    this.appsettingsHeader = appsettingsHeader;
    this.appsettingsNotificationCard = appsettingsNotificationCard;
    this.appsettingsNotificationTitle = appsettingsNotificationTitle;
    this.appsettingsPreloadVideoFlavor = appsettingsPreloadVideoFlavor;
    this.appsettingsPreloadVideoSwitch = appsettingsPreloadVideoSwitch;
    this.appsettingsScrollview = appsettingsScrollview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActivityAppSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the new tree is neither attached nor given layout parameters from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAppSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout's own root and not the parent,
    // which bind needs; a given parent only supplies layout parameters, and attaching happens
    // explicitly below.
    View root = inflater.inflate(R.layout.activity_app_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAppSettingsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that the first missing view can be reported.
    int id;
    missingId: {
      id = R.id.appsettings_header;
      View appsettingsHeader = ViewBindings.findChildViewById(rootView, id);
      // Unlike the later lookups, a missing header skips this whole branch and falls out of the
      // labelled block with id still set to the header's id, so it is reported the same way as a
      // break.
      if (appsettingsHeader != null) {
        HeaderActivityBinding binding_appsettingsHeader = HeaderActivityBinding.bind(appsettingsHeader);
        id = R.id.appsettings_notification_card;
        CardView appsettingsNotificationCard = ViewBindings.findChildViewById(rootView, id);
        if (appsettingsNotificationCard == null) {
          break missingId;
        }

        id = R.id.appsettings_notification_title;
        TextView appsettingsNotificationTitle = ViewBindings.findChildViewById(rootView, id);
        if (appsettingsNotificationTitle == null) {
          break missingId;
        }

        id = R.id.appsettings_preload_video_flavor;
        TextView appsettingsPreloadVideoFlavor = ViewBindings.findChildViewById(rootView, id);
        if (appsettingsPreloadVideoFlavor == null) {
          break missingId;
        }

        id = R.id.appsettings_preload_video_switch;
        Switch appsettingsPreloadVideoSwitch = ViewBindings.findChildViewById(rootView, id);
        if (appsettingsPreloadVideoSwitch == null) {
          break missingId;
        }

        id = R.id.appsettings_scrollview;
        ScrollView appsettingsScrollview = ViewBindings.findChildViewById(rootView, id);
        if (appsettingsScrollview == null) {
          break missingId;
        }

        // The cast throws ClassCastException if the layout's top element is not a RelativeLayout.
        return new ActivityAppSettingsBinding((RelativeLayout) rootView, binding_appsettingsHeader,
            appsettingsNotificationCard, appsettingsNotificationTitle, appsettingsPreloadVideoFlavor,
            appsettingsPreloadVideoSwitch, appsettingsScrollview);
      }
    }
    // Reached only when a lookup returned null; id holds that view's id, which getResourceName
    // turns into a readable package:id/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
