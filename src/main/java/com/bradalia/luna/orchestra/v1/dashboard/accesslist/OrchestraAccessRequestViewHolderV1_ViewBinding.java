/*
 * Binds the three text views of an access-request row to its view holder's fields, and clears them
 * again later. The constructor looks up each view by id under the given source view and casts it.
 * unbind nulls those same fields and stops the binding from being used again.
 */
package com.bradalia.luna.orchestra.v1.dashboard.accesslist;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bradalia.luna.R;

public final class OrchestraAccessRequestViewHolderV1_ViewBinding implements Unbinder {
  public OrchestraAccessRequestViewHolderV1 target;

  @UiThread
  public OrchestraAccessRequestViewHolderV1_ViewBinding(OrchestraAccessRequestViewHolderV1 target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing under source or the view is not a
    // TextView; the quoted field name is used in that error message.
    target.mDateTimeTv = Utils.findRequiredViewAsType(source, R.id.orihs_time, "field 'mDateTimeTv'", TextView.class);
    target.mDescriptionTv = Utils.findRequiredViewAsType(source, R.id.orihs_description, "field 'mDescriptionTv'", TextView.class);
    target.mStatusTv = Utils.findRequiredViewAsType(source, R.id.orihs_status, "field 'mStatusTv'", TextView.class);
  }

  @Override
  public void unbind() {
    OrchestraAccessRequestViewHolderV1 target = this.target;
    // target is nulled on the next line, so a second unbind call lands here and throws instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDateTimeTv = null;
    target.mDescriptionTv = null;
    target.mStatusTv = null;
  }
}
