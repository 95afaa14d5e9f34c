/*
 * Holds the repair-connection screen's two images, bubble progress widget, three buttons, progress
 * bar, text and an included header. Callers get an instance through an inflate overload, or call
 * bind directly on an existing view. bind resolves ten children in order and converts the header
 * view into its own nested binding. It returns a holder only after every lookup succeeds. Any
 * absent child stops the sequence and raises a NullPointerException carrying that child's resource
 * name.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.bradalia.luna.ui.widgets.ProgressBubbleView;

public final class ActivityRepairConnectionBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView backgroundImage;

  @NonNull
  public final ImageView deviceImage;

  @NonNull
  public final ProgressBubbleView repairconnBubbles;

  @NonNull
  public final Button repairconnButton;

  @NonNull
  public final Button repairconnExitButton;

  @NonNull
  public final Button repairconnFailureHelp;

  /**
   * Kept as a nested binding rather than a raw view, so the header's own children are reached
   * through this object's fields.
   */
  @NonNull
  public final HeaderActivityDarkStatusbarBinding repairconnHeader;

  @NonNull
  public final ImageView repairconnImage;

  @NonNull
  public final ProgressBar repairconnProgress;

  @NonNull
  public final TextView repairconnText;

  public ActivityRepairConnectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView backgroundImage, @NonNull ImageView deviceImage,
      @NonNull ProgressBubbleView repairconnBubbles, @NonNull Button repairconnButton,
      @NonNull Button repairconnExitButton, @NonNull Button repairconnFailureHelp,
      @NonNull HeaderActivityDarkStatusbarBinding repairconnHeader,
      @NonNull ImageView repairconnImage, @NonNull ProgressBar repairconnProgress,
      @NonNull TextView repairconnText) {
    this.rootView = rootView;
    this.backgroundImage = backgroundImage;
    this.deviceImage = deviceImage;
    this.repairconnBubbles = repairconnBubbles;
    this.repairconnButton = repairconnButton;
    this.repairconnExitButton = repairconnExitButton;
    this.repairconnFailureHelp = repairconnFailureHelp;
    this.repairconnHeader = repairconnHeader;
    this.repairconnImage = repairconnImage;
    this.repairconnProgress = repairconnProgress;
    this.repairconnText = repairconnText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRepairConnectionBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, which leaves the caller to place getRoot()
    // into the view hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRepairConnectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand after inflating, so passing true requires a non-null
    // parent or addView throws.
    View root = inflater.inflate(R.layout.activity_repair_connection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRepairConnectionBinding bind(@NonNull View rootView) {
    int id;
    // Checks run in field order and only the first absent view is reported. If both
    // repairconn_button and repairconn_text were missing, id would still be R.id.repairconn_button
    // when the block is left.
    missingId: {
      id = R.id.backgroundImage;
      ImageView backgroundImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (backgroundImage == null) {
        break missingId;
      }

      id = R.id.deviceImage;
      ImageView deviceImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (deviceImage == null) {
        break missingId;
      }

      id = R.id.repairconn_bubbles;
      ProgressBubbleView repairconnBubbles = (ProgressBubbleView) ViewBindings.findChildViewById(rootView, id);
      if (repairconnBubbles == null) {
        break missingId;
      }

      id = R.id.repairconn_button;
      Button repairconnButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (repairconnButton == null) {
        break missingId;
      }

      id = R.id.repairconn_exit_button;
      Button repairconnExitButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (repairconnExitButton == null) {
        break missingId;
      }

      id = R.id.repairconn_failure_help;
      Button repairconnFailureHelp = (Button) ViewBindings.findChildViewById(rootView, id);
      if (repairconnFailureHelp == null) {
        break missingId;
      }

      id = R.id.repairconn_header;
      // Fetched as a plain View because it is the root of an included layout. The null check
      // happens here, before the view is handed to the nested bind.
      View repairconnHeader = ViewBindings.findChildViewById(rootView, id);
      if (repairconnHeader == null) {
        break missingId;
      }
      // The header binding then resolves its own children from this view. Placing this after the
      // null check means that bind is never given null.
      HeaderActivityDarkStatusbarBinding binding_repairconnHeader = HeaderActivityDarkStatusbarBinding.bind(repairconnHeader);

      id = R.id.repairconn_image;
      ImageView repairconnImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (repairconnImage == null) {
        break missingId;
      }

      id = R.id.repairconn_progress;
      ProgressBar repairconnProgress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (repairconnProgress == null) {
        break missingId;
      }

      id = R.id.repairconn_text;
      TextView repairconnText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (repairconnText == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's top view is not a
      // ConstraintLayout. Every other argument has already been checked non-null at this point.
      return new ActivityRepairConnectionBinding((ConstraintLayout) rootView, backgroundImage,
          deviceImage, repairconnBubbles, repairconnButton, repairconnExitButton,
          repairconnFailureHelp, binding_repairconnHeader, repairconnImage, repairconnProgress,
          repairconnText);
    }
    // Reached only through a break. The resolved name, in package:type/entry form, tells which
    // required view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
