/*
 * Binds the message box layout: a title, content text, a time, an unread icon and a divider, plus
 * an inner ConstraintLayout for the box. inflate creates the root, attaching it to a parent only
 * on request, and bind fetches six required ids in turn. bind builds the binding only when all six
 * exist; otherwise it throws naming the first missing id. The root must be a ConstraintLayout.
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

public final class AdapterMessageBoxBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Held as a plain View, so only generic View methods are available through it.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final ConstraintLayout messageBox;

  @NonNull
  public final TextView messageContent;

  @NonNull
  public final TextView messageTime;

  @NonNull
  public final TextView messageTitle;

  @NonNull
  public final ImageView unreadMessageIcon;

  public AdapterMessageBoxBinding(@NonNull ConstraintLayout rootView, @NonNull View divider,
      @NonNull ConstraintLayout messageBox, @NonNull TextView messageContent,
      @NonNull TextView messageTime, @NonNull TextView messageTitle,
      @NonNull ImageView unreadMessageIcon) {
    this.rootView = rootView;
    this.divider = divider;
    this.messageBox = messageBox;
    this.messageContent = messageContent;
    this.messageTime = messageTime;
    this.messageTitle = messageTitle;
    this.unreadMessageIcon = unreadMessageIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterMessageBoxBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is detached and has no parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterMessageBoxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false gives the root layout params for that parent
    // while leaving attachment to addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.adapter_message_box, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterMessageBoxBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Lookups go in field order; if the divider is missing, no other id is checked and the
      // message names the divider.
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.message_box;
      ConstraintLayout messageBox = ViewBindings.findChildViewById(rootView, id);
      if (messageBox == null) {
        break missingId;
      }

      id = R.id.message_content;
      TextView messageContent = ViewBindings.findChildViewById(rootView, id);
      if (messageContent == null) {
        break missingId;
      }

      id = R.id.message_time;
      TextView messageTime = ViewBindings.findChildViewById(rootView, id);
      if (messageTime == null) {
        break missingId;
      }

      id = R.id.message_title;
      TextView messageTitle = ViewBindings.findChildViewById(rootView, id);
      if (messageTitle == null) {
        break missingId;
      }

      id = R.id.unread_message_icon;
      ImageView unreadMessageIcon = ViewBindings.findChildViewById(rootView, id);
      if (unreadMessageIcon == null) {
        break missingId;
      }

      // Throws ClassCastException when the layout root is not a ConstraintLayout.
      return new AdapterMessageBoxBinding((ConstraintLayout) rootView, divider, messageBox,
          messageContent, messageTime, messageTitle, unreadMessageIcon);
    }
    // Every path here comes from a break, so id is the id that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
