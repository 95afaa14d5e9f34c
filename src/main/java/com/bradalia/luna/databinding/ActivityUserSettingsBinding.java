/*
 * Binds the activity_user_settings layout: a CoordinatorLayout root with a ConstraintLayout, three
 * Guidelines, six TextViews for name, email, phone, account, remove-user and sign-out, five icons,
 * a user picture inside a CardView, and an included light action bar. inflate creates the tree and
 * passes it to bind, which fetches eighteen children by ID in the order written. It throws a
 * NullPointerException naming the first one absent. When all are present they go to the
 * constructor; the action bar is stored as an ActionbarLightBinding rather than as a View.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class ActivityUserSettingsBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final ConstraintLayout constraintLayout2;

  /**
   * This is the same object as rootView, because bind assigns the root to both fields.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayoutA;

  /**
   * The Guidelines are required like any other view. A layout missing one of these three fails
   * bind just as a missing TextView would.
   */
  @NonNull
  public final Guideline leftIconGutter;

  @NonNull
  public final Guideline leftTextGutter;

  @NonNull
  public final Guideline rightGutter;

  /**
   * Nested binding for the included action bar, built from the view found under
   * user_settings_action_bar.
   */
  @NonNull
  public final ActionbarLightBinding userSettingsActionBar;

  @NonNull
  public final TextView userSettingsBindaccountContainerAccount;

  @NonNull
  public final TextView userSettingsEmail;

  @NonNull
  public final ImageView userSettingsIconBindaccount;

  @NonNull
  public final ImageView userSettingsIconEmail;

  @NonNull
  public final ImageView userSettingsIconName;

  @NonNull
  public final ImageView userSettingsIconPhone;

  @NonNull
  public final ImageView userSettingsIconRemoveUser;

  @NonNull
  public final TextView userSettingsName;

  @NonNull
  public final TextView userSettingsPhoneContainerPhone;

  @NonNull
  public final TextView userSettingsRemoveUserContainerAccount;

  @NonNull
  public final TextView userSettingsSignout;

  @NonNull
  public final ImageView userSettingsUserPicture;

  /**
   * This is the container, not the picture. userSettingsUserPicture is looked up separately and
   * must also be present.
   */
  @NonNull
  public final CardView userSettingsUserPictureContainer;

  public ActivityUserSettingsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ConstraintLayout constraintLayout2, @NonNull CoordinatorLayout coordinatorLayoutA,
      @NonNull Guideline leftIconGutter, @NonNull Guideline leftTextGutter,
      @NonNull Guideline rightGutter, @NonNull ActionbarLightBinding userSettingsActionBar,
      @NonNull TextView userSettingsBindaccountContainerAccount,
      @NonNull TextView userSettingsEmail, @NonNull ImageView userSettingsIconBindaccount,
      @NonNull ImageView userSettingsIconEmail, @NonNull ImageView userSettingsIconName,
      @NonNull ImageView userSettingsIconPhone, @NonNull ImageView userSettingsIconRemoveUser,
      @NonNull TextView userSettingsName, @NonNull TextView userSettingsPhoneContainerPhone,
      @NonNull TextView userSettingsRemoveUserContainerAccount,
      @NonNull TextView userSettingsSignout, @NonNull ImageView userSettingsUserPicture,
      @NonNull CardView userSettingsUserPictureContainer) {
    this.rootView = rootView;
    this.constraintLayout2 = constraintLayout2;
    this.coordinatorLayoutA = coordinatorLayoutA;
    this.leftIconGutter = leftIconGutter;
    this.leftTextGutter = leftTextGutter;
    this.rightGutter = rightGutter;
    this.userSettingsActionBar = userSettingsActionBar;
    this.userSettingsBindaccountContainerAccount = userSettingsBindaccountContainerAccount;
    this.userSettingsEmail = userSettingsEmail;
    this.userSettingsIconBindaccount = userSettingsIconBindaccount;
    this.userSettingsIconEmail = userSettingsIconEmail;
    this.userSettingsIconName = userSettingsIconName;
    this.userSettingsIconPhone = userSettingsIconPhone;
    this.userSettingsIconRemoveUser = userSettingsIconRemoveUser;
    this.userSettingsName = userSettingsName;
    this.userSettingsPhoneContainerPhone = userSettingsPhoneContainerPhone;
    this.userSettingsRemoveUserContainerAccount = userSettingsRemoveUserContainerAccount;
    this.userSettingsSignout = userSettingsSignout;
    this.userSettingsUserPicture = userSettingsUserPicture;
    this.userSettingsUserPictureContainer = userSettingsUserPictureContainer;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUserSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is returned detached and without parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUserSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that the layout root comes back, not the parent. A parent,
    // when given, only supplies layout params until the addView below.
    View root = inflater.inflate(R.layout.activity_user_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUserSettingsBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup under way so that the throw after the block can name it.
    int id;
    missingId: {
      id = R.id.constraintLayout2;
      // Looked up first, so if it is missing the error names constraintLayout2 even when later
      // views are missing too.
      ConstraintLayout constraintLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout2 == null) {
        break missingId;
      }

      // The root is cast, not searched, because findChildViewById looks only below rootView. A
      // root that is not a CoordinatorLayout throws ClassCastException here, after
      // constraintLayout2 has been found.
      CoordinatorLayout coordinatorLayoutA = (CoordinatorLayout) rootView;

      id = R.id.left_icon_gutter;
      // Each lookup's generic result is cast to the declared type on assignment. A view of another
      // class under this ID throws ClassCastException rather than taking the missing-view path.
      Guideline leftIconGutter = ViewBindings.findChildViewById(rootView, id);
      if (leftIconGutter == null) {
        break missingId;
      }

      id = R.id.left_text_gutter;
      Guideline leftTextGutter = ViewBindings.findChildViewById(rootView, id);
      if (leftTextGutter == null) {
        break missingId;
      }

      id = R.id.right_gutter;
      Guideline rightGutter = ViewBindings.findChildViewById(rootView, id);
      if (rightGutter == null) {
        break missingId;
      }

      id = R.id.user_settings_action_bar;
      // Kept as a View only long enough to pass to ActionbarLightBinding.bind below.
      View userSettingsActionBar = ViewBindings.findChildViewById(rootView, id);
      if (userSettingsActionBar == null) {
        break missingId;
      }
      // Called only after the null check. The nested binding, not the view, goes into the
      // constructor.
      ActionbarLightBinding binding_userSettingsActionBar = ActionbarLightBinding.bind(userSettingsActionBar);

      id = R.id.user_settings_bindaccount_container_account;
      TextView userSettingsBindaccountContainerAccount = ViewBindings.findChildViewById(rootView, id);
      if (userSettingsBindaccountContainerAccount == null) {
        break missingId;
      }

      id = R.id.user_settings_email;
      TextView userSettingsEmail = ViewBindings.findChildViewById(rootView, id);
      if (userSettingsEmail == null) {
        break missingId;
      }

      id = R.id.user_settings_icon_bindaccount;
      ImageView userSettingsIconBindaccount = ViewBindings.findChildViewById(rootView, id);
      if (userSettingsIconBindaccount == null) {
        break missingId;
      }

      id = R.id.user_settings_icon_email;
      ImageView userSettingsIconEmail = ViewBindings.findChildViewById(rootView, id);
      if (userSettingsIconEmail == null) {
        break missingId;
      }

      id = R.id.user_settings_icon_name;
      ImageView userSettingsIconName = ViewBindings.findChildViewById(rootView, id);
      if (userSettingsIconName == null) {
        break missingId;
      }

      id = R.id.user_settings_icon_phone;
      ImageView userSettingsIconPhone = ViewBindings.findChildViewById(rootView, id);
      if (userSettingsIconPhone == null) {
        break missingId;
      }

      id = R.id.user_settings_icon_remove_user;
      ImageView userSettingsIconRemoveUser = ViewBindings.findChildViewById(rootView, id);
      if (userSettingsIconRemoveUser == null) {
        break missingId;
      }

      id = R.id.user_settings_name;
      TextView userSettingsName = ViewBindings.findChildViewById(rootView, id);
      if (userSettingsName == null) {
        break missingId;
      }

      id = R.id.user_settings_phone_container_phone;
      TextView userSettingsPhoneContainerPhone = ViewBindings.findChildViewById(rootView, id);
      if (userSettingsPhoneContainerPhone == null) {
        break missingId;
      }

      id = R.id.user_settings_remove_user_container_account;
      TextView userSettingsRemoveUserContainerAccount = ViewBindings.findChildViewById(rootView, id);
      if (userSettingsRemoveUserContainerAccount == null) {
        break missingId;
      }

      id = R.id.user_settings_signout;
      TextView userSettingsSignout = ViewBindings.findChildViewById(rootView, id);
      if (userSettingsSignout == null) {
        break missingId;
      }

      id = R.id.user_settings_user_picture;
      ImageView userSettingsUserPicture = ViewBindings.findChildViewById(rootView, id);
      if (userSettingsUserPicture == null) {
        break missingId;
      }

      id = R.id.user_settings_user_picture_container;
      CardView userSettingsUserPictureContainer = ViewBindings.findChildViewById(rootView, id);
      if (userSettingsUserPictureContainer == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameters. With six TextViews, six ImageViews
      // and three Guidelines sharing types, swapping two of a kind would still compile but put
      // views in the wrong fields.
      return new ActivityUserSettingsBinding((CoordinatorLayout) rootView, constraintLayout2,
          coordinatorLayoutA, leftIconGutter, leftTextGutter, rightGutter,
          binding_userSettingsActionBar, userSettingsBindaccountContainerAccount, userSettingsEmail,
          userSettingsIconBindaccount, userSettingsIconEmail, userSettingsIconName,
          userSettingsIconPhone, userSettingsIconRemoveUser, userSettingsName,
          userSettingsPhoneContainerPhone, userSettingsRemoveUserContainerAccount,
          userSettingsSignout, userSettingsUserPicture, userSettingsUserPictureContainer);
    }
    // Reached only via a break. For example, if user_settings_signout is absent, id still equals
    // R.id.user_settings_signout, and getResourceName gives its package:type/entry form for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
