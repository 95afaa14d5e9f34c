/*
 * Wraps the fragment_doorbell_event_detail_unpaid_videoexpired layout in an object with one final,
 * typed field per required view. Callers get an instance from inflate, which builds the view tree
 * and passes it to bind, or they call bind directly on a tree they already hold. bind looks up
 * each required id in a fixed order and stops at the first one that is absent, throwing with that
 * id's resource name. When all ids are found, it passes every view to the constructor, which only
 * stores the references.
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

public final class FragmentDoorbellEventDetailUnpaidVideoexpiredBinding implements ViewBinding {
  /**
   * This is the root of the tree. bind casts it to CoordinatorLayout, so a layout with any other
   * root type fails with ClassCastException instead of with the missing-view message.
   */
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final ConstraintLayout constraintLayout;

  /**
   * Holds the same object as rootView, because bind takes it from the cast root instead of
   * searching the root's children for it.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayoutF;

  @NonNull
  public final TextView motionDoorbellDvrTrialCta;

  @NonNull
  public final FrameLayout motionDoorbellDvrTrialCtaContainer;

  @NonNull
  public final View motionDoorbellOverlay;

  @NonNull
  public final ImageButton motionDoorbellPlaybutton;

  @NonNull
  public final MaterialProgressBar motionDoorbellProcessingSpinner;

  @NonNull
  public final ImageView motionDoorbellSnapshot;

  @NonNull
  public final FrameLayout motionDoorbellSnapshotFrame;

  @NonNull
  public final TextView motionDoorbellText;

  @NonNull
  public final FrameLayout motionDoorbellUpgradeButtonContainer;

  @NonNull
  public final ImageView motionDoorbellUserPic;

  @NonNull
  public final VideoView motionDoorbellVideoview;

  @NonNull
  public final FloatingActionButton motionDownload;

  @NonNull
  public final FloatingActionButton motionFullscreen;

  @NonNull
  public final TextView motionMessageText;

  @NonNull
  public final NestedScrollView motionScrollview;

  public FragmentDoorbellEventDetailUnpaidVideoexpiredBinding(
      @NonNull CoordinatorLayout rootView, @NonNull ConstraintLayout constraintLayout,
      @NonNull CoordinatorLayout coordinatorLayoutF, @NonNull TextView motionDoorbellDvrTrialCta,
      @NonNull FrameLayout motionDoorbellDvrTrialCtaContainer, @NonNull View motionDoorbellOverlay,
      @NonNull ImageButton motionDoorbellPlaybutton,
      @NonNull MaterialProgressBar motionDoorbellProcessingSpinner,
      @NonNull ImageView motionDoorbellSnapshot, @NonNull FrameLayout motionDoorbellSnapshotFrame,
      @NonNull TextView motionDoorbellText,
      @NonNull FrameLayout motionDoorbellUpgradeButtonContainer,
      @NonNull ImageView motionDoorbellUserPic, @NonNull VideoView motionDoorbellVideoview,
      @NonNull FloatingActionButton motionDownload, @NonNull FloatingActionButton motionFullscreen,
      @NonNull TextView motionMessageText, @NonNull NestedScrollView motionScrollview) {
    this.rootView = rootView;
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

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    // Returns the view passed to bind. After inflate(inflater, parent, true), that view already
    // has parent as its parent, so adding it to a container again throws IllegalStateException.
    return rootView;
  }

  @NonNull
  public static FragmentDoorbellEventDetailUnpaidVideoexpiredBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With a null parent, the inflater builds no layout parameters for the root, so its
    // layout_width and layout_height take effect only when a container assigns its own.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDoorbellEventDetailUnpaidVideoexpiredBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent so the inflater can build layout parameters that suit it, but keeps
    // attachToRoot false so the call returns the root itself; attaching is done by hand below.
    View root = inflater.inflate(R.layout.fragment_doorbell_event_detail_unpaid_videoexpired, parent, false);
    // When attachToParent is true, parent must not be null or addView throws NullPointerException.
    // The root is added before bind runs, so if bind then throws, the root is already inside
    // parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDoorbellEventDetailUnpaidVideoexpiredBinding bind(@NonNull View rootView) {
    // On the first missing required view, breaks out with its id for the error message.
    int id;
    // The block is left either by the return or by a break, so the code after it runs only for a
    // missing view.
    missingId: {
      id = R.id.constraintLayout;
      // findChildViewById searches the root's descendants, not the root itself. It returns the
      // match cast to the declared type, so an id that exists on a view of an incompatible class
      // throws ClassCastException here instead of being reported as missing.
      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      // The cast comes after the first lookup, so with a wrong root type a missing
      // constraintLayout is still reported first; otherwise the cast fails here with
      // ClassCastException.
      CoordinatorLayout coordinatorLayoutF = (CoordinatorLayout) rootView;

      // Later lookups run in this fixed order, which decides which id is named when several are
      // absent: if both motion_doorbell_text and motion_scrollview are missing, only
      // motion_doorbell_text appears in the message.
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

      // rootView is cast again for the first argument, so the constructor receives the same object
      // twice, as rootView and as coordinatorLayoutF.
      return new FragmentDoorbellEventDetailUnpaidVideoexpiredBinding((CoordinatorLayout) rootView,
          constraintLayout, coordinatorLayoutF, motionDoorbellDvrTrialCta,
          motionDoorbellDvrTrialCtaContainer, motionDoorbellOverlay, motionDoorbellPlaybutton,
          motionDoorbellProcessingSpinner, motionDoorbellSnapshot, motionDoorbellSnapshotFrame,
          motionDoorbellText, motionDoorbellUpgradeButtonContainer, motionDoorbellUserPic,
          motionDoorbellVideoview, motionDownload, motionFullscreen, motionMessageText,
          motionScrollview);
    }
    // id still holds the value assigned just before the break, which is the failed lookup.
    // getResourceName turns it into the form package:id/entry, for example ending in
    // id/motion_download when that view was absent.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is thrown as NullPointerException, so callers that handle missing views must
    // catch that type. getResourceName itself throws Resources.NotFoundException if id has no
    // entry in the root's resources.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
