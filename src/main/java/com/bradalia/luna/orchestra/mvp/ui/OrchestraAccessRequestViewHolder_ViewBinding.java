/*
 * Binds the logo, company name, time window, description and status views of one access-request
 * list item into an OrchestraAccessRequestViewHolder, using the item view as the root. unbind
 * releases them. It uses the same ids as the detail screen's binding, so each layout bound this
 * way must define all five.
 */
package com.bradalia.luna.orchestra.mvp.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bradalia.luna.R;

public final class OrchestraAccessRequestViewHolder_ViewBinding implements Unbinder {
  public OrchestraAccessRequestViewHolder target;

  @UiThread
  public OrchestraAccessRequestViewHolder_ViewBinding(OrchestraAccessRequestViewHolder target,
      View source) {
    this.target = target;

    // All five views are required. A missing id or a wrong view type in the item layout throws at
    // bind time, naming the field.
    target.mLogoIv = Utils.findRequiredViewAsType(source, R.id.orchestra_access_request_logo, "field 'mLogoIv'", ImageView.class);
    target.mCompanyNameTv = Utils.findRequiredViewAsType(source, R.id.orchestra_access_request_company_name, "field 'mCompanyNameTv'", TextView.class);
    target.mTimeWindowTv = Utils.findRequiredViewAsType(source, R.id.orchestra_access_request_time_window, "field 'mTimeWindowTv'", TextView.class);
    target.mDescriptionTv = Utils.findRequiredViewAsType(source, R.id.orchestra_access_request_description, "field 'mDescriptionTv'", TextView.class);
    target.mStatusTv = Utils.findRequiredViewAsType(source, R.id.orchestra_access_request_status, "field 'mStatusTv'", TextView.class);
  }

  @Override
  public void unbind() {
    OrchestraAccessRequestViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind hit the guard above.
    this.target = null;

    target.mLogoIv = null;
    target.mCompanyNameTv = null;
    target.mTimeWindowTv = null;
    target.mDescriptionTv = null;
    target.mStatusTv = null;
  }
}
