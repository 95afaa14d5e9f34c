/*
 * Binds the item_activity_feed_v4_event layout, which has the most required children of these
 * bindings: eleven views under a ConstraintLayout root. These include two Space spacers, two
 * Guideline anchors, a BadgeView label, a divider line, play and video images, a user icon, and
 * time and content texts. inflate creates the tree and bind resolves each child in a fixed order.
 * The holder exists only if all eleven are found, otherwise a NullPointerException names the first
 * one missing.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.bradalia.luna.ui.widgets.BadgeView;

public final class ItemActivityFeedV4EventBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * The Space and Guideline fields hold layout-only views; they are bound like the visible ones,
   * so leaving any of them out of the layout makes bind fail just the same.
   */
  @NonNull
  public final Space eventSpaceTop;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final Guideline guideline2;

  @NonNull
  public final BadgeView labelBadgeView;

  @NonNull
  public final View lineView;

  @NonNull
  public final ImageView play;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final ImageView userIcon;

  @NonNull
  public final ImageView video;

  @NonNull
  public final Space videoSpaceBottom;

  /**
   * The constructor stores every view as given and does no checks; bind is the path that verifies
   * each one exists.
   */
  public ItemActivityFeedV4EventBinding(@NonNull ConstraintLayout rootView,
      @NonNull Space eventSpaceTop, @NonNull Guideline guideline, @NonNull Guideline guideline2,
      @NonNull BadgeView labelBadgeView, @NonNull View lineView, @NonNull ImageView play,
      @NonNull TextView tvContent, @NonNull TextView tvTime, @NonNull ImageView userIcon,
      @NonNull ImageView video, @NonNull Space videoSpaceBottom) {
    this.rootView = rootView;
    this.eventSpaceTop = eventSpaceTop;
    this.guideline = guideline;
    this.guideline2 = guideline2;
    this.labelBadgeView = labelBadgeView;
    this.lineView = lineView;
    this.play = play;
    this.tvContent = tvContent;
    this.tvTime = tvTime;
    this.userIcon = userIcon;
    this.video = video;
    this.videoSpaceBottom = videoSpaceBottom;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemActivityFeedV4EventBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemActivityFeedV4EventBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false gives the root params sized for parent but keeps it
    // detached until addView. If attachToParent is true and parent is null, that call throws.
    View root = inflater.inflate(R.layout.item_activity_feed_v4_event, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemActivityFeedV4EventBinding bind(@NonNull View rootView) {
    int id;
    // The eleven lookups run in the order event_space_top, guideline, guideline2, labelBadgeView,
    // line_view, play, tv_content, tv_time, userIcon, video, video_space_bottom. The first null
    // breaks out with id still naming that view. Reordering these lines changes which id a broken
    // layout reports.
    missingId: {
      id = R.id.event_space_top;
      Space eventSpaceTop = ViewBindings.findChildViewById(rootView, id);
      if (eventSpaceTop == null) {
        break missingId;
      }

      id = R.id.guideline;
      // Guidelines are looked up by id like any child view, so each must have an id in the layout.
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.guideline2;
      Guideline guideline2 = ViewBindings.findChildViewById(rootView, id);
      if (guideline2 == null) {
        break missingId;
      }

      id = R.id.labelBadgeView;
      BadgeView labelBadgeView = ViewBindings.findChildViewById(rootView, id);
      if (labelBadgeView == null) {
        break missingId;
      }

      id = R.id.line_view;
      View lineView = ViewBindings.findChildViewById(rootView, id);
      if (lineView == null) {
        break missingId;
      }

      id = R.id.play;
      ImageView play = ViewBindings.findChildViewById(rootView, id);
      if (play == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.userIcon;
      ImageView userIcon = ViewBindings.findChildViewById(rootView, id);
      if (userIcon == null) {
        break missingId;
      }

      id = R.id.video;
      ImageView video = ViewBindings.findChildViewById(rootView, id);
      if (video == null) {
        break missingId;
      }

      id = R.id.video_space_bottom;
      // This is the last check; passing it means all eleven fields are non-null.
      Space videoSpaceBottom = ViewBindings.findChildViewById(rootView, id);
      if (videoSpaceBottom == null) {
        break missingId;
      }

      // The constructor's argument order must match its parameter list, since three pairs share a
      // type: the two Guidelines, the two TextViews and the two Space views. Swapping a pair would
      // compile and bind the wrong views.
      return new ItemActivityFeedV4EventBinding((ConstraintLayout) rootView, eventSpaceTop,
          guideline, guideline2, labelBadgeView, lineView, play, tvContent, tvTime, userIcon, video,
          videoSpaceBottom);
    }
    // The message names the failing view by its resource name, looked up through the root view's
    // resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
