/*
 * Wraps the inflated fragment_doorbell_event_detail_unpaid_videoavailable layout in an object
 * holding a typed, final reference to its root and to each of its 16 id-tagged child views. Both
 * inflate overloads end in bind, which looks each child up by id in a fixed order and passes the
 * results to the constructor. A caller therefore gets either a fully populated instance or an
 * exception. The root view is stored twice, as root and as coordinatorLayoutF, so both fields name
 * one CoordinatorLayout. The class keeps no static state, and each bind call walks the view tree
 * again.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

/**
 * The generated view binding class for the layout `fragment_doorbell_event_detail_unpaid_videoavailable`.
 */
public final class FragmentDoorbellEventDetailUnpaidVideoavailableBinding implements ViewBinding {
  /**
   * The root view of this wrapped layout.
   */
  @NonNull
  public final CoordinatorLayout root;

  /**
   * The view tagged "constraintLayout" in the layout.
   */
  @NonNull
  public final ConstraintLayout constraintLayout;

  /**
   * The view tagged "coordinatorLayoutF" in the layout.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayoutF;

  /**
   * The view tagged "motion_doorbell_dvr_trial_cta" in the layout.
   */
  @NonNull
  public final TextView motionDoorbellDvrTrialCta;

  /**
   * The view tagged "motion_doorbell_dvr_trial_cta_container" in the layout.
   */
  @NonNull
  public final FrameLayout motionDoorbellDvrTrialCtaContainer;

  /**
   * The view tagged "motion_doorbell_overlay" in the layout.
   */
  @NonNull
  public final View motionDoorbellOverlay;

  /**
   * The view tagged "motion_doorbell_playbutton" in the layout.
   */
  @NonNull
  public final ImageButton motionDoorbellPlaybutton;

  /**
   * The view tagged "motion_doorbell_processing_spinner" in the layout.
   */
  @NonNull
  public final MaterialProgressBar motionDoorbellProcessingSpinner;

  /**
   * The view tagged "motion_doorbell_snapshot" in the layout.
   */
  @NonNull
  public final ImageView motionDoorbellSnapshot;

  /**
   * The view tagged "motion_doorbell_snapshot_frame" in the layout.
   */
  @NonNull
  public final FrameLayout motionDoorbellSnapshotFrame;

  /**
   * The view tagged "motion_doorbell_text" in the layout.
   */
  @NonNull
  public final TextView motionDoorbellText;

  /**
   * The view tagged "motion_doorbell_upgrade_button_container" in the layout.
   */
  @NonNull
  public final FrameLayout motionDoorbellUpgradeButtonContainer;

  /**
   * The view tagged "motion_doorbell_user_pic" in the layout.
   */
  @NonNull
  public final ImageView motionDoorbellUserPic;

  /**
   * The view tagged "motion_doorbell_videoview" in the layout.
   */
  @NonNull
  public final VideoView motionDoorbellVideoview;

  /**
   * The view tagged "motion_download" in the layout.
   */
  @NonNull
  public final FloatingActionButton motionDownload;

  /**
   * The view tagged "motion_fullscreen" in the layout.
   */
  @NonNull
  public final FloatingActionButton motionFullscreen;

  /**
   * The view tagged "motion_message_text" in the layout.
   */
  @NonNull
  public final TextView motionMessageText;

  /**
   * The view tagged "motion_scrollview" in the layout.
   */
  @NonNull
  public final NestedScrollView motionScrollview;

