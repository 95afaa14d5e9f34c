/*
 * Binds the fragment's coordinator, toolbar and container to views found by ID in the inflated
 * layout. unbind sets them back to null and fails if called twice, because the first call clears
 * the fragment reference.
 */
package com.bradalia.luna.ui.settings.lock;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bradalia.luna.R;

public class LockInformationDialogFragment_ViewBinding implements Unbinder {
  public LockInformationDialogFragment fragment;

  @UiThread
  public LockInformationDialogFragment_ViewBinding(LockInformationDialogFragment fragment,
      View source) {
    this.fragment = fragment;

    // Each lookup fails at bind time with a message naming the field if the layout lacks that ID
    // or the view has another type.
    fragment.coordinator = Utils.findRequiredViewAsType(source, R.id.coordinatorLayout_f, "field 'coordinator'", CoordinatorLayout.class);
    fragment.toolbar = Utils.findRequiredViewAsType(source, R.id.lock_device_info_toolbar, "field 'toolbar'", Toolbar.class);
    fragment.container = Utils.findRequiredViewAsType(source, R.id.lock_device_info_container, "field 'container'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LockInformationDialogFragment fragment = this.fragment;
    if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
    this.fragment = null;

    fragment.coordinator = null;
    fragment.toolbar = null;
    fragment.container = null;
  }
}
