/*
 * Binds the invite-person layout, whose CoordinatorLayout root holds an action bar RelativeLayout,
 * two image buttons, a title TextView, another RelativeLayout and a progress bar. bind looks up
 * each child by ID in order, stops at the first absent one and throws with its resource name; the
 * inflate methods create the tree and pass its root to bind. The root is exposed twice, as
 * rootView and as coordinatorLayoutA, both pointing at the same object.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class ActivityInvitePersonBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  /**
   * Same object as rootView; bind casts the root rather than looking it up.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayoutA;

  @NonNull
  public final RelativeLayout invitePersonActionBar;

  @NonNull
  public final ImageButton invitePersonActionBarButton;

  @NonNull
  public final ImageButton invitePersonActionBarRightButton;

  @NonNull
  public final TextView invitePersonActionBarTitle;

  @NonNull
  public final RelativeLayout invitePersonFragmentLayout;

  @NonNull
  public final ProgressBar invitePersonProgressBar;

  public ActivityInvitePersonBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout coordinatorLayoutA,
      @NonNull RelativeLayout invitePersonActionBar,
      @NonNull ImageButton invitePersonActionBarButton,
      @NonNull ImageButton invitePersonActionBarRightButton,
      @NonNull TextView invitePersonActionBarTitle,
      @NonNull RelativeLayout invitePersonFragmentLayout,
      @NonNull ProgressBar invitePersonProgressBar) {
    this.rootView = rootView;
    this.coordinatorLayoutA = coordinatorLayoutA;
    this.invitePersonActionBar = invitePersonActionBar;
    this.invitePersonActionBarButton = invitePersonActionBarButton;
    this.invitePersonActionBarRightButton = invitePersonActionBarRightButton;
    this.invitePersonActionBarTitle = invitePersonActionBarTitle;
    this.invitePersonFragmentLayout = invitePersonFragmentLayout;
    this.invitePersonProgressBar = invitePersonProgressBar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInvitePersonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInvitePersonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that bind receives the layout root. The parent only supplies layout
    // params unless attaching is asked for below.
    View root = inflater.inflate(R.layout.activity_invite_person, parent, false);
    // A true attachToParent needs a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInvitePersonBinding bind(@NonNull View rootView) {
    int id;
    // id need not be set before this block, because no break can happen before the first
    // assignment. After a break, id names the view that was not found.
    missingId: {
      // The cast happens before any lookup, so a root of the wrong type throws ClassCastException
      // instead of the missing-view error.
      CoordinatorLayout coordinatorLayoutA = (CoordinatorLayout) rootView;

      id = R.id.invite_person_action_bar;
      RelativeLayout invitePersonActionBar = ViewBindings.findChildViewById(rootView, id);
      if (invitePersonActionBar == null) {
        break missingId;
      }

      id = R.id.invite_person_action_bar_button;
      ImageButton invitePersonActionBarButton = ViewBindings.findChildViewById(rootView, id);
      if (invitePersonActionBarButton == null) {
        break missingId;
      }

      id = R.id.invite_person_action_bar_right_button;
      ImageButton invitePersonActionBarRightButton = ViewBindings.findChildViewById(rootView, id);
      if (invitePersonActionBarRightButton == null) {
        break missingId;
      }

      id = R.id.invite_person_action_bar_title;
      TextView invitePersonActionBarTitle = ViewBindings.findChildViewById(rootView, id);
      if (invitePersonActionBarTitle == null) {
        break missingId;
      }

      // For example, with the action bar, both buttons and the title present but this layout
      // absent, id stays at invite_person_fragment_layout and the progress bar is never looked up.
      id = R.id.invite_person_fragment_layout;
      RelativeLayout invitePersonFragmentLayout = ViewBindings.findChildViewById(rootView, id);
      if (invitePersonFragmentLayout == null) {
        break missingId;
      }

      id = R.id.invite_person_progress_bar;
      ProgressBar invitePersonProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (invitePersonProgressBar == null) {
        break missingId;
      }

      // The root is cast a second time here, so both CoordinatorLayout fields share one instance.
      return new ActivityInvitePersonBinding((CoordinatorLayout) rootView, coordinatorLayoutA,
          invitePersonActionBar, invitePersonActionBarButton, invitePersonActionBarRightButton,
          invitePersonActionBarTitle, invitePersonFragmentLayout, invitePersonProgressBar);
    }
    // Resolves the remembered ID to its resource name so that the exception message identifies the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