  /**
   * Stores the views as passed, with no lookup or null check of its own; bind is the path that
   * makes sure each argument is non-null. The parameter order must stay in step with the argument
   * list in bind, because neighbouring parameters share types (three TextViews, three
   * FrameLayouts, two ImageViews, two FloatingActionButtons) and a swap would still compile.
   */
  public FragmentDoorbellEventDetailUnpaidVideoavailableBinding(@NonNull CoordinatorLayout root,
      @NonNull ConstraintLayout constraintLayout, @NonNull CoordinatorLayout coordinatorLayoutF,
      @NonNull TextView motionDoorbellDvrTrialCta,
      @NonNull FrameLayout motionDoorbellDvrTrialCtaContainer, @NonNull View motionDoorbellOverlay,
      @NonNull ImageButton motionDoorbellPlaybutton,
      @NonNull MaterialProgressBar motionDoorbellProcessingSpinner,
      @NonNull ImageView motionDoorbellSnapshot,
      @NonNull FrameLayout motionDoorbellSnapshotFrame, @NonNull TextView motionDoorbellText,
      @NonNull FrameLayout motionDoorbellUpgradeButtonContainer,
      @NonNull ImageView motionDoorbellUserPic, @NonNull VideoView motionDoorbellVideoview,
      @NonNull FloatingActionButton motionDownload, @NonNull FloatingActionButton motionFullscreen,
      @NonNull TextView motionMessageText, @NonNull NestedScrollView motionScrollview) {
    this.root = root;
    this.constraintLayout = constraintLayout;
    this.coordinatorLayoutF = coordinatorLayoutF;
    this.motionDoorbellDvrTrialCta = motionDoorbellDvrTrialCta;
    this.motionDoorbellDvrTrialCtaContainer = motionDoorbellDvrTrialCtaContainer;
    this.motionDoorbellOverlay = motionDoorbellOverlay;
    this.motionDoorbellPlaybutton = motionDoorbellPlaybutton;
    this.motionDoorbellProcessingSpinner = motionDoorbellProcessingSpinner;
    this.motionDoorbellSnapshot = motionDoorbellSnapshot;
    this.motionDoorbellSnapshotFrame = motionDoorbellSnapshotFrame;
    this.motionDoorbellText = motionDoorbellText;
    this.motionDoorbellUpgradeButtonContainer = motionDoorbellUpgradeButtonContainer;
    this.motionDoorbellUserPic = motionDoorbellUserPic;
    this.motionDoorbellVideoview = motionDoorbellVideoview;
    this.motionDownload = motionDownload;
    this.motionFullscreen = motionFullscreen;
    this.motionMessageText = motionMessageText;
    this.motionScrollview = motionScrollview;
  }

  /**
   * Returns the same object that coordinatorLayoutF holds, since bind passes rootView for both.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return root;
  }

  @NonNull
  public static FragmentDoorbellEventDetailUnpaidVideoavailableBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container from which to build layout parameters for
    // the root, and nothing is attached.
    return inflate(inflater, null, false);
  }

  /**
   * If attachToParent is true, parent must be non-null, because parent.addView is called on it
   * directly and a null parent throws NullPointerException.
   */
  @NonNull
  public static FragmentDoorbellEventDetailUnpaidVideoavailableBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving the inflater the parent but false for attaching lets it build layout parameters from
    // parent, while the attach happens only in the addView call below.
    View root = inflater.inflate(R.layout.fragment_doorbell_event_detail_unpaid_videoavailable, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attach, so a layout missing a required id fails here even though the
    // root has already been added to parent.
    return bind(root);
  }

