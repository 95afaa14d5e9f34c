/*
 * Binds the house page layout, a DrawerLayout root with twelve required children, to final fields.
 * The children are a FrameLayout, a BottomNavigationView, two RippleFrameLayouts, a BadgeView, a
 * plain View, five ImageViews and a TextView. inflate hands the root to bind, which checks the
 * child ids in sequence and throws a NullPointerException naming the first one missing. The root
 * is exposed twice, as rootView and as drawerLayout, and both hold the same object.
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
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.bradalia.luna.ui.widgets.BadgeView;
import com.bradalia.luna.ui.widgets.RippleFrameLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public final class ActivityHousePageBinding implements ViewBinding {
  @NonNull
  public final DrawerLayout rootView;

  /**
   * Holds the same DrawerLayout instance as rootView, taken from the cast root in bind rather than
   * from an id lookup.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final ImageView houseActivityDotsButton;

  @NonNull
  public final RippleFrameLayout houseActivityDotsButtonContainer;

  @NonNull
  public final RippleFrameLayout houseActivityDrawerButtonContainer;

  /**
   * Declared as a plain View, so callers get only View methods unless they cast; bind accepts any
   * widget class under this id.
   */
  @NonNull
  public final View houseActivityLoadingImage;

  @NonNull
  public final ImageView houseActivityMenuButton;

  @NonNull
  public final BadgeView houseActivityMenuNotificationIcon;

  @NonNull
  public final BottomNavigationView houseBottomNavigationView;

  @NonNull
  public final ImageView houseImage;

  @NonNull
  public final TextView houseName;

  @NonNull
  public final ImageView iconKeychainLink;

  @NonNull
  public final ImageView iconMainMenu;

  public ActivityHousePageBinding(@NonNull DrawerLayout rootView,
      @NonNull DrawerLayout drawerLayout, @NonNull FrameLayout fragmentContainer,
      @NonNull ImageView houseActivityDotsButton,
      @NonNull RippleFrameLayout houseActivityDotsButtonContainer,
      @NonNull RippleFrameLayout houseActivityDrawerButtonContainer,
      @NonNull View houseActivityLoadingImage, @NonNull ImageView houseActivityMenuButton,
      @NonNull BadgeView houseActivityMenuNotificationIcon,
      @NonNull BottomNavigationView houseBottomNavigationView, @NonNull ImageView houseImage,
      @NonNull TextView houseName, @NonNull ImageView iconKeychainLink,
      @NonNull ImageView iconMainMenu) {
    this.rootView = rootView;
    this.drawerLayout = drawerLayout;
    this.fragmentContainer = fragmentContainer;
    this.houseActivityDotsButton = houseActivityDotsButton;
    this.houseActivityDotsButtonContainer = houseActivityDotsButtonContainer;
    this.houseActivityDrawerButtonContainer = houseActivityDrawerButtonContainer;
    this.houseActivityLoadingImage = houseActivityLoadingImage;
    this.houseActivityMenuButton = houseActivityMenuButton;
    this.houseActivityMenuNotificationIcon = houseActivityMenuNotificationIcon;
    this.houseBottomNavigationView = houseBottomNavigationView;
    this.houseImage = houseImage;
    this.houseName = houseName;
    this.iconKeychainLink = iconKeychainLink;
    this.iconMainMenu = iconMainMenu;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHousePageBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root's layout attributes get no params from a container, and the returned
    // tree stays detached until the caller adds getRoot() somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHousePageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed to false, so this returns the DrawerLayout root that bind casts; with
    // attachToParent true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.activity_house_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHousePageBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing child can be reported by name.
    int id;
    missingId: {
      // The root is cast before any lookup, so a non-DrawerLayout root throws ClassCastException
      // at once; id is still unassigned here, which compiles because every break below follows an
      // id assignment.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.fragment_container;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.house_activity_dots_button;
      ImageView houseActivityDotsButton = ViewBindings.findChildViewById(rootView, id);
      if (houseActivityDotsButton == null) {
        break missingId;
      }

      id = R.id.house_activity_dots_button_container;
      // RippleFrameLayout and BadgeView are app widgets, and the generic lookup casts to them, so
      // the layout must declare these classes, or subclasses, under these ids.
      RippleFrameLayout houseActivityDotsButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (houseActivityDotsButtonContainer == null) {
        break missingId;
      }

      id = R.id.house_activity_drawer_button_container;
      RippleFrameLayout houseActivityDrawerButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (houseActivityDrawerButtonContainer == null) {
        break missingId;
      }

      id = R.id.house_activity_loading_image;
      View houseActivityLoadingImage = ViewBindings.findChildViewById(rootView, id);
      if (houseActivityLoadingImage == null) {
        break missingId;
      }

      id = R.id.house_activity_menu_button;
      ImageView houseActivityMenuButton = ViewBindings.findChildViewById(rootView, id);
      if (houseActivityMenuButton == null) {
        break missingId;
      }

      id = R.id.house_activity_menu_notification_icon;
      BadgeView houseActivityMenuNotificationIcon = ViewBindings.findChildViewById(rootView, id);
      if (houseActivityMenuNotificationIcon == null) {
        break missingId;
      }

      id = R.id.house_bottom_navigation_view;
      BottomNavigationView houseBottomNavigationView = ViewBindings.findChildViewById(rootView, id);
      if (houseBottomNavigationView == null) {
        break missingId;
      }

      id = R.id.house_image;
      ImageView houseImage = ViewBindings.findChildViewById(rootView, id);
      if (houseImage == null) {
        break missingId;
      }

      id = R.id.house_name;
      TextView houseName = ViewBindings.findChildViewById(rootView, id);
      if (houseName == null) {
        break missingId;
      }

      id = R.id.icon_keychain_link;
      ImageView iconKeychainLink = ViewBindings.findChildViewById(rootView, id);
      if (iconKeychainLink == null) {
        break missingId;
      }

      id = R.id.icon_main_menu;
      ImageView iconMainMenu = ViewBindings.findChildViewById(rootView, id);
      if (iconMainMenu == null) {
        break missingId;
      }

      // The twelve found children plus the root twice make fourteen constructor arguments,
      // matching the fourteen fields in declaration order.
      return new ActivityHousePageBinding((DrawerLayout) rootView, drawerLayout, fragmentContainer,
          houseActivityDotsButton, houseActivityDotsButtonContainer,
          houseActivityDrawerButtonContainer, houseActivityLoadingImage, houseActivityMenuButton,
          houseActivityMenuNotificationIcon, houseBottomNavigationView, houseImage, houseName,
          iconKeychainLink, iconMainMenu);
    }
    // Reached only through a break, with id naming the first child in the lookup order above that
    // was absent; children after it were never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
