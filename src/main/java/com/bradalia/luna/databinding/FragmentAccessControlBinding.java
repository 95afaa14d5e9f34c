/*
 * Wraps the fragment_access_control layout in typed, final references to its root LinearLayout and
 * six child views. Both inflate overloads end in bind, which looks up each child by ID in a fixed
 * order. It builds the binding only when all six are found, and otherwise throws a
 * NullPointerException naming the first absent view. Callers may also call bind directly on a view
 * that is already inflated, and the fields never change once set.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class FragmentAccessControlBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final View accessControlListDivider;

  @NonNull
  public final RecyclerView accessControlLockList;

  @NonNull
  public final TextView accessControlMyAccessTitle;

  @NonNull
  public final ImageView accessControlUserIcon;

  @NonNull
  public final TextView accessControlUserName;

  @NonNull
  public final TextView accessControlUserPhone;

  /**
   * Stores the views exactly as given; only bind checks that they exist and have the right types,
   * so a direct caller must supply matching views.
   */
  public FragmentAccessControlBinding(@NonNull LinearLayout rootView,
      @NonNull View accessControlListDivider, @NonNull RecyclerView accessControlLockList,
      @NonNull TextView accessControlMyAccessTitle, @NonNull ImageView accessControlUserIcon,
      @NonNull TextView accessControlUserName, @NonNull TextView accessControlUserPhone) {
    this.rootView = rootView;
    this.accessControlListDivider = accessControlListDivider;
    this.accessControlLockList = accessControlLockList;
    this.accessControlMyAccessTitle = accessControlMyAccessTitle;
    this.accessControlUserIcon = accessControlUserIcon;
    this.accessControlUserName = accessControlUserName;
    this.accessControlUserPhone = accessControlUserPhone;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAccessControlBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAccessControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes attachToRoot as false even when attaching, so that inflate returns the layout root
    // and not the parent, while parent still supplies layout params. Attaching is then done
    // through addView, which throws if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.fragment_access_control, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAccessControlBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its ID for the error message.
    int id;
    // Each lookup writes its ID to id before searching, so a break leaves id on the view that
    // failed. For example, if the divider is found but the lock list is not, id is
    // access_control_lock_list at the throw. Later views are not looked up.
    missingId: {
      id = R.id.access_control_list_divider;
      View accessControlListDivider = ViewBindings.findChildViewById(rootView, id);
      if (accessControlListDivider == null) {
        break missingId;
      }

      id = R.id.access_control_lock_list;
      RecyclerView accessControlLockList = ViewBindings.findChildViewById(rootView, id);
      if (accessControlLockList == null) {
        break missingId;
      }

      id = R.id.access_control_my_access_title;
      TextView accessControlMyAccessTitle = ViewBindings.findChildViewById(rootView, id);
      if (accessControlMyAccessTitle == null) {
        break missingId;
      }

      id = R.id.access_control_user_icon;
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

      // Reached only when all six lookups succeed; the cast throws ClassCastException if the
      // layout root is not a LinearLayout.
      return new FragmentAccessControlBinding((LinearLayout) rootView, accessControlListDivider,
          accessControlLockList, accessControlMyAccessTitle, accessControlUserIcon,
          accessControlUserName, accessControlUserPhone);
    }
    // getResourceName turns the numeric ID into its full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
