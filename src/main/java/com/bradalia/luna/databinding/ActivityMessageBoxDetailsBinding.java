/*
 * Wraps the activity_message_box_details layout, with a ConstraintLayout root, holding a divider,
 * an included light action bar and a message TextView as final fields. inflate creates the tree
 * and passes it to bind. bind looks up the three children, binds the action bar through
 * ActionbarLightBinding, and throws naming the first missing id.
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

public final class ActivityMessageBoxDetailsBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final ActionbarLightBinding headerActionBar;

  @NonNull
  public final TextView messageDetail;

  public ActivityMessageBoxDetailsBinding(@NonNull ConstraintLayout rootView,
      @NonNull View divider, @NonNull ActionbarLightBinding headerActionBar,
      @NonNull TextView messageDetail) {
    this.rootView = rootView;
    this.divider = divider;
    this.headerActionBar = headerActionBar;
    this.messageDetail = messageDetail;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMessageBoxDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMessageBoxDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is forced off and done by addView below, so a true attachToParent requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_message_box_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMessageBoxDetailsBinding bind(@NonNull View rootView) {
    int id;
    // No cast of the root happens before this block, so a root that is not a ConstraintLayout
    // passes every lookup and fails only at the constructor call with a ClassCastException.
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.header_action_bar;
      View headerActionBar = ViewBindings.findChildViewById(rootView, id);
      if (headerActionBar == null) {
        break missingId;
      }
      // The header's own bind checks the included layout's children and throws from there if one
      // is missing.
      ActionbarLightBinding binding_headerActionBar = ActionbarLightBinding.bind(headerActionBar);

      id = R.id.message_detail;
      TextView messageDetail = ViewBindings.findChildViewById(rootView, id);
      if (messageDetail == null) {
        break missingId;
      }

      return new ActivityMessageBoxDetailsBinding((ConstraintLayout) rootView, divider,
          binding_headerActionBar, messageDetail);
    }
    // Example: if only message_detail is missing, the divider and header checks pass, id here is
    // R.id.message_detail, and the message ends with its package:id/message_detail name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
