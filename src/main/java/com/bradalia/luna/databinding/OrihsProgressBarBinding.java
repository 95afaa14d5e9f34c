/*
 * Binds the orihs_progress_bar layout: a FrameLayout root that contains a
 * ContentLoadingProgressBar. The root is exposed twice, as rootView and as progressBarWrapper, so
 * code that shows or hides the wrapper acts on the whole inflated view.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class OrihsProgressBarBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ContentLoadingProgressBar progressBar;

  @NonNull
  public final FrameLayout progressBarWrapper;

  public OrihsProgressBarBinding(@NonNull FrameLayout rootView,
      @NonNull ContentLoadingProgressBar progressBar, @NonNull FrameLayout progressBarWrapper) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.progressBarWrapper = progressBarWrapper;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OrihsProgressBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OrihsProgressBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater uses parent only for layout params here; addView below does the attaching and
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.orihs_progress_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OrihsProgressBarBinding bind(@NonNull View rootView) {
    // The root itself serves as the progress bar wrapper; only the bar has to be found.
    int id;
    missingId: {
      id = R.id.progressBar;
      ContentLoadingProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      // A missing bar breaks out with id still set to R.id.progressBar, which the code below turns
      // into a NullPointerException carrying that resource's name.
      if (progressBar == null) {
        break missingId;
      }

      // Casting the root to FrameLayout throws ClassCastException if the layout's top element is
      // another type.
      FrameLayout progressBarWrapper = (FrameLayout) rootView;

      return new OrihsProgressBarBinding((FrameLayout) rootView, progressBar, progressBarWrapper);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
