/*
 * Binds a ConstraintLayout that holds two ImageViews positioned against four Guidelines. bind
 * finds six children by id in a fixed order and reuses the root as the constraint field. On the
 * first missing child it throws a NullPointerException naming that id's resource. The inflate
 * overloads inflate the layout and pass its root to bind.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class ViewTwoLabelIconBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Guideline botHor;

  @NonNull
  public final Guideline botVer;

  /**
   * This is the root ConstraintLayout itself, not a child, so it always refers to the same object
   * as rootView.
   */
  @NonNull
  public final ConstraintLayout constraint;

  @NonNull
  public final ImageView labelIcon;

  @NonNull
  public final ImageView mainIcon;

  @NonNull
  public final Guideline topHor;

  @NonNull
  public final Guideline topVer;

  public ViewTwoLabelIconBinding(@NonNull ConstraintLayout rootView, @NonNull Guideline botHor,
      @NonNull Guideline botVer, @NonNull ConstraintLayout constraint, @NonNull ImageView labelIcon,
      @NonNull ImageView mainIcon, @NonNull Guideline topHor, @NonNull Guideline topVer) {
    this.rootView = rootView;
    this.botHor = botHor;
    this.botVer = botVer;
    this.constraint = constraint;
    this.labelIcon = labelIcon;
    this.mainIcon = mainIcon;
    this.topHor = topHor;
    this.topVer = topVer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewTwoLabelIconBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewTwoLabelIconBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params without attaching, and addView attaches afterwards. A null
    // parent with attachToParent true fails there.
    View root = inflater.inflate(R.layout.view_two_label_icon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewTwoLabelIconBinding bind(@NonNull View rootView) {
    // Leaving the block reports the id of the first missing child view.
    int id;
    // Lookups run in the order bot_hor, bot_ver, label_icon, main_icon, top_hor, top_ver, and each
    // sets id first. For example, if both bottom guidelines exist but label_icon does not, the
    // block exits with id equal to R.id.label_icon.
    missingId: {
      id = R.id.bot_hor;
      Guideline botHor = ViewBindings.findChildViewById(rootView, id);
      if (botHor == null) {
        break missingId;
      }

      id = R.id.bot_ver;
      Guideline botVer = ViewBindings.findChildViewById(rootView, id);
      if (botVer == null) {
        break missingId;
      }

      // No lookup is done here and id is not updated. A root that is not a ConstraintLayout
      // therefore throws ClassCastException rather than the missing-view message.
      ConstraintLayout constraint = (ConstraintLayout) rootView;

      id = R.id.label_icon;
      ImageView labelIcon = ViewBindings.findChildViewById(rootView, id);
      if (labelIcon == null) {
        break missingId;
      }

      id = R.id.main_icon;
      ImageView mainIcon = ViewBindings.findChildViewById(rootView, id);
      if (mainIcon == null) {
        break missingId;
      }

      id = R.id.top_hor;
      Guideline topHor = ViewBindings.findChildViewById(rootView, id);
      if (topHor == null) {
        break missingId;
      }

      id = R.id.top_ver;
      Guideline topVer = ViewBindings.findChildViewById(rootView, id);
      if (topVer == null) {
        break missingId;
      }

      // All six children were found by this point, and the same root object fills both rootView
      // and constraint.
      return new ViewTwoLabelIconBinding((ConstraintLayout) rootView, botHor, botVer, constraint,
          labelIcon, mainIcon, topHor, topVer);
    }
    // getResourceName produces the full resource name of the missing id for the message. It throws
    // Resources.NotFoundException if the id is not known.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
