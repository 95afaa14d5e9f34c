/*
 * Binds the activity_policy_webview layout to typed fields for its root LinearLayout, a nested
 * header binding, a progress bar and a web view. inflate builds the tree and passes it to bind.
 * bind finds each required view under the root in a fixed order and throws on the first one
 * absent, so a returned binding holds every reference.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class ActivityPolicyWebviewBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final HeaderActivityBinding headerBar;

  @NonNull
  public final ProgressBar policyProgressbar;

  @NonNull
  public final WebView policyWebview;

  public ActivityPolicyWebviewBinding(@NonNull LinearLayout rootView,
      @NonNull HeaderActivityBinding headerBar, @NonNull ProgressBar policyProgressbar,
      @NonNull WebView policyWebview) {
    this.rootView = rootView;
    this.headerBar = headerBar;
    this.policyProgressbar = policyProgressbar;
    this.policyWebview = policyWebview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPolicyWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPolicyWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach; the root is added with addView below, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_policy_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPolicyWebviewBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id for the error below.
    int id;
    // Lookups run header, progress bar, web view, and only the first missing one is reported.
    missingId: {
      id = R.id.header_bar;
      View headerBar = ViewBindings.findChildViewById(rootView, id);
      if (headerBar != null) {
        HeaderActivityBinding binding_headerBar = HeaderActivityBinding.bind(headerBar);
        id = R.id.policy_progressbar;
        ProgressBar policyProgressbar = ViewBindings.findChildViewById(rootView, id);
        if (policyProgressbar == null) {
          break missingId;
        }

        id = R.id.policy_webview;
        WebView policyWebview = ViewBindings.findChildViewById(rootView, id);
        if (policyWebview == null) {
          break missingId;
        }

        // Throws ClassCastException if the root is not a LinearLayout.
        return new ActivityPolicyWebviewBinding((LinearLayout) rootView, binding_headerBar,
            policyProgressbar, policyWebview);
      }
    }
    // Resolves the numeric id to its resource name, so a missing web view yields a message ending
    // in id/policy_webview.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
