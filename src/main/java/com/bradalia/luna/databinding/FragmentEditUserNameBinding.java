/*
 * Binds the fragment_edit_user_name layout to typed references for its two name fields, save
 * button, loading text and progress bar, and cover image. inflate inflates without attaching,
 * optionally adds the root to a parent, then calls bind. bind resolves each child by ID and either
 * returns a complete binding or throws, naming the first missing ID. The root must be a
 * CoordinatorLayout, and it is exposed twice, as rootView and coordinatorLayout.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class FragmentEditUserNameBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  /**
   * Not found by ID: bind fills it with the root itself, so it is always the same object as
   * rootView.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final TextView editContent;

  @NonNull
  public final EditText editFirstName;

  @NonNull
  public final EditText editLastName;

  @NonNull
  public final TextView loadingEditUsernameText;

  @NonNull
  public final ProgressBar loadingEditUsernameView;

  @NonNull
  public final TextView saveButton;

  @NonNull
  public final ImageView userCover;

  public FragmentEditUserNameBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull TextView editContent,
      @NonNull EditText editFirstName, @NonNull EditText editLastName,
      @NonNull TextView loadingEditUsernameText, @NonNull ProgressBar loadingEditUsernameView,
      @NonNull TextView saveButton, @NonNull ImageView userCover) {
    this.rootView = rootView;
    this.coordinatorLayout = coordinatorLayout;
    this.editContent = editContent;
    this.editFirstName = editFirstName;
    this.editLastName = editLastName;
    this.loadingEditUsernameText = loadingEditUsernameText;
    this.loadingEditUsernameView = loadingEditUsernameView;
    this.saveButton = saveButton;
    this.userCover = userCover;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEditUserNameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEditUserNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the inflated root and not parent; parent
    // only supplies layout params here.
    View root = inflater.inflate(R.layout.fragment_edit_user_name, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, because of this addView call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEditUserNameBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This cast comes before any id is assigned, which compiles only because this step can never
      // break; it throws ClassCastException if the root is not a CoordinatorLayout.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.edit_content;
      TextView editContent = ViewBindings.findChildViewById(rootView, id);
      if (editContent == null) {
        break missingId;
      }

      id = R.id.edit_first_name;
      EditText editFirstName = ViewBindings.findChildViewById(rootView, id);
      if (editFirstName == null) {
        break missingId;
      }

      id = R.id.edit_last_name;
      EditText editLastName = ViewBindings.findChildViewById(rootView, id);
      if (editLastName == null) {
        break missingId;
      }

      id = R.id.loading_edit_username_text;
      TextView loadingEditUsernameText = ViewBindings.findChildViewById(rootView, id);
      if (loadingEditUsernameText == null) {
        break missingId;
      }

      id = R.id.loading_edit_username_view;
      ProgressBar loadingEditUsernameView = ViewBindings.findChildViewById(rootView, id);
      if (loadingEditUsernameView == null) {
        break missingId;
      }

      id = R.id.saveButton;
      TextView saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.user_cover;
      ImageView userCover = ViewBindings.findChildViewById(rootView, id);
      if (userCover == null) {
        break missingId;
      }

      // Reached only after all seven lookups succeed; the root is cast again and passed both as
      // rootView and as coordinatorLayout.
      return new FragmentEditUserNameBinding((CoordinatorLayout) rootView, coordinatorLayout,
          editContent, editFirstName, editLastName, loadingEditUsernameText,
          loadingEditUsernameView, saveButton, userCover);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning null, with the resource name of the first missing ID in the
    // order above, so a binding never exists with a field unset.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
