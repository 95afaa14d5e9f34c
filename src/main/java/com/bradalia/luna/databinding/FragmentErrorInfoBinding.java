/*
 * Holds direct references to the root ConstraintLayout and four child views of the
 * fragment_error_info layout, so callers reach them without repeated lookups. Both inflate
 * overloads end in bind, which finds each child by id under the root and either builds the holder
 * or throws, naming the first id it could not find.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class FragmentErrorInfoBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button continueButton;

  @NonNull
  public final TextView infoBody;

  @NonNull
  public final ImageView infoIcon;

  @NonNull
  public final TextView infoTitle;

  public FragmentErrorInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button continueButton, @NonNull TextView infoBody, @NonNull ImageView infoIcon,
      @NonNull TextView infoTitle) {
    this.rootView = rootView;
    this.continueButton = continueButton;
    this.infoBody = infoBody;
    this.infoIcon = infoIcon;
    this.infoTitle = infoTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentErrorInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the inflater nothing to take layout parameters from, and false keeps
    // the new tree detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentErrorInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so the root is added to a parent at most once, by
    // the branch below. Parent is still passed so the root gets layout parameters that suit it.
    // When attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.fragment_error_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentErrorInfoBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.continue_button;
      Button continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.info_body;
      TextView infoBody = ViewBindings.findChildViewById(rootView, id);
      if (infoBody == null) {
        break missingId;
      }

      id = R.id.info_icon;
      ImageView infoIcon = ViewBindings.findChildViewById(rootView, id);
      if (infoIcon == null) {
        break missingId;
      }

      id = R.id.info_title;
      TextView infoTitle = ViewBindings.findChildViewById(rootView, id);
      if (infoTitle == null) {
        break missingId;
      }

      // Reached only when all four lookups succeed; the cast throws ClassCastException if the
      // layout's root is not a ConstraintLayout.
      return new FragmentErrorInfoBinding((ConstraintLayout) rootView, continueButton, infoBody,
          infoIcon, infoTitle);
    }
    // id still holds the failed lookup's value: a missing info_icon leaves R.id.info_icon, whose
    // full resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
