/*
 * Binds the views of the fragment_speed_test layout, whose root is a RelativeLayout, to typed
 * final fields. The inflate methods build the view tree and pass its root to bind. bind looks up
 * eleven ids under that root in a fixed order and, when every one is found, passes them with the
 * root to the constructor. A missing id makes bind throw a NullPointerException naming the first
 * id not found, so bind never returns a binding that holds a missing view.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class FragmentSpeedTestBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final Button speedTestBeginButton;

  @NonNull
  public final RelativeLayout speedTestBubblesContainer;

  @NonNull
  public final RelativeLayout speedTestDownloadSpeedBubble;

  @NonNull
  public final TextView speedTestDownloadSpeedLabel;

  @NonNull
  public final TextView speedTestDownloadSpeedText;

  @NonNull
  public final TextView speedTestInfoMessage;

  @NonNull
  public final ProgressBar speedTestProgressBar;

  @NonNull
  public final TextView speedTestResultText;

  @NonNull
  public final RelativeLayout speedTestUploadSpeedBubble;

  @NonNull
  public final TextView speedTestUploadSpeedLabel;

  @NonNull
  public final TextView speedTestUploadSpeedText;

  /**
   * Assigns each reference as given without checking for null; only bind's lookups guarantee the
   * views exist.
   */
  public FragmentSpeedTestBinding(@NonNull RelativeLayout rootView,
      @NonNull Button speedTestBeginButton, @NonNull RelativeLayout speedTestBubblesContainer,
      @NonNull RelativeLayout speedTestDownloadSpeedBubble,
      @NonNull TextView speedTestDownloadSpeedLabel,
      @NonNull TextView speedTestDownloadSpeedText, @NonNull TextView speedTestInfoMessage,
      @NonNull ProgressBar speedTestProgressBar, @NonNull TextView speedTestResultText,
      @NonNull RelativeLayout speedTestUploadSpeedBubble,
      @NonNull TextView speedTestUploadSpeedLabel, @NonNull TextView speedTestUploadSpeedText) {
    this.rootView = rootView;
    this.speedTestBeginButton = speedTestBeginButton;
    this.speedTestBubblesContainer = speedTestBubblesContainer;
    this.speedTestDownloadSpeedBubble = speedTestDownloadSpeedBubble;
    this.speedTestDownloadSpeedLabel = speedTestDownloadSpeedLabel;
    this.speedTestDownloadSpeedText = speedTestDownloadSpeedText;
    this.speedTestInfoMessage = speedTestInfoMessage;
    this.speedTestProgressBar = speedTestProgressBar;
    this.speedTestResultText = speedTestResultText;
    this.speedTestUploadSpeedBubble = speedTestUploadSpeedBubble;
    this.speedTestUploadSpeedLabel = speedTestUploadSpeedLabel;
    this.speedTestUploadSpeedText = speedTestUploadSpeedText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSpeedTestBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the returned binding's root is detached
    // and its layout attributes are not resolved against a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSpeedTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here, which makes inflate return the layout's root rather than
    // parent, the view bind expects; attaching is done by the addView call that follows.
    View root = inflater.inflate(R.layout.fragment_speed_test, parent, false);
    if (attachToParent) {
      // Throws if parent is null while attachToParent is true, since addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSpeedTestBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    // Lookups run in this order and stop at the first null; views later in the order are then not
    // searched for.
    missingId: {
      id = R.id.speed_test_begin_button;
      Button speedTestBeginButton = ViewBindings.findChildViewById(rootView, id);
      if (speedTestBeginButton == null) {
        break missingId;
      }

      // Containers such as the bubbles, and the views named after them, are each found by their
      // own id under rootView at any depth, not through one another.
      id = R.id.speed_test_bubbles_container;
      RelativeLayout speedTestBubblesContainer = ViewBindings.findChildViewById(rootView, id);
      if (speedTestBubblesContainer == null) {
        break missingId;
      }

      id = R.id.speed_test_download_speed_bubble;
      RelativeLayout speedTestDownloadSpeedBubble = ViewBindings.findChildViewById(rootView, id);
      if (speedTestDownloadSpeedBubble == null) {
        break missingId;
      }

      id = R.id.speed_test_download_speed_label;
      TextView speedTestDownloadSpeedLabel = ViewBindings.findChildViewById(rootView, id);
      if (speedTestDownloadSpeedLabel == null) {
        break missingId;
      }

      id = R.id.speed_test_download_speed_text;
      TextView speedTestDownloadSpeedText = ViewBindings.findChildViewById(rootView, id);
      if (speedTestDownloadSpeedText == null) {
        break missingId;
      }

      id = R.id.speed_test_info_message;
      TextView speedTestInfoMessage = ViewBindings.findChildViewById(rootView, id);
      if (speedTestInfoMessage == null) {
        break missingId;
      }

      id = R.id.speed_test_progress_bar;
      ProgressBar speedTestProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (speedTestProgressBar == null) {
        break missingId;
      }

      id = R.id.speed_test_result_text;
      TextView speedTestResultText = ViewBindings.findChildViewById(rootView, id);
      if (speedTestResultText == null) {
        break missingId;
      }

      id = R.id.speed_test_upload_speed_bubble;
      RelativeLayout speedTestUploadSpeedBubble = ViewBindings.findChildViewById(rootView, id);
      if (speedTestUploadSpeedBubble == null) {
        break missingId;
      }

      id = R.id.speed_test_upload_speed_label;
      TextView speedTestUploadSpeedLabel = ViewBindings.findChildViewById(rootView, id);
      if (speedTestUploadSpeedLabel == null) {
        break missingId;
      }

      id = R.id.speed_test_upload_speed_text;
      TextView speedTestUploadSpeedText = ViewBindings.findChildViewById(rootView, id);
      if (speedTestUploadSpeedText == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the inflated root is not a RelativeLayout; it runs
      // only after all eleven lookups succeed, so a missing view is reported first.
      return new FragmentSpeedTestBinding((RelativeLayout) rootView, speedTestBeginButton,
          speedTestBubblesContainer, speedTestDownloadSpeedBubble, speedTestDownloadSpeedLabel,
          speedTestDownloadSpeedText, speedTestInfoMessage, speedTestProgressBar,
          speedTestResultText, speedTestUploadSpeedBubble, speedTestUploadSpeedLabel,
          speedTestUploadSpeedText);
    }
    // Example: with every view present except speed_test_result_text, id holds
    // R.id.speed_test_result_text at the break, and the message names that resource in
    // package:id/speed_test_result_text form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
