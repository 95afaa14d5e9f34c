/*
 * Binds one Wi-Fi list row's views and signal drawables onto an AccessPointHolder and clears them
 * again. The constructor looks up each required view by id, failing if one is missing or has the
 * wrong type, and loads both drawables from the row view's context. unbind may run only once after
 * that.
 */
package com.bradalia.luna.ui.setup.common;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bradalia.luna.R;

public class AbstractWifiProvisionFragment$AccessPointHolder_ViewBinding implements Unbinder {
    public AbstractWifiProvisionFragment.AccessPointHolder target;

    @UiThread
    public AbstractWifiProvisionFragment$AccessPointHolder_ViewBinding(AbstractWifiProvisionFragment.AccessPointHolder target, View source) {
        this.target = target;

        target.wifiIcon = Utils.findRequiredViewAsType(source, R.id.network_cell_wifi, "field 'wifiIcon'", ImageView.class);
        target.securityIcon = Utils.findRequiredViewAsType(source, R.id.network_cell_security, "field 'securityIcon'", ImageView.class);
        target.ssidText = Utils.findRequiredViewAsType(source, R.id.network_cell_name, "field 'ssidText'", TextView.class);
        target.checkmark = Utils.findRequiredViewAsType(source, R.id.network_cell_selected_icon, "field 'checkmark'", ImageView.class);
        // The drawables come from the row view's own context, so they use that context's theme and
        // resources. unbind leaves them set and clears only the views.
        Context context = source.getContext();
        target.highSignal = context.getDrawable(R.drawable.ic_signal_wifi_full);
        target.lowSignal = context.getDrawable(R.drawable.signal_wifi_1_bar);
    }

    @Override
    @CallSuper
    public void unbind() {
        AbstractWifiProvisionFragment.AccessPointHolder target = this.target;
        // A second unbind fails here because the first call already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.wifiIcon = null;
        target.securityIcon = null;
        target.ssidText = null;
        target.checkmark = null;
    }
}
