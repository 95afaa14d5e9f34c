/*
 * Binds the fragment_lock_manager layout, a LinearLayout root holding a TabLayout and a
 * ViewPager2, and exposes those two views as fields. bind checks lock_tabs first and then
 * lockViewPager, and throws a NullPointerException that names whichever id is missing first.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.bradalia.luna.R;
import com.google.android.material.tabs.TabLayout;

public final class FragmentLockManagerBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TabLayout lockTabs;

  /**
   * Found under the camelCase id lockViewPager, unlike the snake_case lock_tabs; the layout must
   * keep that exact id for the lookup to succeed.
   */
  @NonNull
  public final ViewPager2 lockViewPager;

  public FragmentLockManagerBinding(@NonNull LinearLayout rootView,
      @NonNull TabLayout lockTabs, @NonNull ViewPager2 lockViewPager) {
    this.rootView = rootView;
    this.lockTabs = lockTabs;
    this.lockViewPager = lockViewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLockManagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLockManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the inflated LinearLayout rather than the parent, because attaching is left to
    // addView below.
    View root = inflater.inflate(R.layout.fragment_lock_manager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLockManagerBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.lock_tabs;
      TabLayout lockTabs = ViewBindings.findChildViewById(rootView, id);
      if (lockTabs == null) {
        break missingId;
      }

      id = R.id.lockViewPager;
      ViewPager2 lockViewPager = ViewBindings.findChildViewById(rootView, id);
      if (lockViewPager == null) {
        break missingId;
      }

      // The root is cast only here, after both lookups, so a root that is not a LinearLayout fails
      // with ClassCastException only once both children were found.
      return new FragmentLockManagerBinding((LinearLayout) rootView, lockTabs, lockViewPager);
    }
    // Example: if lock_tabs is found but lockViewPager is not, id holds R.id.lockViewPager and the
    // message ends with that resource's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
