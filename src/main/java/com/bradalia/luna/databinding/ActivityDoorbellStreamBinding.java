/*
 * Inflates or wraps the activity_doorbell_stream layout and exposes its ConstraintLayout root plus
 * its child views as public final fields, so callers reach views without repeated id lookups. Both
 * inflate overloads inflate the layout resource and hand the root to bind. bind looks up each
 * required child by id in a fixed order and builds the binding only when every lookup succeeds. A
 * single absent child aborts binding with a NullPointerException naming that child's resource.
 * Once built, the binding holds references only; it keeps no other state and does no further
 * lookups.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.bradalia.luna.R;
import com.bradalia.luna.ui.animation.LottieLockView;
import com.bradalia.luna.ui.main.doorbell.TextureViewRenderer;
import com.bradalia.luna.ui.widgets.Mars2FloodlightModal;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class ActivityDoorbellStreamBinding implements ViewBinding {
  /**
   * The layout root, returned by getRoot; the same object is also stored in topConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final FloatingActionButton answerCallButton;

  @NonNull
  public final RelativeLayout audioOnlyWarning;

  @NonNull
  public final LottieAnimationView connectingSpinner;

  @NonNull
  public final TextView connectingText;

  @NonNull
  public final TextView debugText;

  @NonNull
  public final FloatingActionButton declineCallButton;

  @NonNull
  public final FloatingActionButton fingerprintButton;

  @NonNull
  public final ImageView iconNoVideoWhite;

  @NonNull
  public final TextView inboundVideo;

  @NonNull
  public final TextView lockState;

  @NonNull
  public final FloatingActionButton micOffButton;

  @NonNull
  public final FloatingActionButton micOnButton;

  @NonNull
  public final TextView microphonePermission;

  @NonNull
  public final LottieLockView operateLock;

  /**
   * A ConstraintLayout Group is a helper, not a drawn view; setting its visibility applies to the
   * views it references in the layout.
   */
  @NonNull
  public final Group ringingButtonsGroup;

  /**
   * The view carrying this id must really be a TextureViewRenderer, or bind fails with
   * ClassCastException when assigning it.
   */
  @NonNull
  public final TextureViewRenderer rtcSurface;

  @NonNull
  public final FloatingActionButton sessionButton;

  @NonNull
  public final ImageView snapshotView;

  @NonNull
  public final TableLayout statsContainer;

  @NonNull
  public final ImageView surfaceOverview;

  /**
   * Same object as rootView, not a separate child; bind fills it by casting the root rather than
   * by lookup.
   */
  @NonNull
  public final ConstraintLayout topConstraintLayout;

  @NonNull
  public final TextView trackVideo;

  @NonNull
  public final TextView videostreamDoorbellName;

  @NonNull
  public final FrameLayout videostreamFrameControls;

  @NonNull
  public final TextView videostreamHouseName;

  @NonNull
  public final Mars2FloodlightModal videostreamMars2Floodlight;

  /**
   * Stores the given views and does not check them against any layout. bind is the path that
   * guarantees each one came from the same inflated root.
   */
  public ActivityDoorbellStreamBinding(@NonNull ConstraintLayout rootView,
      @NonNull FloatingActionButton answerCallButton, @NonNull RelativeLayout audioOnlyWarning,
      @NonNull LottieAnimationView connectingSpinner, @NonNull TextView connectingText,
      @NonNull TextView debugText, @NonNull FloatingActionButton declineCallButton,
      @NonNull FloatingActionButton fingerprintButton, @NonNull ImageView iconNoVideoWhite,
      @NonNull TextView inboundVideo, @NonNull TextView lockState,
      @NonNull FloatingActionButton micOffButton, @NonNull FloatingActionButton micOnButton,
      @NonNull TextView microphonePermission, @NonNull LottieLockView operateLock,
      @NonNull Group ringingButtonsGroup, @NonNull TextureViewRenderer rtcSurface,
      @NonNull FloatingActionButton sessionButton, @NonNull ImageView snapshotView,
      @NonNull TableLayout statsContainer, @NonNull ImageView surfaceOverview,
      @NonNull ConstraintLayout topConstraintLayout, @NonNull TextView trackVideo,
      @NonNull TextView videostreamDoorbellName, @NonNull FrameLayout videostreamFrameControls,
      @NonNull TextView videostreamHouseName,
      @NonNull Mars2FloodlightModal videostreamMars2Floodlight) {
    this.rootView = rootView;
    this.answerCallButton = answerCallButton;
    this.audioOnlyWarning = audioOnlyWarning;
    this.connectingSpinner = connectingSpinner;
    this.connectingText = connectingText;
    this.debugText = debugText;
    this.declineCallButton = declineCallButton;
    this.fingerprintButton = fingerprintButton;
    this.iconNoVideoWhite = iconNoVideoWhite;
    this.inboundVideo = inboundVideo;
    this.lockState = lockState;
    this.micOffButton = micOffButton;
    this.micOnButton = micOnButton;
    this.microphonePermission = microphonePermission;
    this.operateLock = operateLock;
    this.ringingButtonsGroup = ringingButtonsGroup;
    this.rtcSurface = rtcSurface;
    this.sessionButton = sessionButton;
    this.snapshotView = snapshotView;
    this.statsContainer = statsContainer;
    this.surfaceOverview = surfaceOverview;
    this.topConstraintLayout = topConstraintLayout;
    this.trackVideo = trackVideo;
    this.videostreamDoorbellName = videostreamDoorbellName;
    this.videostreamFrameControls = videostreamFrameControls;
    this.videostreamHouseName = videostreamHouseName;
    this.videostreamMars2Floodlight = videostreamMars2Floodlight;
  }

  /**
   * Implements ViewBinding by returning the stored root, which is the view to attach or display.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attach, so the root gets no parent-derived layout params and
   * the caller must add it to a hierarchy.
   */
  @NonNull
  public static ActivityDoorbellStreamBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is always told not to attach, so the parent only supplies layout params for the
   * root. Attaching is done by hand afterwards, and then bind resolves the children.
   */
  @NonNull
  public static ActivityDoorbellStreamBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_doorbell_stream, parent, false);
    // A true attachToParent needs a non-null parent, otherwise addView throws
    // NullPointerException. The root is added before bind runs, so a failed bind still leaves it
    // attached.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Also works on a view inflated elsewhere, as long as it holds this layout. Each lookup result
   * is assigned to its declared type without a check, so a view with a matching id but another
   * class throws ClassCastException instead of the missing-view error. The root must be a
   * ConstraintLayout for the same reason.
   */
  @NonNull
  public static ActivityDoorbellStreamBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view; its id is reported after the block.
    int id;
    // Lookups follow field order, so when several views are absent only the first in that order is
    // reported. For example, if debug_text and track_video are both absent, the first four lookups
    // succeed and the fifth breaks out with id set to R.id.debug_text. track_video is never
    // checked.
    missingId: {
      // id is set before each lookup, so whichever check breaks out, id already holds the view
      // that failed.
      id = R.id.answer_call_button;
      FloatingActionButton answerCallButton = ViewBindings.findChildViewById(rootView, id);
      if (answerCallButton == null) {
        break missingId;
      }

      id = R.id.audio_only_warning;
      RelativeLayout audioOnlyWarning = ViewBindings.findChildViewById(rootView, id);
      if (audioOnlyWarning == null) {
        break missingId;
      }

      id = R.id.connecting_spinner;
      LottieAnimationView connectingSpinner = ViewBindings.findChildViewById(rootView, id);
      if (connectingSpinner == null) {
        break missingId;
      }

      id = R.id.connecting_text;
      TextView connectingText = ViewBindings.findChildViewById(rootView, id);
      if (connectingText == null) {
        break missingId;
      }

      id = R.id.debug_text;
      TextView debugText = ViewBindings.findChildViewById(rootView, id);
      if (debugText == null) {
        break missingId;
      }

      id = R.id.decline_call_button;
      FloatingActionButton declineCallButton = ViewBindings.findChildViewById(rootView, id);
      if (declineCallButton == null) {
        break missingId;
      }

      id = R.id.fingerprint_button;
      FloatingActionButton fingerprintButton = ViewBindings.findChildViewById(rootView, id);
      if (fingerprintButton == null) {
        break missingId;
      }

      id = R.id.icon_no_video_white;
      ImageView iconNoVideoWhite = ViewBindings.findChildViewById(rootView, id);
      if (iconNoVideoWhite == null) {
        break missingId;
      }

      id = R.id.inbound_video;
      TextView inboundVideo = ViewBindings.findChildViewById(rootView, id);
      if (inboundVideo == null) {
        break missingId;
      }

      id = R.id.lock_state;
      TextView lockState = ViewBindings.findChildViewById(rootView, id);
      if (lockState == null) {
        break missingId;
      }

      id = R.id.mic_off_button;
      FloatingActionButton micOffButton = ViewBindings.findChildViewById(rootView, id);
      if (micOffButton == null) {
        break missingId;
      }

      id = R.id.mic_on_button;
      FloatingActionButton micOnButton = ViewBindings.findChildViewById(rootView, id);
      if (micOnButton == null) {
        break missingId;
      }

      id = R.id.microphone_permission;
      TextView microphonePermission = ViewBindings.findChildViewById(rootView, id);
      if (microphonePermission == null) {
        break missingId;
      }

      id = R.id.operate_lock;
      LottieLockView operateLock = ViewBindings.findChildViewById(rootView, id);
      if (operateLock == null) {
        break missingId;
      }

      id = R.id.ringingButtonsGroup;
      Group ringingButtonsGroup = ViewBindings.findChildViewById(rootView, id);
      if (ringingButtonsGroup == null) {
        break missingId;
      }

      id = R.id.rtcSurface;
      TextureViewRenderer rtcSurface = ViewBindings.findChildViewById(rootView, id);
      if (rtcSurface == null) {
        break missingId;
      }

      id = R.id.sessionButton;
      FloatingActionButton sessionButton = ViewBindings.findChildViewById(rootView, id);
      if (sessionButton == null) {
        break missingId;
      }

      id = R.id.snapshot_view;
      ImageView snapshotView = ViewBindings.findChildViewById(rootView, id);
      if (snapshotView == null) {
        break missingId;
      }

      id = R.id.stats_container;
      TableLayout statsContainer = ViewBindings.findChildViewById(rootView, id);
      if (statsContainer == null) {
        break missingId;
      }

      id = R.id.surface_overview;
      ImageView surfaceOverview = ViewBindings.findChildViewById(rootView, id);
      if (surfaceOverview == null) {
        break missingId;
      }

      // No lookup or null check here, because the root itself fills this field. The root is
      // therefore passed to the constructor twice, once as rootView and once as
      // topConstraintLayout.
      ConstraintLayout topConstraintLayout = (ConstraintLayout) rootView;

      id = R.id.track_video;
      TextView trackVideo = ViewBindings.findChildViewById(rootView, id);
      if (trackVideo == null) {
        break missingId;
      }

      id = R.id.videostream_doorbell_name;
      TextView videostreamDoorbellName = ViewBindings.findChildViewById(rootView, id);
      if (videostreamDoorbellName == null) {
        break missingId;
      }

      id = R.id.videostream_frame_controls;
      FrameLayout videostreamFrameControls = ViewBindings.findChildViewById(rootView, id);
      if (videostreamFrameControls == null) {
        break missingId;
      }

      id = R.id.videostream_house_name;
      TextView videostreamHouseName = ViewBindings.findChildViewById(rootView, id);
      if (videostreamHouseName == null) {
        break missingId;
      }

      id = R.id.videostream_mars2_floodlight;
      Mars2FloodlightModal videostreamMars2Floodlight = ViewBindings.findChildViewById(rootView, id);
      if (videostreamMars2Floodlight == null) {
        break missingId;
      }

      // Reached only after all 25 child lookups returned non-null. The same root cast already
      // succeeded above, so it cannot fail here.
      return new ActivityDoorbellStreamBinding((ConstraintLayout) rootView, answerCallButton,
          audioOnlyWarning, connectingSpinner, connectingText, debugText, declineCallButton,
          fingerprintButton, iconNoVideoWhite, inboundVideo, lockState, micOffButton, micOnButton,
          microphonePermission, operateLock, ringingButtonsGroup, rtcSurface, sessionButton,
          snapshotView, statsContainer, surfaceOverview, topConstraintLayout, trackVideo,
          videostreamDoorbellName, videostreamFrameControls, videostreamHouseName,
          videostreamMars2Floodlight);
    }
    // getResourceName turns the numeric id into its full package:type/entry name for the message.
    // It throws Resources.NotFoundException if these resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    // An absent child is reported by throwing rather than by returning null, so callers never
    // receive a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
