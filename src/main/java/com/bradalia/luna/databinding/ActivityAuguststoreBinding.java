/*
 * Binds the store screen layout, a DrawerLayout root holding a WebView and an included transparent
 * action bar, to typed fields. inflate creates the tree from R.layout.activity_auguststore, and
 * bind fills the fields, wrapping the action bar view in ActionbarTransparentBinding. If either
 * child is absent, bind throws a NullPointerException carrying that child's resource name.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class ActivityAuguststoreBinding implements ViewBinding {
  @NonNull
  public final DrawerLayout root;

  @NonNull
  public final WebView augustStoreWebView;

  /**
   * Same object as root; bind supplies the root view for both fields.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final ActionbarTransparentBinding headerActionBar;

  public ActivityAuguststoreBinding(@NonNull DrawerLayout root,
      @NonNull WebView augustStoreWebView, @NonNull DrawerLayout drawerLayout,
      @NonNull ActionbarTransparentBinding headerActionBar) {
    this.root = root;
    this.augustStoreWebView = augustStoreWebView;
    this.drawerLayout = drawerLayout;
    this.headerActionBar = headerActionBar;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActivityAuguststoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAuguststoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout parameters here; adding to it is a separate step, so the
    // returned view stays the layout root.
    View root = inflater.inflate(R.layout.activity_auguststore, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAuguststoreBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that the first missing view can be reported.
    int id;
    missingId: {
      id = R.id.august_store_web_view;
      WebView augustStoreWebView = ViewBindings.findChildViewById(rootView, id);
      if (augustStoreWebView == null) {
        break missingId;
      }

      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.header_action_bar;
      // Looked up as a plain View because the field keeps only its binding object, not a widget
      // type.
      View headerActionBar = ViewBindings.findChildViewById(rootView, id);
      if (headerActionBar == null) {
        break missingId;
      }
      ActionbarTransparentBinding binding_headerActionBar = ActionbarTransparentBinding.bind(headerActionBar);

      return new ActivityAuguststoreBinding((DrawerLayout) rootView, augustStoreWebView, drawerLayout,
          binding_headerActionBar);
    }
    // id still holds the lookup that failed, either the web view or the action bar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
