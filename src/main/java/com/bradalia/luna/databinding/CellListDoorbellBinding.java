/*
 * Binds the cell_list_doorbell layout, a ConstraintLayout root with eleven child views found by
 * ID, into public final fields. Callers either inflate a fresh layout through one of the two
 * inflate overloads, both of which end in bind, or call bind on a view already inflated from this
 * layout. bind checks the IDs in a fixed order and stops at the first missing one, throwing with
 * that ID's resource name. A binding built by bind therefore never holds a null field.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class CellListDoorbellBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView cellDoorbellAsleepIcon;

  @NonNull
  public final ImageView cellDoorbellBattery;

  @NonNull
  public final ImageView cellDoorbellListUserPic;

  @NonNull
  public final TextView cellDoorbellListUserWatchingText;

  @NonNull
  public final TextView cellDoorbellName;

  @NonNull
  public final ImageView cellDoorbellOnline;

  @NonNull
  public final RelativeLayout cellDoorbellOtherUserViewing;

  @NonNull
  public final ImageView cellDoorbellSnapshotView;

  @NonNull
  public final TextView cellDoorbellTimestampText;

  @NonNull
  public final TextView cellDoorbellWatchLive;

  /**
   * Typed as plain View, so any view carrying the frameLayout ID satisfies the lookup. The typed
   * fields are different: their lookup results are assigned to a specific class, so a view of
   * another type with the same ID throws ClassCastException at the assignment.
   */
  @NonNull
  public final View frameLayout;

  public CellListDoorbellBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView cellDoorbellAsleepIcon, @NonNull ImageView cellDoorbellBattery,
      @NonNull ImageView cellDoorbellListUserPic,
      @NonNull TextView cellDoorbellListUserWatchingText, @NonNull TextView cellDoorbellName,
      @NonNull ImageView cellDoorbellOnline,
      @NonNull RelativeLayout cellDoorbellOtherUserViewing,
      @NonNull ImageView cellDoorbellSnapshotView, @NonNull TextView cellDoorbellTimestampText,
      @NonNull TextView cellDoorbellWatchLive, @NonNull View frameLayout) {
    this.rootView = rootView;
    this.cellDoorbellAsleepIcon = cellDoorbellAsleepIcon;
    this.cellDoorbellBattery = cellDoorbellBattery;
    this.cellDoorbellListUserPic = cellDoorbellListUserPic;
    this.cellDoorbellListUserWatchingText = cellDoorbellListUserWatchingText;
    this.cellDoorbellName = cellDoorbellName;
    this.cellDoorbellOnline = cellDoorbellOnline;
    this.cellDoorbellOtherUserViewing = cellDoorbellOtherUserViewing;
    this.cellDoorbellSnapshotView = cellDoorbellSnapshotView;
    this.cellDoorbellTimestampText = cellDoorbellTimestampText;
    this.cellDoorbellWatchLive = cellDoorbellWatchLive;
    this.frameLayout = frameLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Narrows ViewBinding's View return type to ConstraintLayout, so callers can use
    // layout-specific methods without a cast.
    return rootView;
  }

  @NonNull
  public static CellListDoorbellBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout attributes have no container to resolve against, so the
    // caller must add the view somewhere that supplies layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellListDoorbellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but attachToRoot false gives the root proper layout params and returns
    // the root itself, which bind needs. addView then attaches it only when requested, and that
    // step requires a non-null parent.
    View root = inflater.inflate(R.layout.cell_list_doorbell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellListDoorbellBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its ID.
    int id;
    missingId: {
      // The checks run in field order, and that order decides which ID is reported when several
      // views are missing. For example, with both cell_doorbell_name and frameLayout absent, the
      // name's ID is reported because it is checked first.
      id = R.id.cell_doorbell_asleep_icon;
      ImageView cellDoorbellAsleepIcon = ViewBindings.findChildViewById(rootView, id);
      if (cellDoorbellAsleepIcon == null) {
        break missingId;
      }

      id = R.id.cell_doorbell_battery;
      ImageView cellDoorbellBattery = ViewBindings.findChildViewById(rootView, id);
      if (cellDoorbellBattery == null) {
        break missingId;
      }

      id = R.id.cell_doorbell_list_user_pic;
      ImageView cellDoorbellListUserPic = ViewBindings.findChildViewById(rootView, id);
      if (cellDoorbellListUserPic == null) {
        break missingId;
      }

      id = R.id.cell_doorbell_list_user_watching_text;
      TextView cellDoorbellListUserWatchingText = ViewBindings.findChildViewById(rootView, id);
      if (cellDoorbellListUserWatchingText == null) {
        break missingId;
      }

      id = R.id.cell_doorbell_name;
      TextView cellDoorbellName = ViewBindings.findChildViewById(rootView, id);
      if (cellDoorbellName == null) {
        break missingId;
      }

      id = R.id.cell_doorbell_online;
      ImageView cellDoorbellOnline = ViewBindings.findChildViewById(rootView, id);
      if (cellDoorbellOnline == null) {
        break missingId;
      }

      id = R.id.cell_doorbell_other_user_viewing;
      RelativeLayout cellDoorbellOtherUserViewing = ViewBindings.findChildViewById(rootView, id);
      if (cellDoorbellOtherUserViewing == null) {
        break missingId;
      }

      id = R.id.cell_doorbell_snapshot_view;
      ImageView cellDoorbellSnapshotView = ViewBindings.findChildViewById(rootView, id);
      if (cellDoorbellSnapshotView == null) {
        break missingId;
      }

      id = R.id.cell_doorbell_timestamp_text;
      TextView cellDoorbellTimestampText = ViewBindings.findChildViewById(rootView, id);
      if (cellDoorbellTimestampText == null) {
        break missingId;
      }

      id = R.id.cell_doorbell_watch_live;
      TextView cellDoorbellWatchLive = ViewBindings.findChildViewById(rootView, id);
      if (cellDoorbellWatchLive == null) {
        break missingId;
      }

      id = R.id.frameLayout;
      View frameLayout = ViewBindings.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      // Reached only after all eleven lookups succeed. A root that is not a ConstraintLayout
      // throws ClassCastException here rather than the missing-view exception.
      return new CellListDoorbellBinding((ConstraintLayout) rootView, cellDoorbellAsleepIcon,
          cellDoorbellBattery, cellDoorbellListUserPic, cellDoorbellListUserWatchingText,
          cellDoorbellName, cellDoorbellOnline, cellDoorbellOtherUserViewing,
          cellDoorbellSnapshotView, cellDoorbellTimestampText, cellDoorbellWatchLive, frameLayout);
    }
    // getResourceName converts the numeric ID into its full resource name. A missing battery icon
    // therefore yields a message ending in id/cell_doorbell_battery rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
