/*
 * Connects the fragment's list, message field and coordinator layout to its fields by id, and
 * clears them again on unbind. onCreateView creates this binding through ButterKnife.bind and
 * onDestroyView releases it; after unbind the stored fragment reference is null and a second
 * unbind throws.
 */
package com.bradalia.luna.ui.setup.augustWorksWith.Airbnb;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bradalia.luna.R;

public class AirBnbListingFragment_ViewBinding implements Unbinder {
  public AirBnbListingFragment target;

  @UiThread
  public AirBnbListingFragment_ViewBinding(AirBnbListingFragment target, View source) {
    this.target = target;

    // Lookup throws if the id is absent from the fragment layout or the view has another type, so
    // a layout change fails at bind time.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.listings_recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.messageField = Utils.findRequiredViewAsType(source, R.id.airbnb_message_top, "field 'messageField'", TextView.class);
    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinator_layout_airbnb, "field 'coordinatorLayout'", CoordinatorLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AirBnbListingFragment target = this.target;
    // Null only after an earlier unbind, so a repeated release fails loudly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.messageField = null;
    target.coordinatorLayout = null;
  }
}
