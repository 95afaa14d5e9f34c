/*
 * Binds a guest list cell whose LinearLayout root holds a single required image view. inflate
 * builds the view tree and passes it to bind, which looks up that image by id and throws if it is
 * absent.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class CellGuestListAlluserBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView allUserImageview;

  public CellGuestListAlluserBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView allUserImageview) {
    this.rootView = rootView;
    this.allUserImageview = allUserImageview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellGuestListAlluserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellGuestListAlluserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when given, shapes the view's layout parameters, but the view joins parent only
    // through the addView below.
    View root = inflater.inflate(R.layout.cell_guest_list_alluser, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellGuestListAlluserBinding bind(@NonNull View rootView) {
    // Breaks out to the error below when the required child view is missing.
    int id;
    missingId: {
      id = R.id.all_user_imageview;
      // The only lookup, so the error path below can report no id other than this one.
      ImageView allUserImageview = ViewBindings.findChildViewById(rootView, id);
      if (allUserImageview == null) {
        break missingId;
      }

      // The cast to LinearLayout throws ClassCastException if the layout's root element is of
      // another type.
      return new CellGuestListAlluserBinding((LinearLayout) rootView, allUserImageview);
    }
    // getResourceName converts the numeric id into its readable resource name before it is
    // appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
