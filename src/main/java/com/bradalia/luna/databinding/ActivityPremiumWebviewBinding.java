/*
 * Binds the activity_premium_webview layout to typed fields for its LinearLayout root, a progress
 * bar and a web view. inflate builds the tree and passes it to bind. bind looks up the two
 * children in order and either returns a complete binding or throws naming the first one missing.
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

public final class ActivityPremiumWebviewBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ProgressBar premiumProgressbar;

  @NonNull
  public final WebView premiumWebview;

  public ActivityPremiumWebviewBinding(@NonNull LinearLayout rootView,
      @NonNull ProgressBar premiumProgressbar, @NonNull WebView premiumWebview) {
    this.rootView = rootView;
    this.premiumProgressbar = premiumProgressbar;
    this.premiumWebview = premiumWebview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPremiumWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPremiumWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by addView below rather than by the inflater; attachToParent set to true
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_premium_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPremiumWebviewBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id for the error below.
    int id;
    missingId: {
      id = R.id.premium_progressbar;
      ProgressBar premiumProgressbar = ViewBindings.findChildViewById(rootView, id);
      if (premiumProgressbar == null) {
        break missingId;
      }

      // Reached only when the progress bar was found, so an error naming premium_webview means the
      // progress bar was present.
      id = R.id.premium_webview;
      WebView premiumWebview = ViewBindings.findChildViewById(rootView, id);
      if (premiumWebview == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws ClassCastException.
      return new ActivityPremiumWebviewBinding((LinearLayout) rootView, premiumProgressbar,
          premiumWebview);
    }
    // getResourceName turns the numeric id into a readable name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
