/*
 * Looks up the activity's progress bar, failed-to-load view and coordinator layout by id under a
 * root view and assigns them to its fields, and wires the retry view to call loadSettings. Each
 * lookup fails if its view is missing. unbind reverses this once, nulling the fields and removing
 * the click listener.
 */
package com.bradalia.luna.settings.base.view;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradalia.luna.R;

public class SettingsActivity_ViewBinding implements Unbinder {
  public SettingsActivity target;

  public View retryView;

  @UiThread
  public SettingsActivity_ViewBinding(SettingsActivity target) {
    // With no source given, lookups search the window's decor view, so the content view must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingsActivity_ViewBinding(final SettingsActivity target, View source) {
    this.target = target;

    View view;
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    target.mFailedToLoadView = Utils.findRequiredView(source, R.id.failed_view, "field 'mFailedToLoadView'");
    target.mCoordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinatorLayout_a, "field 'mCoordinatorLayout'", CoordinatorLayout.class);
    // The retry view is kept in a field so unbind can later detach its listener.
    view = Utils.findRequiredView(source, R.id.retry, "method 'loadSettings'");
    retryView = view;
    // The debouncing listener drops rapid repeat taps, so one burst of clicks starts one load.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loadSettings();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingsActivity target = this.target;
    // A null target means unbind already ran, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgressBar = null;
    target.mFailedToLoadView = null;
    target.mCoordinatorLayout = null;

    retryView.setOnClickListener(null);
    retryView = null;
  }
}
