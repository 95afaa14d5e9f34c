/*
 * Binds the user_settings_fab_sheet layout into an existing parent rather than creating a
 * standalone root. inflate adds the layout's views to parent and then binds parent itself, so
 * rootView is the caller's container. All six children are looked up beneath it: a
 * TransformationChildLayout menu, three MaterialButtons, a FrameLayout scrim and a
 * FloatingActionButton. There is no inflate without a parent, and getRoot returns that parent, not
 * a view created here.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.transformation.TransformationChildLayout;

public final class UserSettingsFabSheetBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final TransformationChildLayout fabMenu;

  @NonNull
  public final MaterialButton fabMenuAction1;

  @NonNull
  public final MaterialButton fabMenuAction2;

  @NonNull
  public final MaterialButton fabMenuFabExpanded;

  @NonNull
  public final FrameLayout fabScrim;

  @NonNull
  public final FloatingActionButton userSettingsFab;

  public UserSettingsFabSheetBinding(@NonNull View rootView,
      @NonNull TransformationChildLayout fabMenu, @NonNull MaterialButton fabMenuAction1,
      @NonNull MaterialButton fabMenuAction2, @NonNull MaterialButton fabMenuFabExpanded,
      @NonNull FrameLayout fabScrim, @NonNull FloatingActionButton userSettingsFab) {
    this.rootView = rootView;
    this.fabMenu = fabMenu;
    this.fabMenuAction1 = fabMenuAction1;
    this.fabMenuAction2 = fabMenuAction2;
    this.fabMenuFabExpanded = fabMenuFabExpanded;
    this.fabScrim = fabScrim;
    this.userSettingsFab = userSettingsFab;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static UserSettingsFabSheetBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // parent is required because the layout is inflated straight into it; this check makes a null
    // parent fail with its name before any inflation.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the new views to parent, so parent is what bind has to
    // search for them.
    inflater.inflate(R.layout.user_settings_fab_sheet, parent);
    return bind(parent);
  }

  @NonNull
  public static UserSettingsFabSheetBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // Lookups run in a fixed order from fab_menu to user_settings_fab, and id tracks the current
    // one; if, for example, fab_scrim is missing, the four earlier lookups have already succeeded
    // and the exception names fab_scrim.
    missingId: {
      id = R.id.fab_menu;
      TransformationChildLayout fabMenu = ViewBindings.findChildViewById(rootView, id);
      if (fabMenu == null) {
        break missingId;
      }

      id = R.id.fab_menu_action_1;
      MaterialButton fabMenuAction1 = ViewBindings.findChildViewById(rootView, id);
      if (fabMenuAction1 == null) {
        break missingId;
      }

      id = R.id.fab_menu_action_2;
      MaterialButton fabMenuAction2 = ViewBindings.findChildViewById(rootView, id);
      if (fabMenuAction2 == null) {
        break missingId;
      }

      id = R.id.fab_menu_fab_expanded;
      MaterialButton fabMenuFabExpanded = ViewBindings.findChildViewById(rootView, id);
      if (fabMenuFabExpanded == null) {
        break missingId;
      }

      id = R.id.fab_scrim;
      FrameLayout fabScrim = ViewBindings.findChildViewById(rootView, id);
      if (fabScrim == null) {
        break missingId;
      }

      id = R.id.user_settings_fab;
      FloatingActionButton userSettingsFab = ViewBindings.findChildViewById(rootView, id);
      if (userSettingsFab == null) {
        break missingId;
      }

      // No cast is needed because rootView is kept as a plain View, so any container type can
      // serve as the root.
      return new UserSettingsFabSheetBinding(rootView, fabMenu, fabMenuAction1, fabMenuAction2,
          fabMenuFabExpanded, fabScrim, userSettingsFab);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
