/*
 * Gives typed access to the views of the access screen layout, whose root is a DrawerLayout
 * holding tabs, a ViewPager and an included light action bar. inflate builds the tree from
 * R.layout.activity_augustaccess and passes it to bind. bind looks up each child, wraps the action
 * bar in ActionbarLightBinding and constructs the binding; a missing child ends in a
 * NullPointerException that names it.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.bradalia.luna.R;
import com.google.android.material.tabs.TabLayout;

public final class ActivityAugustaccessBinding implements ViewBinding {
  @NonNull
  public final DrawerLayout root;

  @NonNull
  public final TabLayout accessTabs;

  @NonNull
  public final ViewPager accessViewpager;

  /**
   * Refers to the same object as root, since bind passes the root view for both.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final ActionbarLightBinding headerActionBar;

  public ActivityAugustaccessBinding(@NonNull DrawerLayout root, @NonNull TabLayout accessTabs,
      @NonNull ViewPager accessViewpager, @NonNull DrawerLayout drawerLayout,
      @NonNull ActionbarLightBinding headerActionBar) {
    this.root = root;
    this.accessTabs = accessTabs;
    this.accessViewpager = accessViewpager;
    this.drawerLayout = drawerLayout;
    this.headerActionBar = headerActionBar;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActivityAugustaccessBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAugustaccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root; attaching to the parent, when
    // asked, happens in the next step.
    View root = inflater.inflate(R.layout.activity_augustaccess, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAugustaccessBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that the first missing view can be reported.
    int id;
    missingId: {
      id = R.id.access_tabs;
      // findChildViewById is generic, so this assignment casts the found view; a view with this id
      // but of another type throws ClassCastException here instead of breaking out.
      TabLayout accessTabs = ViewBindings.findChildViewById(rootView, id);
      if (accessTabs == null) {
        break missingId;
      }

      id = R.id.access_viewpager;
      ViewPager accessViewpager = ViewBindings.findChildViewById(rootView, id);
      if (accessViewpager == null) {
        break missingId;
      }

      // No lookup is needed because the drawer is the root itself; the cast throws if the layout
      // root is another type.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.header_action_bar;
      View headerActionBar = ViewBindings.findChildViewById(rootView, id);
      if (headerActionBar == null) {
        break missingId;
      }
      ActionbarLightBinding binding_headerActionBar = ActionbarLightBinding.bind(headerActionBar);

      return new ActivityAugustaccessBinding((DrawerLayout) rootView, accessTabs, accessViewpager,
          drawerLayout, binding_headerActionBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
