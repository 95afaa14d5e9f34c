/*
 * Binds the keychain_drawer_header layout, which has a RelativeLayout root. bind finds a container
 * frame, an image button, a username text and a user picture, then stores them with the root. The
 * binding succeeds only if all four are present. Otherwise it throws a NullPointerException naming
 * the first absent id.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class KeychainDrawerHeaderBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  /**
   * A FrameLayout within the header; it is required by bind like every other field.
   */
  @NonNull
  public final FrameLayout drawerHeaderContainer;

  @NonNull
  public final ImageButton keydrawHeaderButton;

  @NonNull
  public final TextView keydrawHeaderUsername;

  @NonNull
  public final ImageView keydrawUserPic;

  /**
   * The constructor trusts its arguments and does not check them; the null checks live in bind.
   */
  public KeychainDrawerHeaderBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout drawerHeaderContainer, @NonNull ImageButton keydrawHeaderButton,
      @NonNull TextView keydrawHeaderUsername, @NonNull ImageView keydrawUserPic) {
    this.rootView = rootView;
    this.drawerHeaderContainer = drawerHeaderContainer;
    this.keydrawHeaderButton = keydrawHeaderButton;
    this.keydrawHeaderUsername = keydrawHeaderUsername;
    this.keydrawUserPic = keydrawUserPic;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KeychainDrawerHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the header is neither attached nor given layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KeychainDrawerHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Using parent with false only shapes layout params. Attaching is left to the addView below,
    // which requires parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.keychain_drawer_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KeychainDrawerHeaderBinding bind(@NonNull View rootView) {
    int id;
    // The four lookups go drawer_header_container, keydraw_header_button, keydraw_header_username,
    // keydraw_user_pic. Because id is set before each one, a break leaves it on the view that
    // could not be found.
    missingId: {
      id = R.id.drawer_header_container;
      FrameLayout drawerHeaderContainer = ViewBindings.findChildViewById(rootView, id);
      if (drawerHeaderContainer == null) {
        break missingId;
      }

      id = R.id.keydraw_header_button;
      ImageButton keydrawHeaderButton = ViewBindings.findChildViewById(rootView, id);
      if (keydrawHeaderButton == null) {
        break missingId;
      }

      id = R.id.keydraw_header_username;
      TextView keydrawHeaderUsername = ViewBindings.findChildViewById(rootView, id);
      if (keydrawHeaderUsername == null) {
        break missingId;
      }

      id = R.id.keydraw_user_pic;
      ImageView keydrawUserPic = ViewBindings.findChildViewById(rootView, id);
      if (keydrawUserPic == null) {
        break missingId;
      }

      // Casting to RelativeLayout throws ClassCastException when the root is of another type. That
      // failure is separate from the missing-id error below.
      return new KeychainDrawerHeaderBinding((RelativeLayout) rootView, drawerHeaderContainer,
          keydrawHeaderButton, keydrawHeaderUsername, keydrawUserPic);
    }
    // Reached only through a break. It converts the stored id into its resource name for the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
