/*
 * Binds the load-more footer layout, a FrameLayout root holding four LinearLayout panels and a
 * loading TextView, to typed final fields. Both inflate overloads lead to bind, which looks each
 * child up in a fixed order. It either builds the binding with every reference filled or throws,
 * naming the first child it could not find. The fields are set only by the constructor, so a
 * binding always points at the views of one inflated tree.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class ActivityFeedLoadMoreFootBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final LinearLayout loadMoreLoadCompleteViewFoot;

  @NonNull
  public final LinearLayout loadMoreLoadEndViewFoot;

  @NonNull
  public final LinearLayout loadMoreLoadFailViewFoot;

  @NonNull
  public final LinearLayout loadMoreLoadingViewFoot;

  @NonNull
  public final TextView loadingText;

  public ActivityFeedLoadMoreFootBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout loadMoreLoadCompleteViewFoot,
      @NonNull LinearLayout loadMoreLoadEndViewFoot,
      @NonNull LinearLayout loadMoreLoadFailViewFoot,
      @NonNull LinearLayout loadMoreLoadingViewFoot, @NonNull TextView loadingText) {
    this.rootView = rootView;
    this.loadMoreLoadCompleteViewFoot = loadMoreLoadCompleteViewFoot;
    this.loadMoreLoadEndViewFoot = loadMoreLoadEndViewFoot;
    this.loadMoreLoadFailViewFoot = loadMoreLoadFailViewFoot;
    this.loadMoreLoadingViewFoot = loadMoreLoadingViewFoot;
    this.loadingText = loadingText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFeedLoadMoreFootBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build the root's layout params from, and
    // false leaves the root detached, so the caller must attach getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFeedLoadMoreFootBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so layout params can be built for the root; attachToRoot is always
    // false, so this call returns the layout root itself, which is what bind expects.
    View root = inflater.inflate(R.layout.activity_feed_load_more_foot, parent, false);
    if (attachToParent) {
      // With attachToParent true and a null parent this call throws a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFeedLoadMoreFootBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing child can be reported by name.
    int id;
    // Any failed lookup breaks out of this labelled block straight to the throw, so the
    // constructor is reached only when all five children were found; the first absent one in this
    // order is the one reported.
    missingId: {
      id = R.id.load_more_load_complete_view_foot;
      LinearLayout loadMoreLoadCompleteViewFoot = ViewBindings.findChildViewById(rootView, id);
      if (loadMoreLoadCompleteViewFoot == null) {
        break missingId;
      }

      id = R.id.load_more_load_end_view_foot;
      LinearLayout loadMoreLoadEndViewFoot = ViewBindings.findChildViewById(rootView, id);
      if (loadMoreLoadEndViewFoot == null) {
        break missingId;
      }

      id = R.id.load_more_load_fail_view_foot;
      LinearLayout loadMoreLoadFailViewFoot = ViewBindings.findChildViewById(rootView, id);
      if (loadMoreLoadFailViewFoot == null) {
        break missingId;
      }

      id = R.id.load_more_loading_view_foot;
      LinearLayout loadMoreLoadingViewFoot = ViewBindings.findChildViewById(rootView, id);
      if (loadMoreLoadingViewFoot == null) {
        break missingId;
      }

      id = R.id.loading_text;
      TextView loadingText = ViewBindings.findChildViewById(rootView, id);
      if (loadingText == null) {
        break missingId;
      }

      // The cast assumes the layout root is a FrameLayout; any other root type fails here with
      // ClassCastException instead of the missing-view error.
      return new ActivityFeedLoadMoreFootBinding((FrameLayout) rootView,
          loadMoreLoadCompleteViewFoot, loadMoreLoadEndViewFoot, loadMoreLoadFailViewFoot,
          loadMoreLoadingViewFoot, loadingText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the full resource name, for example "com.bradalia.luna:id/loading_text"
    // when the label is absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
