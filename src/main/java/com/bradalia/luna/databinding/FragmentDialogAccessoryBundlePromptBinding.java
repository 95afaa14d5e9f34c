/*
 * Wraps the accessory bundle prompt layout, exposing its ConstraintLayout root, two button text
 * views, a content text view and a hero image as final fields. Either inflate overload inflates
 * the layout and delegates to bind, which resolves the four child views by id in a fixed order and
 * either returns a filled holder or throws naming the first id it could not find.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class FragmentDialogAccessoryBundlePromptBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView accessoryBundlePromptButtonNeutral;

  @NonNull
  public final TextView accessoryBundlePromptButtonPositive;

  @NonNull
  public final TextView accessoryBundlePromptContent;

  @NonNull
  public final ImageView accessoryBundlePromptHero;

  public FragmentDialogAccessoryBundlePromptBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView accessoryBundlePromptButtonNeutral,
      @NonNull TextView accessoryBundlePromptButtonPositive,
      @NonNull TextView accessoryBundlePromptContent, @NonNull ImageView accessoryBundlePromptHero) {
    this.rootView = rootView;
    this.accessoryBundlePromptButtonNeutral = accessoryBundlePromptButtonNeutral;
    this.accessoryBundlePromptButtonPositive = accessoryBundlePromptButtonPositive;
    this.accessoryBundlePromptContent = accessoryBundlePromptContent;
    this.accessoryBundlePromptHero = accessoryBundlePromptHero;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDialogAccessoryBundlePromptBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With no parent and no attaching, the root has no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDialogAccessoryBundlePromptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the real parent with false keeps that container's layout params on the
    // root while the call returns the root rather than the parent; the addView below does the
    // attaching, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_dialog_accessory_bundle_prompt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDialogAccessoryBundlePromptBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the id before searching, so a break out of this labelled block leaves id
    // set to the view that was missing, and later ids are never checked.
    missingId: {
      id = R.id.accessory_bundle_prompt_button_neutral;
      TextView accessoryBundlePromptButtonNeutral = ViewBindings.findChildViewById(rootView, id);
      if (accessoryBundlePromptButtonNeutral == null) {
        break missingId;
      }

      id = R.id.accessory_bundle_prompt_button_positive;
      TextView accessoryBundlePromptButtonPositive = ViewBindings.findChildViewById(rootView, id);
      if (accessoryBundlePromptButtonPositive == null) {
        break missingId;
      }

      id = R.id.accessory_bundle_prompt_content;
      TextView accessoryBundlePromptContent = ViewBindings.findChildViewById(rootView, id);
      if (accessoryBundlePromptContent == null) {
        break missingId;
      }

      id = R.id.accessory_bundle_prompt_hero;
      ImageView accessoryBundlePromptHero = ViewBindings.findChildViewById(rootView, id);
      if (accessoryBundlePromptHero == null) {
        break missingId;
      }

      return new FragmentDialogAccessoryBundlePromptBinding((ConstraintLayout) rootView,
          accessoryBundlePromptButtonNeutral, accessoryBundlePromptButtonPositive,
          accessoryBundlePromptContent, accessoryBundlePromptHero);
    }
    // getResourceName turns the numeric id into its package:type/entry name so the message is
    // readable; for example, a missing hero image yields the hero's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
