/*
 * Looks up ten required views under a root view and stores each one in a LockUpdateActivity field;
 * no click listeners are added. The one-argument constructor uses the window's decor view as the
 * root, so the layout must already be set. unbind nulls the same ten fields and throws if it is
 * called a second time.
 */
package com.bradalia.luna.ui.setup.lock;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ContentLoadingProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bradalia.luna.R;

/**
 * View binder for {@link LockUpdateActivity}.
 */
public final class LockUpdateActivity_ViewBinding implements Unbinder {
  public LockUpdateActivity activity;

  @UiThread
  public LockUpdateActivity_ViewBinding(LockUpdateActivity activity) {
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public LockUpdateActivity_ViewBinding(LockUpdateActivity activity, View source) {
    this.activity = activity;

    // Each findRequiredViewAsType throws if its id is missing or the view has a different type, so
    // a layout that drops or changes any of these views fails at binding rather than later.
    activity.headerImage = Utils.findRequiredViewAsType(source, R.id.setup_flow_ota_header_background, "field 'headerImage'", AppCompatImageView.class);
    activity.headerTitle = Utils.findRequiredViewAsType(source, R.id.setup_flow_ota_header_title, "field 'headerTitle'", TextView.class);
    activity.otaBodyText = Utils.findRequiredViewAsType(source, R.id.setup_flow_ota_body, "field 'otaBodyText'", TextView.class);
    // otaProgressBar and otaProgress are separate views of different types, a
    // ContentLoadingProgressBar here and a plain ProgressBar below.
    activity.otaProgressBar = Utils.findRequiredViewAsType(source, R.id.setup_flow_ota_progress, "field 'otaProgressBar'", ContentLoadingProgressBar.class);
    activity.otaProgressPercentage = Utils.findRequiredViewAsType(source, R.id.setup_flow_progress_percent, "field 'otaProgressPercentage'", TextView.class);
    activity.toolbar = Utils.findRequiredViewAsType(source, R.id.header_toolbar, "field 'toolbar'", Toolbar.class);
    activity.tryAgain = Utils.findRequiredViewAsType(source, R.id.tryagain_button, "field 'tryAgain'", Button.class);
    activity.continueSuccessButton = Utils.findRequiredViewAsType(source, R.id.continue_and_finish_success, "field 'continueSuccessButton'", Button.class);
    activity.updateLater = Utils.findRequiredViewAsType(source, R.id.update_later, "field 'updateLater'", Button.class);
    activity.otaProgress = Utils.findRequiredViewAsType(source, R.id.ota_progress, "field 'otaProgress'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    // Reading into a local first lets the fields be cleared after the binder has dropped its own
    // reference.
    LockUpdateActivity activity = this.activity;
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared before the fields, so any later unbind call finds null and throws.
    this.activity = null;

    activity.headerImage = null;
    activity.headerTitle = null;
    activity.otaBodyText = null;
    activity.otaProgressBar = null;
    activity.otaProgressPercentage = null;
    activity.toolbar = null;
    activity.tryAgain = null;
    activity.continueSuccessButton = null;
    activity.updateLater = null;
    activity.otaProgress = null;
  }
}
