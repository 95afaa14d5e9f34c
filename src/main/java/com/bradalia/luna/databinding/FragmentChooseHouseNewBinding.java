/*
 * Maps the views of the fragment_choose_house_new layout onto typed, final fields. Its bind checks
 * the same ten child ids, in the same order, as FragmentChooseHouseExistingBinding and differs
 * only in the layout it inflates. Each of the two layout files must therefore contain all these
 * ids with matching view types. inflate creates the tree and passes its root to bind, which
 * returns a filled binding or throws naming the first missing id.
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

public final class FragmentChooseHouseNewBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Same object as rootView: bind passes the root for both, so there is no separate container view
   * to look up.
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
   * Accepts the references without checks; the non-null guarantee of the fields rests on
   * construction through bind.
   */
  public FragmentChooseHouseNewBinding(@NonNull ConstraintLayout rootView,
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
   * Returns the root, which is identical to chooseHouseContainer when the binding was built by
   * bind.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChooseHouseNewBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root is inflated without container layout parameters and left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChooseHouseNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent only supplies layout parameters here, since attach is false; the view is
    // added in the next step, which throws NullPointerException when attachToParent is true but
    // parent is null.
    View root = inflater.inflate(R.layout.fragment_choose_house_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChooseHouseNewBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the error can name the missing one.
    int id;
    // Every null lookup jumps out of this labeled block to the throw below; only the final return
    // leaves it normally.
    missingId: {
      // Cast before any lookup: a root that is not a ConstraintLayout raises ClassCastException at
      // once, before any id is checked.
      ConstraintLayout chooseHouseContainer = (ConstraintLayout) rootView;

      id = R.id.choose_house_continue;
      TextView chooseHouseContinue = ViewBindings.findChildViewById(rootView, id);
      if (chooseHouseContinue == null) {
        break missingId;
      }

      id = R.id.choose_house_houses_recycler;
      // The declared type decides the cast inside findChildViewById, so a
      // choose_house_houses_recycler view that is not a RecyclerView throws ClassCastException
      // rather than reaching the missing-view error.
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

      // Example: with choose_house_new_title absent, the eight earlier lookups pass, id holds
      // choose_house_new_title at the break, and choose_house_title_device is never looked up.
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

      // Reached only after all ten lookups succeed; rootView fills both the root and the container
      // slots.
      return new FragmentChooseHouseNewBinding((ConstraintLayout) rootView, chooseHouseContainer,
          chooseHouseContinue, chooseHouseHousesRecycler, chooseHouseHousesTitle,
          chooseHouseNameDevice, chooseHouseNewImage, chooseHouseNewImageOverlay, chooseHouseNewName,
          chooseHouseNewSubtitle, chooseHouseNewTitle, chooseHouseTitleDevice);
    }
    // The id from the failed lookup is resolved to its full resource name, so the message
    // identifies the view rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
