/*
 * Inflates or wraps the activity_feed_content_event_normal layout, whose LinearLayout root holds
 * three required TextViews. bind finds each one by id and either returns a binding holding all
 * four views or throws a NullPointerException naming the first absent child.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class ActivityFeedContentEventNormalBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvEvent;

  @NonNull
  public final TextView tvStory;

  public ActivityFeedContentEventNormalBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvDate, @NonNull TextView tvEvent, @NonNull TextView tvStory) {
    this.rootView = rootView;
    this.tvDate = tvDate;
    this.tvEvent = tvEvent;
    this.tvStory = tvStory;
  }

  /**
   * Returns the LinearLayout root; the three text views sit below it.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFeedContentEventNormalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent only supplies layout params during inflation. A true attachToParent needs it to be
   * non-null, and attaching happens before bind, so a bind failure leaves the root added.
   */
  @NonNull
  public static ActivityFeedContentEventNormalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_feed_content_event_normal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFeedContentEventNormalBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view; its id is reported after the block.
    int id;
    // tv_date, tv_event and tv_story are checked in that order, so if tv_event and tv_story are
    // both absent the message names tv_event.
    missingId: {
      id = R.id.tv_date;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tv_event;
      TextView tvEvent = ViewBindings.findChildViewById(rootView, id);
      if (tvEvent == null) {
        break missingId;
      }

      id = R.id.tv_story;
      TextView tvStory = ViewBindings.findChildViewById(rootView, id);
      if (tvStory == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the layout root is not a LinearLayout. A child of
      // the wrong class would already have failed when it was assigned.
      return new ActivityFeedContentEventNormalBinding((LinearLayout) rootView, tvDate, tvEvent,
          tvStory);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
