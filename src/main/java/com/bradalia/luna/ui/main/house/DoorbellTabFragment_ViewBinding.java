/*
 * Wires the doorbell tab fragment's view fields to views looked up by ID in a given root, and
 * clears them again on unbind. The constructor fills the recycler, permission text and
 * swipe-refresh fields, and the lookup throws if a view is missing or has the wrong type. unbind
 * may run only once per binding, because a second call finds target already null and throws.
 */
package com.bradalia.luna.ui.main.house;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bradalia.luna.R;

public class DoorbellTabFragment_ViewBinding implements Unbinder {
  public DoorbellTabFragment target;

  @UiThread
  public DoorbellTabFragment_ViewBinding(DoorbellTabFragment target, View source) {
    this.target = target;

    target.doorbellRecycler = Utils.findRequiredViewAsType(source, R.id.doorbell_manager_doorbells_list, "field 'doorbellRecycler'", RecyclerView.class);
    target.permissionView = Utils.findRequiredViewAsType(source, R.id.doorbell_manager_microphone_permission, "field 'permissionView'", TextView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.doorbell_manager_swipe_refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DoorbellTabFragment target = this.target;
    // Clearing target before nulling the fields makes any repeated unbind fail at once instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.doorbellRecycler = null;
    target.permissionView = null;
    target.swipeRefreshLayout = null;
  }
}
