/*
 * ButterKnife binding for the camera pair-list row holder. The constructor looks up the name label
 * and the pairing switch in the row view and stores them on the holder, and unbind clears them
 * again. Each binding object can be unbound only once.
 */
package com.bradalia.luna.ui.setup.augustWorksWith;

import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bradalia.luna.R;

public class NestSettingsFragment$NestLockPairListAdapter$NestLockPairHolder_ViewBinding implements Unbinder {
  public NestSettingsFragment.NestLockPairListAdapter.NestLockPairHolder holder;

  @UiThread
  public NestSettingsFragment$NestLockPairListAdapter$NestLockPairHolder_ViewBinding(
      NestSettingsFragment.NestLockPairListAdapter.NestLockPairHolder holder, View source) {
    // Kept so unbind can reach the holder. Setting it to null later marks the binding as cleared.
    this.holder = holder;

    // findRequiredViewAsType fails if the id is missing or has another view type. The quoted text
    // names the field in that error.
    holder.cameraName = Utils.findRequiredViewAsType(source, R.id.cell_lock_pair_name, "field 'cameraName'", TextView.class);
    holder.pairSwitch = Utils.findRequiredViewAsType(source, R.id.cell_lock_pair_switch, "field 'pairSwitch'", Switch.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NestSettingsFragment.NestLockPairListAdapter.NestLockPairHolder holder = this.holder;
    if (holder == null) {
      // A second unbind ends up here, because the first one set holder to null.
      throw new IllegalStateException("Bindings already cleared.");
    }

    this.holder = null;

    holder.cameraName = null;
    holder.pairSwitch = null;
  }
}
