/*
 * Binds a small layout whose FrameLayout root holds one image and one text view. inflate creates
 * it from R.layout.fragment_hero_workswith and passes the root to bind. bind looks up both
 * children by id and throws an exception naming whichever is missing first; otherwise it returns a
 * binding whose final fields hold them.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class FragmentHeroWorkswithBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView workswithFragmentHeroImage;

  @NonNull
  public final TextView workswithFragmentHeroText;

  public FragmentHeroWorkswithBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView workswithFragmentHeroImage,
      @NonNull TextView workswithFragmentHeroText) {
    this.rootView = rootView;
    this.workswithFragmentHeroImage = workswithFragmentHeroImage;
    this.workswithFragmentHeroText = workswithFragmentHeroText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHeroWorkswithBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is neither attached nor given layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHeroWorkswithBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_hero_workswith, parent, false);
    // If attachToParent is true with a null parent, addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHeroWorkswithBinding bind(@NonNull View rootView) {
    // Keeps the id of the view being looked up so a missing one can be reported by name.
    int id;
    // The image is checked before the text, so if both are absent the exception names
    // workswith_fragment_hero_image.
    missingId: {
      id = R.id.workswith_fragment_hero_image;
      ImageView workswithFragmentHeroImage = ViewBindings.findChildViewById(rootView, id);
      if (workswithFragmentHeroImage == null) {
        break missingId;
      }

      id = R.id.workswith_fragment_hero_text;
      TextView workswithFragmentHeroText = ViewBindings.findChildViewById(rootView, id);
      if (workswithFragmentHeroText == null) {
        break missingId;
      }

      // The root is cast only here, so a root other than FrameLayout passes the lookups and then
      // fails with ClassCastException.
      return new FragmentHeroWorkswithBinding((FrameLayout) rootView, workswithFragmentHeroImage,
          workswithFragmentHeroText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
