/*
 * Gives typed access to the views of the fragment_create_pin layout: a ConstraintLayout root with
 * a RecyclerView, two TextViews and an ImageView among its descendants. inflate builds the layout
 * and passes its root to bind, which finds the four required children and returns a binding, or
 * throws naming the first one missing.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class FragmentCreatePinBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView createPinRecycler;

  @NonNull
  public final TextView createPinSave;

  @NonNull
  public final TextView createPinUserNameContainer;

  @NonNull
  public final ImageView createPinUserPicture;

  public FragmentCreatePinBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView createPinRecycler, @NonNull TextView createPinSave,
      @NonNull TextView createPinUserNameContainer, @NonNull ImageView createPinUserPicture) {
    this.rootView = rootView;
    this.createPinRecycler = createPinRecycler;
    this.createPinSave = createPinSave;
    this.createPinUserNameContainer = createPinUserNameContainer;
    this.createPinUserPicture = createPinUserPicture;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCreatePinBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCreatePinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps root as the layout's own top view; attaching is done by hand below
    // and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_create_pin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCreatePinBinding bind(@NonNull View rootView) {
    int id;
    // The root is cast to ConstraintLayout only at construction, so a root of another type throws
    // ClassCastException only after all four lookups succeed.
    missingId: {
      // id is set before each lookup so that after a break it holds the first absent id, in the
      // order recycler, save, name, picture.
      id = R.id.create_pin_recycler;
      RecyclerView createPinRecycler = ViewBindings.findChildViewById(rootView, id);
      if (createPinRecycler == null) {
        break missingId;
      }

      id = R.id.create_pin_save;
      TextView createPinSave = ViewBindings.findChildViewById(rootView, id);
      if (createPinSave == null) {
        break missingId;
      }

      id = R.id.create_pin_user_name_container;
      TextView createPinUserNameContainer = ViewBindings.findChildViewById(rootView, id);
      if (createPinUserNameContainer == null) {
        break missingId;
      }

      id = R.id.create_pin_user_picture;
      ImageView createPinUserPicture = ViewBindings.findChildViewById(rootView, id);
      if (createPinUserPicture == null) {
        break missingId;
      }

      return new FragmentCreatePinBinding((ConstraintLayout) rootView, createPinRecycler,
          createPinSave, createPinUserNameContainer, createPinUserPicture);
    }
    // Only reached through a break; the numeric id becomes its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
