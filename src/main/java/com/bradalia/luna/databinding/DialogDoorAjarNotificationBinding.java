/*
 * Binds the door-ajar notification dialog layout. It exposes a CoordinatorLayout root, a header
 * kept as a nested HeaderActivityBinding, a SeekBar, three TextViews and a FrameLayout. The
 * inflate overloads inflate the layout and pass it to bind. bind casts the root, finds the header
 * and binds it before searching the remaining views in a fixed order. A missing view yields a
 * NullPointerException naming the first ID not found. The root appears under two fields that hold
 * the same object.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class DialogDoorAjarNotificationBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final CoordinatorLayout coordinatorLayoutA;

  @NonNull
  public final HeaderActivityBinding doorAjarHeader;

  @NonNull
  public final SeekBar doorAjarSeekbar;

  @NonNull
  public final TextView doorAjarT2;

  @NonNull
  public final TextView doorAjarTimingBody;

  @NonNull
  public final TextView doorAjarValue;

  @NonNull
  public final FrameLayout openSmartAlerts;

  public DialogDoorAjarNotificationBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout coordinatorLayoutA, @NonNull HeaderActivityBinding doorAjarHeader,
      @NonNull SeekBar doorAjarSeekbar, @NonNull TextView doorAjarT2,
      @NonNull TextView doorAjarTimingBody, @NonNull TextView doorAjarValue,
      @NonNull FrameLayout openSmartAlerts) {
    this.rootView = rootView;
    this.coordinatorLayoutA = coordinatorLayoutA;
    this.doorAjarHeader = doorAjarHeader;
    this.doorAjarSeekbar = doorAjarSeekbar;
    this.doorAjarT2 = doorAjarT2;
    this.doorAjarTimingBody = doorAjarTimingBody;
    this.doorAjarValue = doorAjarValue;
    this.openSmartAlerts = openSmartAlerts;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDoorAjarNotificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDoorAjarNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached; addView below attaches it only when requested, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_door_ajar_notification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDoorAjarNotificationBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is cast up front and stored as coordinatorLayoutA, so this field and rootView are
      // the same view. A root of another type fails with ClassCastException before any lookup.
      CoordinatorLayout coordinatorLayoutA = (CoordinatorLayout) rootView;

      id = R.id.door_ajar_header;
      // The header is searched first and bound straight away, so an exception from its nested
      // binding arises before the seek bar or texts are looked up.
      View doorAjarHeader = ViewBindings.findChildViewById(rootView, id);
      if (doorAjarHeader == null) {
        break missingId;
      }
      HeaderActivityBinding binding_doorAjarHeader = HeaderActivityBinding.bind(doorAjarHeader);

      // The remaining lookups run seek bar, t2 text, timing body, value text and then the frame.
      // For example, with the seek bar present and doorAjarT2 missing, id is left at the t2 ID and
      // the message names it.
      id = R.id.door_ajar_seekbar;
      SeekBar doorAjarSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (doorAjarSeekbar == null) {
        break missingId;
      }

      id = R.id.door_ajar_t2;
      TextView doorAjarT2 = ViewBindings.findChildViewById(rootView, id);
      if (doorAjarT2 == null) {
        break missingId;
      }

      id = R.id.door_ajar_timing_body;
      TextView doorAjarTimingBody = ViewBindings.findChildViewById(rootView, id);
      if (doorAjarTimingBody == null) {
        break missingId;
      }

      id = R.id.door_ajar_value;
      TextView doorAjarValue = ViewBindings.findChildViewById(rootView, id);
      if (doorAjarValue == null) {
        break missingId;
      }

      id = R.id.open_smart_alerts;
      FrameLayout openSmartAlerts = ViewBindings.findChildViewById(rootView, id);
      if (openSmartAlerts == null) {
        break missingId;
      }

      // The header argument is the nested binding created above, not the raw header view.
      return new DialogDoorAjarNotificationBinding((CoordinatorLayout) rootView,
          coordinatorLayoutA, binding_doorAjarHeader, doorAjarSeekbar, doorAjarT2,
          doorAjarTimingBody, doorAjarValue, openSmartAlerts);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
