/*
 * Connects the doorbell event detail fragment to the views of its inflated layout. The constructor
 * looks up each view by id, casts it to the type the fragment expects and stores it in the
 * fragment's fields. It also attaches click listeners that forward taps to the fragment's handler
 * methods, and it reads the platform's short animation duration into animateTime. Both the trial
 * banner container and the upgrade button container call onCTABannerClick. The five clickable
 * views are also kept in this object's own fields so that unbind can detach their listeners.
 * unbind then nulls every bound field and must run only once after construction, because a second
 * call throws.
 */
package com.bradalia.luna.ui.main.house.activitylog.doorbelleventdetail;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradalia.luna.R;

public class DoorbellEventDetailFragment_ViewBinding implements Unbinder {
  public DoorbellEventDetailFragment target;

  /**
   * These clickable views are kept here as well as on the target so that unbind can clear their
   * listeners. The fullscreen and upgrade container views exist only here and have no target
   * field.
   */
  public View playButtonView;

  public View trialCTAContainerView;

  public View downloadButtonView;

  public View fullscreenButtonView;

  public View upgradeButtonContainerView;

  @UiThread
  public DoorbellEventDetailFragment_ViewBinding(final DoorbellEventDetailFragment target,
      View source) {
    this.target = target;

    View view;
    // The required lookup throws if the id is missing or the view has another type, and the quoted
    // text names the field in that error.
    target.parentScrollContainer = Utils.findRequiredViewAsType(source, R.id.motion_scrollview, "field 'parentScrollContainer'", NestedScrollView.class);
    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinatorLayout_f, "field 'coordinatorLayout'", CoordinatorLayout.class);
    target.constraintLayout = Utils.findRequiredViewAsType(source, R.id.constraintLayout, "field 'constraintLayout'", ConstraintLayout.class);
    target.videoView = Utils.findRequiredViewAsType(source, R.id.motion_doorbell_videoview, "field 'videoView'", VideoView.class);
    // The description names both the field and the handler, so an error for a missing view shows
    // which binding needs it.
    view = Utils.findRequiredView(source, R.id.motion_doorbell_playbutton, "field 'playButton' and method 'OnPlayButtonClick'");
    target.playButton = Utils.castView(view, R.id.motion_doorbell_playbutton, "field 'playButton'", ImageButton.class);
    playButtonView = view;
    // The debouncing listener drops a click that arrives before the previous one has been reset,
    // so a quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnPlayButtonClick();
      }
    });
    target.imageContainer = Utils.findRequiredViewAsType(source, R.id.motion_doorbell_snapshot_frame, "field 'imageContainer'", ViewGroup.class);
    target.snapshotView = Utils.findRequiredViewAsType(source, R.id.motion_doorbell_snapshot, "field 'snapshotView'", ImageView.class);
    target.userpicView = Utils.findRequiredViewAsType(source, R.id.motion_doorbell_user_pic, "field 'userpicView'", ImageView.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.motion_doorbell_text, "field 'titleTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.motion_doorbell_dvr_trial_cta_container, "field 'trialCTAContainer' and method 'onCTABannerClick'");
    target.trialCTAContainer = Utils.castView(view, R.id.motion_doorbell_dvr_trial_cta_container, "field 'trialCTAContainer'", FrameLayout.class);
    trialCTAContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCTABannerClick();
      }
    });
    target.trialCTABannerText = Utils.findRequiredViewAsType(source, R.id.motion_doorbell_dvr_trial_cta, "field 'trialCTABannerText'", TextView.class);
    target.overlay = Utils.findRequiredView(source, R.id.motion_doorbell_overlay, "field 'overlay'");
    target.messageText = Utils.findRequiredViewAsType(source, R.id.motion_message_text, "field 'messageText'", TextView.class);
    // The download button is stored as a plain View with no cast, so any view type is accepted for
    // this id.
    view = Utils.findRequiredView(source, R.id.motion_download, "field 'downloadButton' and method 'onDownloadClick'");
    target.downloadButton = view;
    downloadButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDownloadClick();
      }
    });
    // The fullscreen view is bound only for its click handler and is never assigned to a target
    // field.
    view = Utils.findRequiredView(source, R.id.motion_fullscreen, "method 'onFullscreenClick'");
    fullscreenButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFullscreenClick();
      }
    });
    // The upgrade container routes to the same onCTABannerClick as the trial banner container, so
    // both lead to one flow.
    view = Utils.findRequiredView(source, R.id.motion_doorbell_upgrade_button_container, "method 'onCTABannerClick'");
    upgradeButtonContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCTABannerClick();
      }
    });
    // The download, fullscreen and play views are looked up a second time and collected into one
    // list so the fragment can treat them as a group. The null filtering never removes anything
    // here, because the required lookups throw instead of returning null.
    target.dvrContentGroup = Utils.listFilteringNull(
        Utils.findRequiredView(source, R.id.motion_download, "field 'dvrContentGroup'"), 
        Utils.findRequiredView(source, R.id.motion_fullscreen, "field 'dvrContentGroup'"), 
        Utils.findRequiredView(source, R.id.motion_doorbell_playbutton, "field 'dvrContentGroup'"));
    // The animation time is the platform's short duration in milliseconds, taken from the source
    // view's resources.
    target.animateTime = source.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
  }

  @Override
  @CallSuper
  public void unbind() {
    DoorbellEventDetailFragment target = this.target;
    // The binding is cleared only once; a repeated unbind fails loudly here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is nulled before the fields are cleared, so a later call hits the guard above.
    this.target = null;

    target.parentScrollContainer = null;
    target.coordinatorLayout = null;
    target.constraintLayout = null;
    target.videoView = null;
    target.playButton = null;
    target.imageContainer = null;
    target.snapshotView = null;
    target.userpicView = null;
    target.titleTextView = null;
    target.trialCTAContainer = null;
    target.trialCTABannerText = null;
    target.overlay = null;
    target.messageText = null;
    target.downloadButton = null;
    target.dvrContentGroup = null;

    // Each listener is removed before its reference is dropped, so the views stop holding
    // callbacks into the fragment.
    playButtonView.setOnClickListener(null);
    playButtonView = null;
    trialCTAContainerView.setOnClickListener(null);
    trialCTAContainerView = null;
    downloadButtonView.setOnClickListener(null);
    downloadButtonView = null;
    fullscreenButtonView.setOnClickListener(null);
    fullscreenButtonView = null;
    upgradeButtonContainerView.setOnClickListener(null);
    upgradeButtonContainerView = null;
  }
}
