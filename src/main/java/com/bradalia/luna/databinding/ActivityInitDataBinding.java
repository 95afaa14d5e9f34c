/*
 * Holds the two views of the data-initialisation layout, an icon and a MaterialProgressBar, as
 * final fields beneath a ConstraintLayout root. Both inflate methods end in bind, which finds each
 * view by ID and throws, naming the first one that is missing.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public final class ActivityInitDataBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView dataInitIcon;

  @NonNull
  public final MaterialProgressBar dataInitSpinner;

  public ActivityInitDataBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView dataInitIcon, @NonNull MaterialProgressBar dataInitSpinner) {
    this.rootView = rootView;
    this.dataInitIcon = dataInitIcon;
    this.dataInitSpinner = dataInitSpinner;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInitDataBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInitDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that bind receives the layout root, not the parent. If attaching is
    // asked for, it happens by hand below, and it then needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_init_data, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInitDataBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the lookup in progress. With the icon present but the spinner absent, the break
    // leaves id at data_init_spinner.
    missingId: {
      id = R.id.data_init_icon;
      ImageView dataInitIcon = ViewBindings.findChildViewById(rootView, id);
      if (dataInitIcon == null) {
        break missingId;
      }

      id = R.id.data_init_spinner;
      MaterialProgressBar dataInitSpinner = ViewBindings.findChildViewById(rootView, id);
      if (dataInitSpinner == null) {
        break missingId;
      }

      // The cast runs only after both lookups succeed, and it fails with ClassCastException for a
      // root that is not a ConstraintLayout.
      return new ActivityInitDataBinding((ConstraintLayout) rootView, dataInitIcon,
          dataInitSpinner);
    }
    // Builds the error text from the resource name of whichever ID was assigned last.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
