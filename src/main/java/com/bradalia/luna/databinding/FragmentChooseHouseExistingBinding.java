/*
 * Maps the views of the fragment_choose_house_existing layout onto typed, final fields: a houses
 * RecyclerView with its title, EditText fields for names, an image with an overlay ImageButton,
 * and several texts. inflate builds the tree and hands its root to bind. bind treats the root
 * itself as the container and looks up ten children by id in a fixed order. It throws a
 * NullPointerException naming the first one not found.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class FragmentChooseHouseExistingBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Points at the same object as rootView, since bind fills both from the root view; changes made
   * through either field affect the same layout.
   */
  @NonNull
  public final ConstraintLayout chooseHouseContainer;

  @NonNull
  public final TextView chooseHouseContinue;

  @NonNull
  public final RecyclerView chooseHouseHousesRecycler;

  @NonNull
  public final TextView chooseHouseHousesTitle;

  @NonNull
  public final EditText chooseHouseNameDevice;

  @NonNull
  public final ImageView chooseHouseNewImage;

  @NonNull
  public final ImageButton chooseHouseNewImageOverlay;

  @NonNull
  public final EditText chooseHouseNewName;

  @NonNull
  public final TextView chooseHouseNewSubtitle;

  @NonNull
  public final TextView chooseHouseNewTitle;

  @NonNull
  public final TextView chooseHouseTitleDevice;

  /**
   * Stores the references unchecked; only bind guarantees they are non-null and that
   * chooseHouseContainer is the root.
   */
  public FragmentChooseHouseExistingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout chooseHouseContainer, @NonNull TextView chooseHouseContinue,
      @NonNull RecyclerView chooseHouseHousesRecycler, @NonNull TextView chooseHouseHousesTitle,
      @NonNull EditText chooseHouseNameDevice, @NonNull ImageView chooseHouseNewImage,
      @NonNull ImageButton chooseHouseNewImageOverlay, @NonNull EditText chooseHouseNewName,
      @NonNull TextView chooseHouseNewSubtitle, @NonNull TextView chooseHouseNewTitle,
      @NonNull TextView chooseHouseTitleDevice) {
    this.rootView = rootView;
    this.chooseHouseContainer = chooseHouseContainer;
    this.chooseHouseContinue = chooseHouseContinue;
    this.chooseHouseHousesRecycler = chooseHouseHousesRecycler;
    this.chooseHouseHousesTitle = chooseHouseHousesTitle;
    this.chooseHouseNameDevice = chooseHouseNameDevice;
    this.chooseHouseNewImage = chooseHouseNewImage;
    this.chooseHouseNewImageOverlay = chooseHouseNewImageOverlay;
    this.chooseHouseNewName = chooseHouseNewName;
    this.chooseHouseNewSubtitle = chooseHouseNewSubtitle;
    this.chooseHouseNewTitle = chooseHouseNewTitle;
    this.chooseHouseTitleDevice = chooseHouseTitleDevice;
  }

  /**
   * Returns the root, which is the same instance exposed as chooseHouseContainer when the binding
   * was built by bind.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChooseHouseExistingBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means no layout parameters from a container and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChooseHouseExistingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false during inflation and the addView below does the attaching, so
    // attachToParent true with a null parent throws NullPointerException there.
    View root = inflater.inflate(R.layout.fragment_choose_house_existing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChooseHouseExistingBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the error can name the missing one.
    int id;
    // Any lookup that comes back null breaks out of this block to the shared throw below; the
    // return at its end is the only normal exit.
    missingId: {
      // The container is the root itself rather than a looked-up child, so no id is checked for
      // it; this cast comes before any lookup, so a root that is not a ConstraintLayout fails with
      // ClassCastException first.
      ConstraintLayout chooseHouseContainer = (ConstraintLayout) rootView;

      id = R.id.choose_house_continue;
      TextView chooseHouseContinue = ViewBindings.findChildViewById(rootView, id);
      if (chooseHouseContinue == null) {
        break missingId;
      }

      id = R.id.choose_house_houses_recycler;
      RecyclerView chooseHouseHousesRecycler = ViewBindings.findChildViewById(rootView, id);
      if (chooseHouseHousesRecycler == null) {
        break missingId;
      }

      id = R.id.choose_house_houses_title;
      TextView chooseHouseHousesTitle = ViewBindings.findChildViewById(rootView, id);
      if (chooseHouseHousesTitle == null) {
        break missingId;
      }

      id = R.id.choose_house_name_device;
      EditText chooseHouseNameDevice = ViewBindings.findChildViewById(rootView, id);
      if (chooseHouseNameDevice == null) {
        break missingId;
      }

      id = R.id.choose_house_new_image;
      ImageView chooseHouseNewImage = ViewBindings.findChildViewById(rootView, id);
      if (chooseHouseNewImage == null) {
        break missingId;
      }

      id = R.id.choose_house_new_image_overlay;
      ImageButton chooseHouseNewImageOverlay = ViewBindings.findChildViewById(rootView, id);
      if (chooseHouseNewImageOverlay == null) {
        break missingId;
      }

      // Example: if choose_house_new_name is missing, the six lookups before it pass, id is set to
      // choose_house_new_name, the break runs, and the later ids are never checked.
      id = R.id.choose_house_new_name;
      EditText chooseHouseNewName = ViewBindings.findChildViewById(rootView, id);
      if (chooseHouseNewName == null) {
        break missingId;
      }

      id = R.id.choose_house_new_subtitle;
      TextView chooseHouseNewSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (chooseHouseNewSubtitle == null) {
        break missingId;
      }

      id = R.id.choose_house_new_title;
      TextView chooseHouseNewTitle = ViewBindings.findChildViewById(rootView, id);
      if (chooseHouseNewTitle == null) {
        break missingId;
      }

      id = R.id.choose_house_title_device;
      TextView chooseHouseTitleDevice = ViewBindings.findChildViewById(rootView, id);
      if (chooseHouseTitleDevice == null) {
        break missingId;
      }

      // Reached only when all ten children were found; rootView is passed as both the root and the
      // container.
      return new FragmentChooseHouseExistingBinding((ConstraintLayout) rootView, chooseHouseContainer,
          chooseHouseContinue, chooseHouseHousesRecycler, chooseHouseHousesTitle,
          chooseHouseNameDevice, chooseHouseNewImage, chooseHouseNewImageOverlay, chooseHouseNewName,
          chooseHouseNewSubtitle, chooseHouseNewTitle, chooseHouseTitleDevice);
    }
    // getResourceName turns the id left by the failed lookup into its full package, type and entry
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
