/*
 * Binds the dialog_fragment_update layout: a title, content text and three TextViews named update,
 * updateLater and remindOrExit under a ConstraintLayout root. inflate builds the view tree and
 * passes its root to bind. bind looks up the five children in turn and builds the binding only if
 * all are present; otherwise it throws a NullPointerException naming the first missing ID. The
 * root itself is cast, not searched, so it needs no null check.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class DialogFragmentUpdateBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView content;

  @NonNull
  public final TextView remindOrExit;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView update;

  @NonNull
  public final TextView updateLater;

  public DialogFragmentUpdateBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView content, @NonNull TextView remindOrExit, @NonNull TextView title,
      @NonNull TextView update, @NonNull TextView updateLater) {
    this.rootView = rootView;
    this.content = content;
    this.remindOrExit = remindOrExit;
    this.title = title;
    this.update = update;
    this.updateLater = updateLater;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFragmentUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFragmentUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root that bind needs. When
    // attachToParent is true, the root is added to parent afterwards.
    View root = inflater.inflate(R.layout.dialog_fragment_update, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFragmentUpdateBinding bind(@NonNull View rootView) {
    int id;
    // Lookup order decides which absent view is reported: with both title and update missing, bind
    // stops at title and the message names it.
    missingId: {
      id = R.id.content;
      TextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.remind_or_exit;
      TextView remindOrExit = ViewBindings.findChildViewById(rootView, id);
      if (remindOrExit == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.update;
      TextView update = ViewBindings.findChildViewById(rootView, id);
      if (update == null) {
        break missingId;
      }

      id = R.id.update_later;
      TextView updateLater = ViewBindings.findChildViewById(rootView, id);
      if (updateLater == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout. Any other root type fails here
      // with ClassCastException, after all five children were found.
      return new DialogFragmentUpdateBinding((ConstraintLayout) rootView, content, remindOrExit,
          title, update, updateLater);
    }
    // Only reached by a break, with id still set to the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
