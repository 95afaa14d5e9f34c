/*
 * Wraps the tree from R.layout.activity_ag_chime_settings: a ConstraintLayout root with a
 * RecyclerView, a ProgressBar and two included sections. Those sections are held as nested
 * bindings rather than views. bind resolves the four ids in order, and for each included view it
 * passes the found view to that section's own bind before continuing. The nested
 * ActionbarLightBinding therefore validates its eight descendants as part of this bind.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class ActivityAgChimeSettingsBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView chimeSettingRecyclerview;

  /**
   * This field holds a nested binding built from the view with id no_internet, not that view
   * itself.
   */
  @NonNull
  public final LayoutNoInternetConnectionBinding noInternet;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * This field holds a nested ActionbarLightBinding over the view with id settings_toolbar, and
   * its fields reach that toolbar's descendants.
   */
  @NonNull
  public final ActionbarLightBinding settingsToolbar;

  public ActivityAgChimeSettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView chimeSettingRecyclerview,
      @NonNull LayoutNoInternetConnectionBinding noInternet, @NonNull ProgressBar progressBar,
      @NonNull ActionbarLightBinding settingsToolbar) {
    this.rootView = rootView;
    this.chimeSettingRecyclerview = chimeSettingRecyclerview;
    this.noInternet = noInternet;
    this.progressBar = progressBar;
    this.settingsToolbar = settingsToolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAgChimeSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAgChimeSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_ag_chime_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAgChimeSettingsBinding bind(@NonNull View rootView) {
    // Each missing child breaks out with its id for the error message.
    int id;
    missingId: {
      RecyclerView chimeSettingRecyclerview = ViewBindings.findChildViewById(rootView, R.id.chime_setting_recyclerview);
      if (chimeSettingRecyclerview == null) {
        id = R.id.chime_setting_recyclerview;
        break missingId;
      }

      // The view is fetched as a plain View because it is handed to
      // LayoutNoInternetConnectionBinding.bind rather than used directly.
      View noInternet = ViewBindings.findChildViewById(rootView, R.id.no_internet);
      if (noInternet == null) {
        id = R.id.no_internet;
        break missingId;
      }
      LayoutNoInternetConnectionBinding binding_noInternet = LayoutNoInternetConnectionBinding.bind(noInternet);

      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, R.id.progress_bar);
      if (progressBar == null) {
        id = R.id.progress_bar;
        break missingId;
      }

      View settingsToolbar = ViewBindings.findChildViewById(rootView, R.id.settings_toolbar);
      if (settingsToolbar == null) {
        id = R.id.settings_toolbar;
        break missingId;
      }
      // ActionbarLightBinding.bind casts this view to AppBarLayout and requires all eight of its
      // descendants. A failure there throws its own exception straight out of this method, naming
      // the inner id, not through the missing-id path below.
      ActionbarLightBinding binding_settingsToolbar = ActionbarLightBinding.bind(settingsToolbar);

      return new ActivityAgChimeSettingsBinding((ConstraintLayout) rootView,
          chimeSettingRecyclerview, binding_noInternet, progressBar, binding_settingsToolbar);
    }
    // Only the four ids checked here reach this message, which carries the full resource name of
    // the first one missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
