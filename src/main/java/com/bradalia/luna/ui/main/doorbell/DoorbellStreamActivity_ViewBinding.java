/*
 * Looks up the doorbell stream screen's views in a root view, stores them in the activity's fields
 * and loads two drawables from resources. The one-argument constructor uses the activity's window
 * decor view as that root, so it must run after the content view is set. Unbind clears the view
 * fields and may run only once; a second call throws. No click listeners are attached, so unbind
 * has none to detach.
 */
package com.bradalia.luna.ui.main.doorbell;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.bradalia.luna.R;
import com.bradalia.luna.ui.animation.LottieLockView;
import com.bradalia.luna.ui.widgets.Mars2FloodlightModal;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

// View binding of DoorbellStreamActivity, written in the form of ButterKnife's generated ones.
public class DoorbellStreamActivity_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run, which is how a repeated unbind is caught.
   */
  public DoorbellStreamActivity target;

  /**
   * The decor view covers the whole window, so every id in the activity's content view can be
   * found from it.
   */
  @UiThread
  public DoorbellStreamActivity_ViewBinding(DoorbellStreamActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DoorbellStreamActivity_ViewBinding(DoorbellStreamActivity target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException, naming the quoted field, if the id is absent or
    // the view is of another class. The first failure stops the constructor with the earlier
    // fields already set.
    target.operateLockLottie = Utils.findRequiredViewAsType(source, R.id.operate_lock, "field 'operateLockLottie'", LottieLockView.class);
    target.lockStateText = Utils.findRequiredViewAsType(source, R.id.lock_state, "field 'lockStateText'", TextView.class);
    target.fingerprintButton = Utils.findRequiredViewAsType(source, R.id.fingerprint_button, "field 'fingerprintButton'", FloatingActionButton.class);
    target.connectingText = Utils.findRequiredViewAsType(source, R.id.connecting_text, "field 'connectingText'", TextView.class);
    target.connectingSpinner = Utils.findRequiredViewAsType(source, R.id.connecting_spinner, "field 'connectingSpinner'", LottieAnimationView.class);
    target.debugText = Utils.findRequiredViewAsType(source, R.id.debug_text, "field 'debugText'", TextView.class);
    target.statsContainter = Utils.findRequiredViewAsType(source, R.id.stats_container, "field 'statsContainter'", TableLayout.class);
    target.inboundVideoTextView = Utils.findRequiredViewAsType(source, R.id.inbound_video, "field 'inboundVideoTextView'", TextView.class);
    target.trackVideoTextView = Utils.findRequiredViewAsType(source, R.id.track_video, "field 'trackVideoTextView'", TextView.class);
    target.snapshotView = Utils.findRequiredViewAsType(source, R.id.snapshot_view, "field 'snapshotView'", ImageView.class);
    target.surfaceOverview = Utils.findRequiredViewAsType(source, R.id.surface_overview, "field 'surfaceOverview'", ImageView.class);
    target.audioPermissionBanner = Utils.findRequiredViewAsType(source, R.id.microphone_permission, "field 'audioPermissionBanner'", TextView.class);
    target.micOffButton = Utils.findRequiredViewAsType(source, R.id.mic_off_button, "field 'micOffButton'", FloatingActionButton.class);
    target.micOnButton = Utils.findRequiredViewAsType(source, R.id.mic_on_button, "field 'micOnButton'", FloatingActionButton.class);
    target.answerCallButton = Utils.findRequiredViewAsType(source, R.id.answer_call_button, "field 'answerCallButton'", FloatingActionButton.class);
    target.declineCallButton = Utils.findRequiredViewAsType(source, R.id.decline_call_button, "field 'declineCallButton'", FloatingActionButton.class);
    target.sessionButton = Utils.findRequiredViewAsType(source, R.id.sessionButton, "field 'sessionButton'", FloatingActionButton.class);
    target.ivStreamFrameControls = Utils.findRequiredViewAsType(source, R.id.videostream_frame_controls, "field 'ivStreamFrameControls'", FrameLayout.class);
    // Several fields use app classes such as LottieLockView, Mars2FloodlightModal and
    // TextureViewRenderer, so the layout must declare those exact classes at these ids.
    target.floodlightModal = Utils.findRequiredViewAsType(source, R.id.videostream_mars2_floodlight, "field 'floodlightModal'", Mars2FloodlightModal.class);
    // A ConstraintLayout Group, which sets the visibility of all the views it references at once.
    target.ringingButtons = Utils.findRequiredViewAsType(source, R.id.ringingButtonsGroup, "field 'ringingButtons'", Group.class);
    target.headerDoorbellName = Utils.findRequiredViewAsType(source, R.id.videostream_doorbell_name, "field 'headerDoorbellName'", TextView.class);
    target.headerHouseName = Utils.findRequiredViewAsType(source, R.id.videostream_house_name, "field 'headerHouseName'", TextView.class);
    target.audioOnlyWarning = Utils.findRequiredViewAsType(source, R.id.audio_only_warning, "field 'audioOnlyWarning'", RelativeLayout.class);
    target.topConstrainLayout = Utils.findRequiredViewAsType(source, R.id.topConstraintLayout, "field 'topConstrainLayout'", ConstraintLayout.class);
    // TextureViewRenderer sits in this same package, hence no import; it is the zoomable video
    // surface.
    target.rtcSurface = Utils.findRequiredViewAsType(source, R.id.rtcSurface, "field 'rtcSurface'", TextureViewRenderer.class);

    // The drawables come from the root view's context, so they follow that context's theme and
    // configuration.
    Context context = source.getContext();
    target.deviceLockedDrawable = ContextCompat.getDrawable(context, R.drawable.ic_lock_black_24dp);
    target.fingerprintDrawable = ContextCompat.getDrawable(context, R.drawable.fingerprint);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The field is read into a local and cleared first, so the clearing below works on the local
    // copy.
    DoorbellStreamActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The 25 fields cleared here match the 25 bound in the constructor. A view added to the
    // constructor needs its matching line here, or the activity keeps a reference to it after
    // unbind.
    target.operateLockLottie = null;
    target.lockStateText = null;
    target.fingerprintButton = null;
    target.connectingText = null;
    target.connectingSpinner = null;
    target.debugText = null;
    target.statsContainter = null;
    target.inboundVideoTextView = null;
    target.trackVideoTextView = null;
    target.snapshotView = null;
    target.surfaceOverview = null;
    target.audioPermissionBanner = null;
    target.micOffButton = null;
    target.micOnButton = null;
    target.answerCallButton = null;
    target.declineCallButton = null;
    target.sessionButton = null;
    target.ivStreamFrameControls = null;
    target.floodlightModal = null;
    target.ringingButtons = null;
    target.headerDoorbellName = null;
    target.headerHouseName = null;
    target.audioOnlyWarning = null;
    target.topConstrainLayout = null;
    target.rtcSurface = null;
  }
}
