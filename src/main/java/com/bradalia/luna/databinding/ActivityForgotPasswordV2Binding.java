/*
 * Binds the forgot-password layout, whose ConstraintLayout root carries two ImageViews, a TextView
 * and a RelativeLayout. inflate hands the inflated root to bind, which resolves the four children
 * in a fixed order and throws, naming the first one missing. The root appears twice in the
 * binding, as rootView and as drawerLayout.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class ActivityForgotPasswordV2Binding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView back;

  @NonNull
  public final ImageView close;

  @NonNull
  public final ConstraintLayout drawerLayout;

  @NonNull
  public final TextView title;

  @NonNull
  public final RelativeLayout topBar;

  public ActivityForgotPasswordV2Binding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView back, @NonNull ImageView close, @NonNull ConstraintLayout drawerLayout,
      @NonNull TextView title, @NonNull RelativeLayout topBar) {
    this.rootView = rootView;
    this.back = back;
    this.close = close;
    this.drawerLayout = drawerLayout;
    this.title = title;
    this.topBar = topBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityForgotPasswordV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityForgotPasswordV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the return value the ConstraintLayout root, which
    // bind casts twice; attaching to parent is done by addView only when asked.
    View root = inflater.inflate(R.layout.activity_forgot_password_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityForgotPasswordV2Binding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing child can be reported by name.
    int id;
    // A break from any check below skips the constructor and lands on the throw with id still set
    // to the view not found; for example, a layout lacking top_bar reports that id even though
    // back, close and title resolved.
    missingId: {
      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      // drawerLayout is the root itself, cast rather than looked up, so it needs no null check and
      // leaves id unchanged; rootView and drawerLayout end up as the same object.
      ConstraintLayout drawerLayout = (ConstraintLayout) rootView;

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.top_bar;
      RelativeLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      return new ActivityForgotPasswordV2Binding((ConstraintLayout) rootView, back, close,
          drawerLayout, title, topBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
