/*
 * Wires the guest list fragment's recycler, swipe-refresh and header title fields to views looked
 * up by ID in a given root, and nulls them on unbind. Each lookup throws if the view is missing or
 * has the wrong type. The binding can be undone only once, since after the first unbind target is
 * null and any further call throws.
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

public class GuestListFragment_ViewBinding implements Unbinder {
  public GuestListFragment target;

  @UiThread
  public GuestListFragment_ViewBinding(GuestListFragment target, View source) {
    this.target = target;

    target.guestRecyclerView = Utils.findRequiredViewAsType(source, R.id.guest_list_recycler, "field 'guestRecyclerView'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.guest_list_swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.cellTitle = Utils.findRequiredViewAsType(source, R.id.cell_title_textview, "field 'cellTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GuestListFragment target = this.target;
    // Checking target first rejects a second unbind instead of nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.guestRecyclerView = null;
    target.swipeRefreshLayout = null;
    target.cellTitle = null;
  }
}
