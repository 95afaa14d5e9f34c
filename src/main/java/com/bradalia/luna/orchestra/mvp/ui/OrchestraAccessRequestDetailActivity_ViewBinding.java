/*
 * Wires the toolbar, progress bar, request detail texts and three action buttons of an
 * OrchestraAccessRequestDetailActivity into the activity's fields, and unbind clears them again.
 * The one-argument constructor roots the lookup at the activity window's decor view, while the
 * two-argument one accepts any root. Lookups run on the UI thread and must happen after the layout
 * is set, since every id is required.
 */
package com.bradalia.luna.orchestra.mvp.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bradalia.luna.R;
import com.bradalia.luna.ui.widgets.OrchestraToolbar;

public final class OrchestraAccessRequestDetailActivity_ViewBinding implements Unbinder {
  public OrchestraAccessRequestDetailActivity target;

  @UiThread
  public OrchestraAccessRequestDetailActivity_ViewBinding(OrchestraAccessRequestDetailActivity target) {
    // Uses the decor view so that ids anywhere in the window's content are found. The content view
    // must already be set, or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrchestraAccessRequestDetailActivity_ViewBinding(OrchestraAccessRequestDetailActivity target,
      View source) {
    this.target = target;

    // Each required lookup throws with the field name if the id is missing or the view is not of
    // the stated class.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.orchestra_access_request_toolbar, "field 'mToolbar'", OrchestraToolbar.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.orchestra_access_request_detail_progressbar, "field 'mProgressBar'", ProgressBar.class);
    target.mLogoIv = Utils.findRequiredViewAsType(source, R.id.orchestra_access_request_logo, "field 'mLogoIv'", ImageView.class);
    target.mCompanyNameTv = Utils.findRequiredViewAsType(source, R.id.orchestra_access_request_company_name, "field 'mCompanyNameTv'", TextView.class);
    target.mTimeWindowTv = Utils.findRequiredViewAsType(source, R.id.orchestra_access_request_time_window, "field 'mTimeWindowTv'", TextView.class);
    target.mStatusTv = Utils.findRequiredViewAsType(source, R.id.orchestra_access_request_status, "field 'mStatusTv'", TextView.class);
    target.mDescriptionTv = Utils.findRequiredViewAsType(source, R.id.orchestra_access_request_description, "field 'mDescriptionTv'", TextView.class);
    target.mApproveBtn = Utils.findRequiredViewAsType(source, R.id.orchestra_access_request_approve_button, "field 'mApproveBtn'", Button.class);
    target.mDenyBtn = Utils.findRequiredViewAsType(source, R.id.orchestra_access_request_deny_button, "field 'mDenyBtn'", Button.class);
    target.mRevokeBtn = Utils.findRequiredViewAsType(source, R.id.orchestra_access_request_revoke_button, "field 'mRevokeBtn'", Button.class);
  }

  @Override
  public void unbind() {
    OrchestraAccessRequestDetailActivity target = this.target;
    // Guards against a second unbind, which would find target already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views, so the activity must not
    // touch them after unbind.
    target.mToolbar = null;
    target.mProgressBar = null;
    target.mLogoIv = null;
    target.mCompanyNameTv = null;
    target.mTimeWindowTv = null;
    target.mStatusTv = null;
    target.mDescriptionTv = null;
    target.mApproveBtn = null;
    target.mDenyBtn = null;
    target.mRevokeBtn = null;
  }
}
