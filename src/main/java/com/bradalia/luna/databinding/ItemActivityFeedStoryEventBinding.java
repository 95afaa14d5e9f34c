/*
 * Binds the item_activity_feed_story_event layout. inflate creates the view tree, and bind pulls
 * out five required children (a label, a play icon, a time text, a content text and a video image)
 * next to the ConstraintLayout root. The holder is built only when every lookup succeeds.
 * Otherwise a NullPointerException reports the first child it could not find.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.bradalia.luna.ui.main.house.activityFeed.LabelIconView;

public final class ItemActivityFeedStoryEventBinding implements ViewBinding {
  /**
   * This is the root of the inflated tree, returned by getRoot.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final LabelIconView labelView;

  @NonNull
  public final ImageView play;

  @NonNull
  public final TextView time;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final ImageView video;

  public ItemActivityFeedStoryEventBinding(@NonNull ConstraintLayout rootView,
      @NonNull LabelIconView labelView, @NonNull ImageView play, @NonNull TextView time,
      @NonNull TextView tvContent, @NonNull ImageView video) {
    this.rootView = rootView;
    this.labelView = labelView;
    this.play = play;
    this.time = time;
    this.tvContent = tvContent;
    this.video = video;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemActivityFeedStoryEventBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload that creates the view tree without a parent and does not attach it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemActivityFeedStoryEventBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only informs the layout params here. Adding the view to parent is a separate
    // step, and it needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_activity_feed_story_event, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemActivityFeedStoryEventBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order labelView, play, time, tv_content, video. If both play and video
    // are absent, the error names play, because the search stops at the first gap.
    missingId: {
      id = R.id.labelView;
      LabelIconView labelView = ViewBindings.findChildViewById(rootView, id);
      if (labelView == null) {
        break missingId;
      }

      id = R.id.play;
      ImageView play = ViewBindings.findChildViewById(rootView, id);
      if (play == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.video;
      ImageView video = ViewBindings.findChildViewById(rootView, id);
      if (video == null) {
        break missingId;
      }

      // The root must really be a ConstraintLayout, or this cast throws before the holder exists.
      return new ItemActivityFeedStoryEventBinding((ConstraintLayout) rootView, labelView, play,
          time, tvContent, video);
    }
    // id still holds the last id tried, which is the one whose lookup came back null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
