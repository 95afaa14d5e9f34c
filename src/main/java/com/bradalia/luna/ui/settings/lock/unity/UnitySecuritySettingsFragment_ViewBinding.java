/*
 * Attaches eight views of the Unity security settings screen (a coordinator, two seek bars and
 * their title, value and explanation texts) onto fields of UnitySecuritySettingsFragment, and
 * detaches them again. The constructor looks each view up by ID in the supplied root view; unbind
 * clears every field it set, and it may run only once per binding.
 */
package com.bradalia.luna.ui.settings.lock.unity;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bradalia.luna.R;

public class UnitySecuritySettingsFragment_ViewBinding implements Unbinder {

  /**
   * Holds the fragment whose fields were set; null means this binding has already been cleared.
   */
  public UnitySecuritySettingsFragment fragment;

  @UiThread
  public UnitySecuritySettingsFragment_ViewBinding(UnitySecuritySettingsFragment fragment, View view) {
    this.fragment = fragment;
    // Utils.findRequiredViewAsType fails if the ID is absent from the hierarchy or has another
    // view type, using the quoted field description in its message, so the layout must contain
    // every one of these IDs.
    fragment.coordinator = Utils.findRequiredViewAsType(view, R.id.coordinatorLayout_f, "field 'coordinator'", CoordinatorLayout.class);
    fragment.shutdownTitle = Utils.findRequiredViewAsType(view, R.id.unity_keypad_shutdown_title, "field 'shutdownTitle'", TextView.class);
    fragment.shutdownSeekbar = Utils.findRequiredViewAsType(view, R.id.unity_keypad_shutdown_seekbar, "field 'shutdownSeekbar'", SeekBar.class);
    fragment.shutdownValue = Utils.findRequiredViewAsType(view, R.id.unity_keypad_shutdown_value, "field 'shutdownValue'", TextView.class);
    fragment.shutdownExplanation = Utils.findRequiredViewAsType(view, R.id.unity_keypad_shutdown_explanation, "field 'shutdownExplanation'", TextView.class);
    fragment.wrongCodeTitle = Utils.findRequiredViewAsType(view, R.id.unity_keypad_wrong_code_title, "field 'wrongCodeTitle'", TextView.class);
    fragment.wrongCodeSeekbar = Utils.findRequiredViewAsType(view, R.id.unity_keypad_wrong_code_seekbar, "field 'wrongCodeSeekbar'", SeekBar.class);
    fragment.wrongCodeValue = Utils.findRequiredViewAsType(view, R.id.unity_keypad_wrong_code_value, "field 'wrongCodeValue'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UnitySecuritySettingsFragment fragment = this.fragment;
    // A second unbind call throws instead of silently doing nothing.
    if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
    // The fragment reference is dropped before the view fields, so a later unbind hits the check
    // above.
    this.fragment = null;
    fragment.coordinator = null;
    fragment.shutdownTitle = null;
    fragment.shutdownSeekbar = null;
    fragment.shutdownValue = null;
    fragment.shutdownExplanation = null;
    fragment.wrongCodeTitle = null;
    fragment.wrongCodeSeekbar = null;
    fragment.wrongCodeValue = null;
  }
}
