/*
 * Binds a floating action button sheet whose views are inflated straight into a caller-supplied
 * parent instead of under a root of their own. inflate requires that parent, attaches the layout's
 * contents to it, and then calls bind on the parent itself. bind finds six required children
 * anywhere below that parent and fails with a NullPointerException naming the first id it cannot
 * find.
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

public final class InviteFabSheetBinding implements ViewBinding {
  @NonNull
  public final View root;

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
  public final FloatingActionButton inviteFabMainButton;

  public InviteFabSheetBinding(@NonNull View root, @NonNull TransformationChildLayout fabMenu,
      @NonNull MaterialButton fabMenuAction1, @NonNull MaterialButton fabMenuAction2,
      @NonNull MaterialButton fabMenuFabExpanded, @NonNull FrameLayout fabScrim,
      @NonNull FloatingActionButton inviteFabMainButton) {
    this.root = root;
    this.fabMenu = fabMenu;
    this.fabMenuAction1 = fabMenuAction1;
    this.fabMenuAction2 = fabMenuAction2;
    this.fabMenuFabExpanded = fabMenuFabExpanded;
    this.fabScrim = fabScrim;
    this.inviteFabMainButton = inviteFabMainButton;
  }

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }

  /**
   * No overload without a parent exists, because the layout's views need a container to be
   * inflated into.
   */
  @NonNull
  public static InviteFabSheetBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated contents to parent, so the views become
    // children of parent immediately.
    inflater.inflate(R.layout.invite_fab_sheet, parent);
    // bind searches the whole parent. If the parent already holds another view with one of these
    // ids, the first match found may be that view instead.
    return bind(parent);
  }

  @NonNull
  public static InviteFabSheetBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so the error names the first missing view.
    int id;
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

      id = R.id.invite_fab_main_button;
      FloatingActionButton inviteFabMainButton = ViewBindings.findChildViewById(rootView, id);
      if (inviteFabMainButton == null) {
        break missingId;
      }

      // rootView is passed without a cast, so any View works as the root as long as all six
      // children are found below it.
      return new InviteFabSheetBinding(rootView, fabMenu, fabMenuAction1, fabMenuAction2,
          fabMenuFabExpanded, fabScrim, inviteFabMainButton);
    }
    // After a break, id is the lookup that failed. The message gives its resource name, resolved
    // through the root's Resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
