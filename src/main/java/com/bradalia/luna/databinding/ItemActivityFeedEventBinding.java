/*
 * Binds a feed event row layout, holding seven required child views as typed final fields. inflate
 * creates the row, attaches it to a parent only on request, and then calls bind. bind checks the
 * children in declaration order and builds the binding only when each one exists. When a child is
 * missing, a NullPointerException is thrown with that child's resource name.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.bradalia.luna.ui.main.house.activityFeed.LabelIconView;

public final class ItemActivityFeedEventBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final Space eventSpaceTop;

  /**
   * This field has the app's LabelIconView type. The view under labelView must be that class or a
   * subclass, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final LabelIconView labelView;

  /**
   * This field is kept as a plain View, so any widget type under line_view is accepted.
   */
  @NonNull
  public final View lineView;

  @NonNull
  public final ImageView play;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final ImageView video;

  public ItemActivityFeedEventBinding(@NonNull ConstraintLayout root,
      @NonNull Space eventSpaceTop, @NonNull LabelIconView labelView, @NonNull View lineView,
      @NonNull ImageView play, @NonNull TextView tvContent, @NonNull TextView tvTime,
      @NonNull ImageView video) {
    this.root = root;
    this.eventSpaceTop = eventSpaceTop;
    this.labelView = labelView;
    this.lineView = lineView;
    this.play = play;
    this.tvContent = tvContent;
    this.tvTime = tvTime;
    this.video = video;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ItemActivityFeedEventBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached row. A list adapter normally uses the three-argument form instead,
    // passing the parent for layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemActivityFeedEventBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The row is inflated detached even when a parent is given. Attaching it is a separate step,
    // so root is always the row itself.
    View root = inflater.inflate(R.layout.item_activity_feed_event, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemActivityFeedEventBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so the error names the first missing view.
    int id;
    missingId: {
      // The lookups run in this order, so when several are absent the error reports the earliest
      // one, starting with event_space_top.
      id = R.id.event_space_top;
      Space eventSpaceTop = ViewBindings.findChildViewById(rootView, id);
      if (eventSpaceTop == null) {
        break missingId;
      }

      id = R.id.labelView;
      LabelIconView labelView = ViewBindings.findChildViewById(rootView, id);
      if (labelView == null) {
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

      id = R.id.video;
      // This lookup is checked last, so a missing video view is reported only when the six earlier
      // views were all found.
      ImageView video = ViewBindings.findChildViewById(rootView, id);
      if (video == null) {
        break missingId;
      }

      // The cast needs the row root to be a ConstraintLayout, and it runs only after all seven
      // children were found.
      return new ItemActivityFeedEventBinding((ConstraintLayout) rootView, eventSpaceTop, labelView,
          lineView, play, tvContent, tvTime, video);
    }
    // Reached only through a break. The id of the failed lookup becomes a package:type/entry name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
