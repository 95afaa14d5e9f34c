/*
 * Binds the seven views of the generic Wi-Fi setup layout to a MarsWifiProvisionFragment's fields
 * and clears them again. The constructor looks up each view by id inside the given source view,
 * and unbind nulls the same seven fields. A fragment's view fields are therefore valid only
 * between the two calls.
 */
package com.bradalia.luna.ui.setup.doorbell;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bradalia.luna.R;

public class MarsWifiProvisionFragment_ViewBinding implements Unbinder {
  public MarsWifiProvisionFragment target;

  @UiThread
  public MarsWifiProvisionFragment_ViewBinding(MarsWifiProvisionFragment target, View source) {
    this.target = target;

    target.heroSwitcher = Utils.findRequiredViewAsType(source, R.id.generic_wifi_setup_hero, "field 'heroSwitcher'", ViewSwitcher.class);
    target.textSwitcher = Utils.findRequiredViewAsType(source, R.id.generic_wifi_setup_content, "field 'textSwitcher'", TextSwitcher.class);
    target.progressText = Utils.findRequiredViewAsType(source, R.id.generic_wifi_setup_progress_text, "field 'progressText'", TextView.class);
    target.progressContainer = Utils.findRequiredViewAsType(source, R.id.generic_wifi_setup_progress_container, "field 'progressContainer'", LinearLayout.class);
    target.buttonContainer = Utils.findRequiredViewAsType(source, R.id.generic_wifi_setup_button_container, "field 'buttonContainer'", LinearLayout.class);
    target.positiveButton = Utils.findRequiredViewAsType(source, R.id.generic_wifi_setup_button_positive, "field 'positiveButton'", TextView.class);
    target.neutralButton = Utils.findRequiredViewAsType(source, R.id.generic_wifi_setup_button_neutral, "field 'neutralButton'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MarsWifiProvisionFragment target = this.target;
    // Clearing target first makes a second unbind throw instead of repeating. No listeners were
    // set, so only the fields are nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.heroSwitcher = null;
    target.textSwitcher = null;
    target.progressText = null;
    target.progressContainer = null;
    target.buttonContainer = null;
    target.positiveButton = null;
    target.neutralButton = null;
  }
}
