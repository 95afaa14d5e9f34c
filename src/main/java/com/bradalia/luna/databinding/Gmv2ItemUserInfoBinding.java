/*
 * Gives typed access to a user-info row: a ConstraintLayout root holding an icon image and two
 * texts, one for the user's name and one for the phone. The inflate overloads build the layout
 * from its resource and pass the root to bind. bind finds the three children by id in field order.
 * It returns a binding only when all three are found, and otherwise throws a NullPointerException
 * naming the first id not found.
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

public final class Gmv2ItemUserInfoBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final ImageView accessControlUserIcon;

  @NonNull
  public final TextView accessControlUserName;

  @NonNull
  public final TextView accessControlUserPhone;

  /**
   * Stores the views without checks; bind supplies them in the same order it looks them up.
   */
  public Gmv2ItemUserInfoBinding(@NonNull ConstraintLayout root,
      @NonNull ImageView accessControlUserIcon, @NonNull TextView accessControlUserName,
      @NonNull TextView accessControlUserPhone) {
    this.root = root;
    this.accessControlUserIcon = accessControlUserIcon;
    this.accessControlUserName = accessControlUserName;
    this.accessControlUserPhone = accessControlUserPhone;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static Gmv2ItemUserInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Gmv2ItemUserInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params for the root during inflation, and attachment is done by
    // addView below; asking to attach with a null parent throws NullPointerException there.
    View root = inflater.inflate(R.layout.gmv2_item_user_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Gmv2ItemUserInfoBinding bind(@NonNull View rootView) {
    // The first missing child breaks out with its id, which names it in the error.
    int id;
    // Each search first records its id, so a break leaves id on the absent view; with the icon and
    // the phone both missing, the icon is reported because it is looked up first.
    missingId: {
      id = R.id.access_control_user_icon;
      // A child with this id of a class other than ImageView throws ClassCastException on
      // assignment instead of being reported as missing.
      ImageView accessControlUserIcon = ViewBindings.findChildViewById(rootView, id);
      if (accessControlUserIcon == null) {
        break missingId;
      }

      id = R.id.access_control_user_name;
      TextView accessControlUserName = ViewBindings.findChildViewById(rootView, id);
      if (accessControlUserName == null) {
        break missingId;
      }

      id = R.id.access_control_user_phone;
      TextView accessControlUserPhone = ViewBindings.findChildViewById(rootView, id);
      if (accessControlUserPhone == null) {
        break missingId;
      }

      // Runs only when every lookup succeeded; the root must be a ConstraintLayout or the cast
      // throws ClassCastException.
      return new Gmv2ItemUserInfoBinding((ConstraintLayout) rootView, accessControlUserIcon,
          accessControlUserName, accessControlUserPhone);
    }
    // The numeric id is turned into its package:type/entry name so the error names the absent
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
