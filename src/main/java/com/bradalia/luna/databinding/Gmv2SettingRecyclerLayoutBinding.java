/*
 * Turns one inflated settings screen layout into an object whose final fields hold its required
 * child views. inflate builds the view tree and passes its root to bind. bind looks up each child
 * in a fixed order and wraps the two header children in their own binding types. A binding is
 * returned only after all five lookups succeed, so no field is ever left unset.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class Gmv2SettingRecyclerLayoutBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final Gmv2HeaderDividerBinding headerDivider;

  @NonNull
  public final Gmv2SettingHeaderBinding headerLayout;

  @NonNull
  public final ProgressBar loadingAccessScheduleView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Button saveButton;

  public Gmv2SettingRecyclerLayoutBinding(@NonNull ConstraintLayout root,
      @NonNull Gmv2HeaderDividerBinding headerDivider,
      @NonNull Gmv2SettingHeaderBinding headerLayout,
      @NonNull ProgressBar loadingAccessScheduleView, @NonNull RecyclerView recyclerView,
      @NonNull Button saveButton) {
    this.root = root;
    this.headerDivider = headerDivider;
    this.headerLayout = headerLayout;
    this.loadingAccessScheduleView = loadingAccessScheduleView;
    this.recyclerView = recyclerView;
    this.saveButton = saveButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static Gmv2SettingRecyclerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no parent to derive layout params from, so the root
    // keeps whatever its own layout declares and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Gmv2SettingRecyclerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation is always detached. Passing parent still lets the inflater build layout params
    // that suit it, and the view is attached by hand below only when asked.
    View root = inflater.inflate(R.layout.gmv2_setting_recycler_layout, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Gmv2SettingRecyclerLayoutBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so the error names the first missing view.
    int id;
    missingId: {
      id = R.id.headerDivider;
      View headerDivider = ViewBindings.findChildViewById(rootView, id);
      if (headerDivider == null) {
        break missingId;
      }
      // The nested bind runs before the later lookups, so any exception it throws for the header
      // subtree escapes ahead of the checks for the remaining ids.
      Gmv2HeaderDividerBinding binding_headerDivider = Gmv2HeaderDividerBinding.bind(headerDivider);

      id = R.id.headerLayout;
      View headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }
      Gmv2SettingHeaderBinding binding_headerLayout = Gmv2SettingHeaderBinding.bind(headerLayout);

      id = R.id.loading_access_schedule_view;
      ProgressBar loadingAccessScheduleView = ViewBindings.findChildViewById(rootView, id);
      if (loadingAccessScheduleView == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.saveButton;
      Button saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException even though
      // every child was found.
      return new Gmv2SettingRecyclerLayoutBinding((ConstraintLayout) rootView, binding_headerDivider,
          binding_headerLayout, loadingAccessScheduleView, recyclerView, saveButton);
    }
    // This line is reached only through a break. id still holds the failed lookup's id, and
    // getResourceName gives its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
