/*
 * Binds the keypad check layout, rooted in a ConstraintLayout, to its hero image and two action
 * labels. inflate creates the views and passes them to bind, which looks up the three children by
 * ID. It builds the binding only when all three exist, and otherwise throws naming the missing ID.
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

public final class FragmentOnboardUnityKeypadCheckBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView keypadCheckHero;

  @NonNull
  public final TextView keypadCheckNegative;

  @NonNull
  public final TextView keypadCheckPositive;

  /**
   * Keeps the references unchanged; the non-null promise of the annotations depends on bind
   * checking each lookup first.
   */
  public FragmentOnboardUnityKeypadCheckBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView keypadCheckHero, @NonNull TextView keypadCheckNegative,
      @NonNull TextView keypadCheckPositive) {
    this.rootView = rootView;
    this.keypadCheckHero = keypadCheckHero;
    this.keypadCheckNegative = keypadCheckNegative;
    this.keypadCheckPositive = keypadCheckPositive;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOnboardUnityKeypadCheckBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the caller must attach the root it gets from getRoot.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOnboardUnityKeypadCheckBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the layout root for bind; when attachToParent
    // is true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.fragment_onboard_unity_keypad_check, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOnboardUnityKeypadCheckBinding bind(@NonNull View rootView) {
    int id;
    // Three lookups in order: hero, negative, positive; the first that returns null ends the block
    // with its ID kept in id.
    missingId: {
      id = R.id.keypad_check_hero;
      ImageView keypadCheckHero = ViewBindings.findChildViewById(rootView, id);
      if (keypadCheckHero == null) {
        break missingId;
      }

      id = R.id.keypad_check_negative;
      TextView keypadCheckNegative = ViewBindings.findChildViewById(rootView, id);
      if (keypadCheckNegative == null) {
        break missingId;
      }

      id = R.id.keypad_check_positive;
      TextView keypadCheckPositive = ViewBindings.findChildViewById(rootView, id);
      if (keypadCheckPositive == null) {
        break missingId;
      }

      // The cast needs a ConstraintLayout root; another root type throws ClassCastException here.
      return new FragmentOnboardUnityKeypadCheckBinding((ConstraintLayout) rootView, keypadCheckHero,
          keypadCheckNegative, keypadCheckPositive);
    }
    // For example, if only the positive label is absent, the message ends in
    // id/keypad_check_positive.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
