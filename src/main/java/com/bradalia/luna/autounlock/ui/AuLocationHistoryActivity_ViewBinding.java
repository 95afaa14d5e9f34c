/*
 * Binds AuLocationHistoryActivity's toolbar and history RecyclerView fields from the activity
 * window and clears them in unbind. It has no click handlers to attach or remove.
 */
package com.bradalia.luna.autounlock.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bradalia.luna.R;

public class AuLocationHistoryActivity_ViewBinding implements Unbinder {
    public AuLocationHistoryActivity target;

    @UiThread
    public AuLocationHistoryActivity_ViewBinding(AuLocationHistoryActivity target) {
        // Looks the ids up under the window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AuLocationHistoryActivity_ViewBinding(AuLocationHistoryActivity target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        // Throws if the recycler id is missing or its view is not a RecyclerView, before onCreate
        // can configure it.
        target.historyRecyclerView = Utils.findRequiredViewAsType(source, R.id.historyRecyclerView, "field 'historyRecyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AuLocationHistoryActivity target = this.target;
        // A null target means unbind has already run, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.historyRecyclerView = null;
    }
}
