/*
 * Fills AuEventViewHolder's four fields from one inflated history row and clears them in unbind.
 * ButterKnife.bind in the view holder's constructor reaches this binding with the row view as
 * source. Lookups are therefore confined to that row rather than to an activity window.
 */
package com.bradalia.luna.autounlock.ui;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bradalia.luna.R;

public class AuLocationHistoryActivity$AuEventViewHolder_ViewBinding implements Unbinder {
    public AuLocationHistoryActivity.AuEventViewHolder target;

    @UiThread
    public AuLocationHistoryActivity$AuEventViewHolder_ViewBinding(AuLocationHistoryActivity.AuEventViewHolder target, View source) {
        this.target = target;

        target.eventTimestamp = Utils.findRequiredViewAsType(source, R.id.eventTimestamp, "field 'eventTimestamp'", TextView.class);
        target.eventDescription = Utils.findRequiredViewAsType(source, R.id.eventDescription, "field 'eventDescription'", TextView.class);
        // delimiterLayout and delimiterHeader must exist in every row, even though the adapter
        // hides the layout for rows without a day header.
        target.delimiterLayout = Utils.findRequiredViewAsType(source, R.id.delimiterLayout, "field 'delimiterLayout'", RelativeLayout.class);
        target.delimiterHeader = Utils.findRequiredViewAsType(source, R.id.delimiterHeader, "field 'delimiterHeader'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AuLocationHistoryActivity.AuEventViewHolder target = this.target;
        // A second unbind throws, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.eventTimestamp = null;
        target.eventDescription = null;
        target.delimiterLayout = null;
        target.delimiterHeader = null;
    }
}
