/*
 * Attaches the activity's coordinator layout to its field and detaches it again, with unbind
 * usable only once per binding.
 */
package com.bradalia.luna.ui.settings.lock.unity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bradalia.luna.R;

public class UnitySettingsActivity_ViewBinding implements Unbinder {
  public UnitySettingsActivity activity;

  @UiThread
  public UnitySettingsActivity_ViewBinding(UnitySettingsActivity activity) {
    // Uses the window's decor view as the root, so the coordinator must be inside the content set
    // before binding.
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public UnitySettingsActivity_ViewBinding(UnitySettingsActivity activity, View source) {
    this.activity = activity;

    activity.coordinator = Utils.findRequiredViewAsType(source, R.id.coordinatorLayout_a, "field 'coordinator'", CoordinatorLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UnitySettingsActivity activity = this.activity;
    // A second unbind call throws, since the activity reference is cleared on the first call.
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");

    this.activity = null;

    activity.coordinator = null;
  }
}
