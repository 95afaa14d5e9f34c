/*
 * Binds the views of exo_styled_player_control_view to typed fields. Unlike the other bindings,
 * inflate adds the layout's content directly into the given parent and binds on that parent. As a
 * result, getRoot returns the caller's own ViewGroup and not a new view. bind looks up six
 * children of that root by id and throws NullPointerException naming the first one missing. The
 * root is never cast, so any View can serve as the root.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.google.android.exoplayer2.ui.DefaultTimeBar;

import java.util.Objects;

public final class ExoStyledPlayerControlViewBinding implements ViewBinding {
  /**
   * The caller's parent view when this binding comes from inflate, not a view created from the
   * layout.
   */
  @NonNull
  public final View rootView;

  @NonNull
  public final ConstraintLayout exoBottomBar;

  @NonNull
  public final TextView exoDuration;

  @NonNull
  public final ImageButton exoPlayPause;

  @NonNull
  public final TextView exoPosition;

  @NonNull
  public final DefaultTimeBar exoProgress;

  @NonNull
  public final LinearLayout exoTime;

  public ExoStyledPlayerControlViewBinding(@NonNull View rootView,
      @NonNull ConstraintLayout exoBottomBar, @NonNull TextView exoDuration,
      @NonNull ImageButton exoPlayPause, @NonNull TextView exoPosition,
      @NonNull DefaultTimeBar exoProgress, @NonNull LinearLayout exoTime) {
    this.rootView = rootView;
    this.exoBottomBar = exoBottomBar;
    this.exoDuration = exoDuration;
    this.exoPlayPause = exoPlayPause;
    this.exoPosition = exoPosition;
    this.exoProgress = exoProgress;
    this.exoTime = exoTime;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * There is no overload without a parent, because the layout's views need a container to be added
   * to.
   */
  @NonNull
  public static ExoStyledPlayerControlViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent fails here with the message "parent", before any inflation happens.
    Objects.requireNonNull(parent, "parent");
    // The two-argument inflate with a non-null parent attaches the inflated views to it. The views
    // then sit under parent, which is why the next line binds the parent itself.
    inflater.inflate(R.layout.exo_styled_player_control_view, parent);
    // Lookups search the children of parent, so other views already in parent with the same ids
    // could be matched instead of the new ones.
    return bind(parent);
  }

  @NonNull
  public static ExoStyledPlayerControlViewBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Six lookups run in a fixed order. The first null breaks out with id set to that view, and
    // nothing is built.
    missingId: {
      id = R.id.exo_bottom_bar;
      ConstraintLayout exoBottomBar = ViewBindings.findChildViewById(rootView, id);
      if (exoBottomBar == null) {
        break missingId;
      }

      id = R.id.exo_duration;
      TextView exoDuration = ViewBindings.findChildViewById(rootView, id);
      if (exoDuration == null) {
        break missingId;
      }

      id = R.id.exo_play_pause;
      ImageButton exoPlayPause = ViewBindings.findChildViewById(rootView, id);
      if (exoPlayPause == null) {
        break missingId;
      }

      id = R.id.exo_position;
      TextView exoPosition = ViewBindings.findChildViewById(rootView, id);
      if (exoPosition == null) {
        break missingId;
      }

      id = R.id.exo_progress;
      // Typed as DefaultTimeBar from the ExoPlayer UI library, so the view with this id must be
      // that class or a subclass.
      DefaultTimeBar exoProgress = ViewBindings.findChildViewById(rootView, id);
      if (exoProgress == null) {
        break missingId;
      }

      id = R.id.exo_time;
      LinearLayout exoTime = ViewBindings.findChildViewById(rootView, id);
      if (exoTime == null) {
        break missingId;
      }

      // rootView is passed as given, with no cast, which matches the View type of the field.
      return new ExoStyledPlayerControlViewBinding(rootView, exoBottomBar, exoDuration, exoPlayPause,
          exoPosition, exoProgress, exoTime);
    }
    // Runs only after a break. The message carries the resource name of the id stored last.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
