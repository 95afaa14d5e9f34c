/*
 * Binds the two views of LockManagerFragment by resource id when constructed, and clears them on
 * unbind. The constructor throws if either view is missing or has the wrong type. unbind nulls
 * target first, so a second call throws instead of clearing twice.
 */
package com.bradalia.luna.ui.main.house;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bradalia.luna.R;
import com.google.android.material.tabs.TabLayout;

public class LockManagerFragment_ViewBinding implements Unbinder {
  public LockManagerFragment target;

  @UiThread
  public LockManagerFragment_ViewBinding(LockManagerFragment target, View source) {
    this.target = target;

    target.lockViewPager = Utils.findRequiredViewAsType(source, R.id.lockViewPager, "field 'lockViewPager'", ViewPager2.class);
    target.lockTabs = Utils.findRequiredViewAsType(source, R.id.lock_tabs, "field 'lockTabs'", TabLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LockManagerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lockViewPager = null;
    target.lockTabs = null;
  }
}
