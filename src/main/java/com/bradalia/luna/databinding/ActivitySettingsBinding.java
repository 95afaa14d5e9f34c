/*
 * Holds the settings screen's list, loading bar, failure view and toolbar. The failure view and
 * toolbar are included layouts with nested bindings of their own. Both inflate overloads feed the
 * new root to bind. bind casts the root, finds each child in order, and wraps the two included
 * views in their bindings before building the holder. If a required child is absent, binding stops
 * with a NullPointerException naming that child's resource.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class ActivitySettingsBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  /**
   * Same CoordinatorLayout as rootView, because bind assigns it from the cast root rather than a
   * lookup.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayoutA;

  @NonNull
  public final LayoutFailedToLoadSettingsBinding failedView;

  @NonNull
  public final ContentLoadingProgressBar progressBar;

  @NonNull
  public final RecyclerView settingsRecycler;

  @NonNull
  public final ActionbarLightBinding settingsToolbar;

  public ActivitySettingsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout coordinatorLayoutA,
      @NonNull LayoutFailedToLoadSettingsBinding failedView,
      @NonNull ContentLoadingProgressBar progressBar, @NonNull RecyclerView settingsRecycler,
      @NonNull ActionbarLightBinding settingsToolbar) {
    this.rootView = rootView;
    this.coordinatorLayoutA = coordinatorLayoutA;
    this.failedView = failedView;
    this.progressBar = progressBar;
    this.settingsRecycler = settingsRecycler;
    this.settingsToolbar = settingsToolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand below, so a true value needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // If the root is not a CoordinatorLayout, this throws ClassCastException before any child
      // lookup runs.
      CoordinatorLayout coordinatorLayoutA = (CoordinatorLayout) rootView;

      id = R.id.failed_view;
      // Located as a plain View and null-checked before LayoutFailedToLoadSettingsBinding.bind is
      // called on it. The resulting nested binding is what the holder keeps.
      View failedView = ViewBindings.findChildViewById(rootView, id);
      if (failedView == null) {
        break missingId;
      }
      LayoutFailedToLoadSettingsBinding binding_failedView = LayoutFailedToLoadSettingsBinding.bind(failedView);

      id = R.id.progress_bar;
      ContentLoadingProgressBar progressBar = (ContentLoadingProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // For example, a layout without settings_recycler breaks out here with id equal to
      // R.id.settings_recycler, and the toolbar is then never looked up.
      id = R.id.settings_recycler;
      RecyclerView settingsRecycler = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (settingsRecycler == null) {
        break missingId;
      }

      id = R.id.settings_toolbar;
      // Same pattern as failed_view: find the included root, check it, then bind it through
      // ActionbarLightBinding.
      View settingsToolbar = ViewBindings.findChildViewById(rootView, id);
      if (settingsToolbar == null) {
        break missingId;
      }
      ActionbarLightBinding binding_settingsToolbar = ActionbarLightBinding.bind(settingsToolbar);

      return new ActivitySettingsBinding(((CoordinatorLayout) rootView), coordinatorLayoutA,
          binding_failedView, progressBar, settingsRecycler, binding_settingsToolbar);
    }
    // Reached only by a break, with id holding the first missing child's ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