  /**
   * rootView must be a CoordinatorLayout that contains every required id; otherwise this throws
   * and returns nothing.
   */
  @NonNull
  public static FragmentDoorbellEventDetailUnpaidVideoavailableBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view ID so a missing view can be reported by name.
    int id;
    // Each failed lookup breaks out of this labeled block with id still set to that lookup's ID,
    // which skips the return. Control reaches the throw after the block only on failure, and the
    // first lookup in order that returns null is the one reported.
    missingId: {
      id = R.id.constraintLayout;
      // findChildViewById returns null when no child of rootView has the ID. The result is cast to
      // the declared type at this assignment, so a view of another class throws ClassCastException
      // instead of returning null.
      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      // No lookup here: id stays at R.id.constraintLayout, and if the root is not a
      // CoordinatorLayout this cast throws ClassCastException instead of reaching the missing-view
      // message.
      CoordinatorLayout coordinatorLayoutF = (CoordinatorLayout) rootView;

      id = R.id.motion_doorbell_dvr_trial_cta;
      TextView motionDoorbellDvrTrialCta = ViewBindings.findChildViewById(rootView, id);
      if (motionDoorbellDvrTrialCta == null) {
        break missingId;
      }

      id = R.id.motion_doorbell_dvr_trial_cta_container;
      FrameLayout motionDoorbellDvrTrialCtaContainer = ViewBindings.findChildViewById(rootView, id);
      if (motionDoorbellDvrTrialCtaContainer == null) {
        break missingId;
      }

      id = R.id.motion_doorbell_overlay;
      View motionDoorbellOverlay = ViewBindings.findChildViewById(rootView, id);
      if (motionDoorbellOverlay == null) {
        break missingId;
      }

      id = R.id.motion_doorbell_playbutton;
      ImageButton motionDoorbellPlaybutton = ViewBindings.findChildViewById(rootView, id);
      if (motionDoorbellPlaybutton == null) {
        break missingId;
      }

      id = R.id.motion_doorbell_processing_spinner;
      MaterialProgressBar motionDoorbellProcessingSpinner = ViewBindings.findChildViewById(rootView, id);
      if (motionDoorbellProcessingSpinner == null) {
        break missingId;
      }

      // Example: if the layout lacks motion_doorbell_snapshot, id equals
      // R.id.motion_doorbell_snapshot when this break runs, the six views already found are
      // dropped, and the message names motion_doorbell_snapshot.
      id = R.id.motion_doorbell_snapshot;
      ImageView motionDoorbellSnapshot = ViewBindings.findChildViewById(rootView, id);
      if (motionDoorbellSnapshot == null) {
        break missingId;
      }

      id = R.id.motion_doorbell_snapshot_frame;
      FrameLayout motionDoorbellSnapshotFrame = ViewBindings.findChildViewById(rootView, id);
      if (motionDoorbellSnapshotFrame == null) {
        break missingId;
      }

      id = R.id.motion_doorbell_text;
      TextView motionDoorbellText = ViewBindings.findChildViewById(rootView, id);
      if (motionDoorbellText == null) {
        break missingId;
      }

      id = R.id.motion_doorbell_upgrade_button_container;
      FrameLayout motionDoorbellUpgradeButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (motionDoorbellUpgradeButtonContainer == null) {
        break missingId;
      }

      id = R.id.motion_doorbell_user_pic;
      ImageView motionDoorbellUserPic = ViewBindings.findChildViewById(rootView, id);
      if (motionDoorbellUserPic == null) {
        break missingId;
      }

      id = R.id.motion_doorbell_videoview;
      VideoView motionDoorbellVideoview = ViewBindings.findChildViewById(rootView, id);
      if (motionDoorbellVideoview == null) {
        break missingId;
      }

      id = R.id.motion_download;
      FloatingActionButton motionDownload = ViewBindings.findChildViewById(rootView, id);
      if (motionDownload == null) {
        break missingId;
      }

      id = R.id.motion_fullscreen;
      FloatingActionButton motionFullscreen = ViewBindings.findChildViewById(rootView, id);
      if (motionFullscreen == null) {
        break missingId;
      }

      id = R.id.motion_message_text;
      TextView motionMessageText = ViewBindings.findChildViewById(rootView, id);
      if (motionMessageText == null) {
        break missingId;
      }

      id = R.id.motion_scrollview;
      NestedScrollView motionScrollview = ViewBindings.findChildViewById(rootView, id);
      if (motionScrollview == null) {
        break missingId;
      }

      // Reached only when all 16 lookups succeeded; rootView is cast again for root, so root and
      // coordinatorLayoutF are one object.
      return new FragmentDoorbellEventDetailUnpaidVideoavailableBinding((CoordinatorLayout) rootView,
          constraintLayout, coordinatorLayoutF, motionDoorbellDvrTrialCta,
          motionDoorbellDvrTrialCtaContainer, motionDoorbellOverlay, motionDoorbellPlaybutton,
          motionDoorbellProcessingSpinner, motionDoorbellSnapshot, motionDoorbellSnapshotFrame,
          motionDoorbellText, motionDoorbellUpgradeButtonContainer, motionDoorbellUserPic,
          motionDoorbellVideoview, motionDownload, motionFullscreen, motionMessageText,
          motionScrollview);
    }
    // id still holds the ID of the lookup that failed, and getResourceName turns it into its
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
