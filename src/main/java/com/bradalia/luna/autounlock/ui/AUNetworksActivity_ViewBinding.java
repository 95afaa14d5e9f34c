/*
 * Looks up AUNetworksActivity's views by id into its fields and wires the add-network button to
 * onAddHomeNetwork; unbind reverses all of this. The one-argument constructor searches the whole
 * window through its decor view.
 */
package com.bradalia.luna.autounlock.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradalia.luna.R;

public class AUNetworksActivity_ViewBinding implements Unbinder {
  public AUNetworksActivity target;

  /**
   * Kept so unbind can detach the click listener directly, without going through the target's
   * fields, which it has already cleared.
   */
  public View addNetworkView;

  @UiThread
  public AUNetworksActivity_ViewBinding(AUNetworksActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AUNetworksActivity_ViewBinding(final AUNetworksActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.networkDropArrow = Utils.findRequiredViewAsType(source, R.id.networkDropArrow, "field 'networkDropArrow'", ImageView.class);
    target.networkPicker = Utils.findRequiredViewAsType(source, R.id.networkPicker, "field 'networkPicker'", TextView.class);
    // The button is looked up once and used for both the field and the click handler; the
    // description string names both so a missing view reports each use.
    view = Utils.findRequiredView(source, R.id.add_network_button, "field 'addNetworkButton' and method 'onAddHomeNetwork'");
    target.addNetworkButton = Utils.castView(view, R.id.add_network_button, "field 'addNetworkButton'", Button.class);
    addNetworkView = view;
    // DebouncingOnClickListener ignores a repeated tap that arrives before the first one has been
    // handled, so one press does not save the draft twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onAddHomeNetwork();
      }
    });
    target.currentNetworkTitle = Utils.findRequiredViewAsType(source, R.id.currentNetworkTitle, "field 'currentNetworkTitle'", TextView.class);
    target.networksRecyclerView = Utils.findRequiredViewAsType(source, R.id.networksRecyclerView, "field 'networksRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AUNetworksActivity target = this.target;
    // target is cleared on the first call, so a second unbind throws instead of clearing fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.networkDropArrow = null;
    target.networkPicker = null;
    target.addNetworkButton = null;
    target.currentNetworkTitle = null;
    target.networksRecyclerView = null;

    addNetworkView.setOnClickListener(null);
    addNetworkView = null;
  }
}
