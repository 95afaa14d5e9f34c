/*
 * Binds the choose-lock layout to its FrameLayout root and five required child views, including a
 * RecyclerView and a continue button. The inflate overloads build the view tree and always finish
 * in bind. bind looks up each id under the root and either returns a complete binding or throws,
 * naming the first id it could not find.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.bradalia.luna.ui.widgets.OrchestraToolbar;

public final class ActivityOrchestraChooseLockBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final RelativeLayout orchestraChooseLockContentView;

  @NonNull
  public final Button orchestraChooseLockContinue;

  @NonNull
  public final ContentLoadingProgressBar orchestraChooseLockProgressbar;

  @NonNull
  public final OrchestraToolbar orchestraChooseLockToolbar;

  /**
   * Bound from the plain recycler_view id, so unlike its siblings the field name carries no screen
   * prefix.
   */
  @NonNull
  public final RecyclerView recyclerView;

  public ActivityOrchestraChooseLockBinding(@NonNull FrameLayout rootView,
      @NonNull RelativeLayout orchestraChooseLockContentView,
      @NonNull Button orchestraChooseLockContinue,
      @NonNull ContentLoadingProgressBar orchestraChooseLockProgressbar,
      @NonNull OrchestraToolbar orchestraChooseLockToolbar,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.orchestraChooseLockContentView = orchestraChooseLockContentView;
    this.orchestraChooseLockContinue = orchestraChooseLockContinue;
    this.orchestraChooseLockProgressbar = orchestraChooseLockProgressbar;
    this.orchestraChooseLockToolbar = orchestraChooseLockToolbar;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOrchestraChooseLockBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOrchestraChooseLockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the result is the layout root. The parent, if given,
    // only supplies layout params; attaching is done by addView below, which needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_orchestra_choose_lock, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOrchestraChooseLockBinding bind(@NonNull View rootView) {
    // Set before every lookup so that after a break it holds the id that failed.
    int id;
    // Any null lookup breaks to the throw after this block; only when all five views are found
    // does the return inside run.
    missingId: {
      id = R.id.orchestra_choose_lock_content_view;
      RelativeLayout orchestraChooseLockContentView = ViewBindings.findChildViewById(rootView, id);
      if (orchestraChooseLockContentView == null) {
        break missingId;
      }

      id = R.id.orchestra_choose_lock_continue;
      Button orchestraChooseLockContinue = ViewBindings.findChildViewById(rootView, id);
      if (orchestraChooseLockContinue == null) {
        break missingId;
      }

      id = R.id.orchestra_choose_lock_progressbar;
      ContentLoadingProgressBar orchestraChooseLockProgressbar = ViewBindings.findChildViewById(rootView, id);
      if (orchestraChooseLockProgressbar == null) {
        break missingId;
      }

      id = R.id.orchestra_choose_lock_toolbar;
      OrchestraToolbar orchestraChooseLockToolbar = ViewBindings.findChildViewById(rootView, id);
      if (orchestraChooseLockToolbar == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The FrameLayout cast comes last, so a root of another type passes every lookup and then
      // fails with ClassCastException.
      return new ActivityOrchestraChooseLockBinding((FrameLayout) rootView,
          orchestraChooseLockContentView, orchestraChooseLockContinue,
          orchestraChooseLockProgressbar, orchestraChooseLockToolbar, recyclerView);
    }
    // Builds the message from the resource name; for example, a missing continue button gives a
    // name ending in id/orchestra_choose_lock_continue.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
