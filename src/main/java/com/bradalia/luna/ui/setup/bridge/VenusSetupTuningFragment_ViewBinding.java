/*
 * Binds the fragment's seven view fields and its animation duration from an inflated layout, and
 * clears them again on unbind. The constructor looks up each view by ID and expected type and
 * fails if any is missing, while animTime is read from the platform's medium animation time
 * resource. The fragment keeps the returned Unbinder and releases it in onDestroyView.
 */
package com.bradalia.luna.ui.setup.bridge;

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

public class VenusSetupTuningFragment_ViewBinding implements Unbinder {
  public VenusSetupTuningFragment target;

  @UiThread
  public VenusSetupTuningFragment_ViewBinding(VenusSetupTuningFragment target, View source) {
    this.target = target;

    target.heroSwitcher = Utils.findRequiredViewAsType(source, R.id.generic_wifi_setup_hero, "field 'heroSwitcher'", ViewSwitcher.class);
    target.contentSwitcher = Utils.findRequiredViewAsType(source, R.id.generic_wifi_setup_content, "field 'contentSwitcher'", TextSwitcher.class);
    target.progressContainer = Utils.findRequiredViewAsType(source, R.id.generic_wifi_setup_progress_container, "field 'progressContainer'", LinearLayout.class);
    target.progressText = Utils.findRequiredViewAsType(source, R.id.generic_wifi_setup_progress_text, "field 'progressText'", TextView.class);
    target.buttonContainer = Utils.findRequiredViewAsType(source, R.id.generic_wifi_setup_button_container, "field 'buttonContainer'", LinearLayout.class);
    target.positiveButton = Utils.findRequiredViewAsType(source, R.id.generic_wifi_setup_button_positive, "field 'positiveButton'", TextView.class);
    target.neutralButton = Utils.findRequiredViewAsType(source, R.id.generic_wifi_setup_button_neutral, "field 'neutralButton'", TextView.class);
    target.animTime = source.getContext().getResources().getInteger(android.R.integer.config_mediumAnimTime);
  }

  @Override
  @CallSuper
  public void unbind() {
    VenusSetupTuningFragment target = this.target;
    // unbind may run only once: target is cleared before the fields, so a second call throws
    // instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // animTime is left untouched because it is a primitive and holds no view reference.
    target.heroSwitcher = null;
    target.contentSwitcher = null;
    target.progressContainer = null;
    target.progressText = null;
    target.buttonContainer = null;
    target.positiveButton = null;
    target.neutralButton = null;
  }
}
