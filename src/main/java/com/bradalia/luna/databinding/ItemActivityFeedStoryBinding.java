/*
 * Binds the item_activity_feed_story layout to typed fields. inflate builds the view tree and
 * passes its root to bind. bind looks up five required child views by id and stores them, with the
 * root, in one holder whose fields are final. If any child is missing, binding stops with a
 * NullPointerException that names the id, so a caller gets either every field filled or no object
 * at all.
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

public final class ItemActivityFeedStoryBinding implements ViewBinding {
  /**
   * This is the layout's own root and is what getRoot returns; every other field is a view found
   * beneath it.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivSwitch;

  @NonNull
  public final LabelIconView labelView;

  @NonNull
  public final View storyViewBottomLine;

  @NonNull
  public final TextView time;

  @NonNull
  public final TextView tvContent;

  public ItemActivityFeedStoryBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivSwitch, @NonNull LabelIconView labelView,
      @NonNull View storyViewBottomLine, @NonNull TextView time, @NonNull TextView tvContent) {
    this.rootView = rootView;
    this.ivSwitch = ivSwitch;
    this.labelView = labelView;
    this.storyViewBottomLine = storyViewBottomLine;
    this.time = time;
    this.tvContent = tvContent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemActivityFeedStoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root view stays detached and gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemActivityFeedStoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout params suited to parent without
    // attaching the view; attaching happens by hand below. When attachToParent is true, parent
    // must not be null, or addView throws.
    View root = inflater.inflate(R.layout.item_activity_feed_story, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemActivityFeedStoryBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before the lookup. When a lookup returns null, the break skips the
    // return and id still holds the id that failed. Only the first missing view, in this order, is
    // reported.
    missingId: {
      id = R.id.iv_switch;
      ImageView ivSwitch = ViewBindings.findChildViewById(rootView, id);
      if (ivSwitch == null) {
        break missingId;
      }

      id = R.id.labelView;
      LabelIconView labelView = ViewBindings.findChildViewById(rootView, id);
      if (labelView == null) {
        break missingId;
      }

      id = R.id.story_view_bottom_line;
      View storyViewBottomLine = ViewBindings.findChildViewById(rootView, id);
      if (storyViewBottomLine == null) {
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

      // The cast throws ClassCastException if the bound root is not a ConstraintLayout.
      return new ItemActivityFeedStoryBinding((ConstraintLayout) rootView, ivSwitch, labelView,
          storyViewBottomLine, time, tvContent);
    }
    // getResourceName turns the int id into its resource name for the message; for example, a
    // missing tv_content gives a name ending in id/tv_content.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
