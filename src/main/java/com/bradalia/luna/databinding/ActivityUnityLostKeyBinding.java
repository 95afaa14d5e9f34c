/*
 * Binds the activity_unity_lost_key layout to its ConstraintLayout root and six required children,
 * including a MaterialProgressBar. inflate creates the view tree from the layout and forwards it
 * to bind. bind searches for each child in a fixed order and throws as soon as one is missing, so
 * a returned binding never has an empty field. The header is exposed as a nested
 * HeaderActivityDarkStatusbarBinding rather than as a raw View.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public final class ActivityUnityLostKeyBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView unityLostKeyButtonNeutral;

  @NonNull
  public final TextView unityLostKeyButtonPositive;

  @NonNull
  public final TextSwitcher unityLostKeyContent;

  @NonNull
  public final HeaderActivityDarkStatusbarBinding unityLostKeyHeader;

  @NonNull
  public final ViewSwitcher unityLostKeyHero;

  /**
   * The type comes from the materialprogressbar library, so the layout element with this ID must
   * be that class for the typed lookup to succeed.
   */
  @NonNull
  public final MaterialProgressBar unityLostKeyProgress;

  public ActivityUnityLostKeyBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView unityLostKeyButtonNeutral, @NonNull TextView unityLostKeyButtonPositive,
      @NonNull TextSwitcher unityLostKeyContent,
      @NonNull HeaderActivityDarkStatusbarBinding unityLostKeyHeader,
      @NonNull ViewSwitcher unityLostKeyHero, @NonNull MaterialProgressBar unityLostKeyProgress) {
    this.rootView = rootView;
    this.unityLostKeyButtonNeutral = unityLostKeyButtonNeutral;
    this.unityLostKeyButtonPositive = unityLostKeyButtonPositive;
    this.unityLostKeyContent = unityLostKeyContent;
    this.unityLostKeyHeader = unityLostKeyHeader;
    this.unityLostKeyHero = unityLostKeyHero;
    this.unityLostKeyProgress = unityLostKeyProgress;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUnityLostKeyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUnityLostKeyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false and then calling addView gives the same tree as letting
    // the inflater attach, but keeps the root as the return value in both cases.
    View root = inflater.inflate(R.layout.activity_unity_lost_key, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUnityLostKeyBinding bind(@NonNull View rootView) {
    int id;
    // A labeled block stands in for nested ifs. Any failed lookup breaks to the throw after the
    // block, and reaching the return means all six views were found.
    missingId: {
      id = R.id.unity_lost_key_button_neutral;
      // findChildViewById infers its result type from this variable. A view that has the ID but is
      // of another class fails with ClassCastException, not with the missing-view exception.
      TextView unityLostKeyButtonNeutral = ViewBindings.findChildViewById(rootView, id);
      if (unityLostKeyButtonNeutral == null) {
        break missingId;
      }

      id = R.id.unity_lost_key_button_positive;
      TextView unityLostKeyButtonPositive = ViewBindings.findChildViewById(rootView, id);
      if (unityLostKeyButtonPositive == null) {
        break missingId;
      }

      id = R.id.unity_lost_key_content;
      TextSwitcher unityLostKeyContent = ViewBindings.findChildViewById(rootView, id);
      if (unityLostKeyContent == null) {
        break missingId;
      }

      id = R.id.unity_lost_key_header;
      View unityLostKeyHeader = ViewBindings.findChildViewById(rootView, id);
      if (unityLostKeyHeader == null) {
        break missingId;
      }
      // The nested bind runs before the hero and progress lookups. Any failure inside it surfaces
      // before those two views are checked.
      HeaderActivityDarkStatusbarBinding binding_unityLostKeyHeader = HeaderActivityDarkStatusbarBinding.bind(unityLostKeyHeader);

      id = R.id.unity_lost_key_hero;
      ViewSwitcher unityLostKeyHero = ViewBindings.findChildViewById(rootView, id);
      if (unityLostKeyHero == null) {
        break missingId;
      }

      // Checked last, so if both the hero and the progress bar are missing, the message names only
      // the hero.
      id = R.id.unity_lost_key_progress;
      MaterialProgressBar unityLostKeyProgress = ViewBindings.findChildViewById(rootView, id);
      if (unityLostKeyProgress == null) {
        break missingId;
      }

      // The root was never looked up by ID. Instead it must be a ConstraintLayout for this cast to
      // succeed.
      return new ActivityUnityLostKeyBinding((ConstraintLayout) rootView, unityLostKeyButtonNeutral,
          unityLostKeyButtonPositive, unityLostKeyContent, binding_unityLostKeyHeader,
          unityLostKeyHero, unityLostKeyProgress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The missing ID is turned back into its resource name, so the message names the layout
    // element rather than a bare integer.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
