/*
 * Binds the dialogfragment_permissforbid layout to typed fields for a header icon, a title,
 * content text and two text actions. inflate builds the tree from that layout and hands the root
 * to bind. bind finds each child under the root in a fixed order and either returns a fully
 * populated instance or throws on the first id it cannot find. bind requires a ConstraintLayout
 * root, since it casts the root before the constructor is called.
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

public final class DialogfragmentPermissforbidBinding implements ViewBinding {
  /**
   * The top of the tree, returned by getRoot; the five fields below are its descendants.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView content;

  @NonNull
  public final ImageView headerIcon;

  @NonNull
  public final TextView permissExit;

  @NonNull
  public final TextView permissGoSetting;

  @NonNull
  public final TextView title;

  public DialogfragmentPermissforbidBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView content, @NonNull ImageView headerIcon, @NonNull TextView permissExit,
      @NonNull TextView permissGoSetting, @NonNull TextView title) {
    this.rootView = rootView;
    this.content = content;
    this.headerIcon = headerIcon;
    this.permissExit = permissExit;
    this.permissGoSetting = permissGoSetting;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogfragmentPermissforbidBinding inflate(@NonNull LayoutInflater inflater) {
    // This is the same as calling the three-argument form with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogfragmentPermissforbidBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the inflater apply layout params from that parent type without
    // attaching. The addView step below needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.dialogfragment_permissforbid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogfragmentPermissforbidBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Reaching the return means all five lookups succeeded. Any null jumps past it with id left
    // pointing at the view that failed.
    missingId: {
      id = R.id.content;
      TextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.header_icon;
      ImageView headerIcon = ViewBindings.findChildViewById(rootView, id);
      if (headerIcon == null) {
        break missingId;
      }

      id = R.id.permiss_exit;
      TextView permissExit = ViewBindings.findChildViewById(rootView, id);
      if (permissExit == null) {
        break missingId;
      }

      id = R.id.permiss_go_setting;
      TextView permissGoSetting = ViewBindings.findChildViewById(rootView, id);
      if (permissGoSetting == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The order of the arguments must match the constructor's parameters, because permissExit
      // and permissGoSetting are both TextView and a swap would still compile.
      return new DialogfragmentPermissforbidBinding((ConstraintLayout) rootView, content,
          headerIcon, permissExit, permissGoSetting, title);
    }
    // For example, if permiss_go_setting is absent, the three earlier lookups pass and the message
    // carries that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
