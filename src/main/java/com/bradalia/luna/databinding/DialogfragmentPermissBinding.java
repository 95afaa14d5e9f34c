/*
 * Binds the dialogfragment_permiss layout to typed fields for a header icon, a title, content text
 * and two text actions. Both inflate overloads build the tree and pass its root to bind. bind
 * resolves the five children by id, throws NullPointerException naming the first one missing, and
 * otherwise builds the instance. The root must be a ConstraintLayout, because bind casts it before
 * calling the constructor.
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

public final class DialogfragmentPermissBinding implements ViewBinding {
  /**
   * The same view that getRoot returns; it is the root itself, not a child found by id.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView content;

  @NonNull
  public final ImageView headerIcon;

  @NonNull
  public final TextView permissEnable;

  @NonNull
  public final TextView permissExit;

  @NonNull
  public final TextView title;

  public DialogfragmentPermissBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView content, @NonNull ImageView headerIcon, @NonNull TextView permissEnable,
      @NonNull TextView permissExit, @NonNull TextView title) {
    this.rootView = rootView;
    this.content = content;
    this.headerIcon = headerIcon;
    this.permissEnable = permissEnable;
    this.permissExit = permissExit;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogfragmentPermissBinding inflate(@NonNull LayoutInflater inflater) {
    // The root is neither attached to a parent nor sized by one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogfragmentPermissBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand after inflation, so passing true with a null parent fails
    // at addView with NullPointerException.
    View root = inflater.inflate(R.layout.dialogfragment_permiss, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogfragmentPermissBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Each check breaks out with id still set to the view that was not found. Views checked
    // earlier are discarded, and nothing is constructed.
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

      id = R.id.permiss_enable;
      TextView permissEnable = ViewBindings.findChildViewById(rootView, id);
      if (permissEnable == null) {
        break missingId;
      }

      id = R.id.permiss_exit;
      TextView permissExit = ViewBindings.findChildViewById(rootView, id);
      if (permissExit == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout, even when all
      // five children were found.
      return new DialogfragmentPermissBinding((ConstraintLayout) rootView, content, headerIcon,
          permissEnable, permissExit, title);
    }
    // getResourceName turns the numeric id into its package:id/entry name, so a missing
    // permiss_exit is reported by name and not by number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
