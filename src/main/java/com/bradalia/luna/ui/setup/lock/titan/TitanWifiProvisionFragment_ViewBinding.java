/*
 * Binds the generic Wi-Fi setup views of a TitanWifiProvisionFragment's layout into nine fields on
 * the fragment. Unlike the activity bindings, it wires no clicks and has no convenience
 * constructor, so the caller must pass the inflated fragment view as the lookup root. unbind nulls
 * the same nine fields so the fragment keeps no stale views, and it rejects a second call.
 */
package com.bradalia.luna.ui.setup.lock.titan;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bradalia.luna.R;

public final class TitanWifiProvisionFragment_ViewBinding implements Unbinder {
  public TitanWifiProvisionFragment target;

  @UiThread
  public TitanWifiProvisionFragment_ViewBinding(TitanWifiProvisionFragment target, View source) {
    this.target = target;

    target.heroSwitcher = Utils.findRequiredViewAsType(source, R.id.generic_wifi_setup_hero, "field 'heroSwitcher'", ViewSwitcher.class);
    target.textSwitcher = Utils.findRequiredViewAsType(source, R.id.generic_wifi_setup_content, "field 'textSwitcher'", TextSwitcher.class);
    target.progressText = Utils.findRequiredViewAsType(source, R.id.generic_wifi_setup_progress_text, "field 'progressText'", TextView.class);
    target.progressContainer = Utils.findRequiredViewAsType(source, R.id.generic_wifi_setup_progress_container, "field 'progressContainer'", LinearLayout.class);
    target.buttonContainer = Utils.findRequiredViewAsType(source, R.id.generic_wifi_setup_button_container, "field 'buttonContainer'", LinearLayout.class);
    target.positiveButton = Utils.findRequiredViewAsType(source, R.id.generic_wifi_setup_button_positive, "field 'positiveButton'", TextView.class);
    target.neutralButton = Utils.findRequiredViewAsType(source, R.id.generic_wifi_setup_button_neutral, "field 'neutralButton'", TextView.class);
    target.backgroundImageView = Utils.findRequiredViewAsType(source, R.id.backgroundImage, "field 'backgroundImageView'", ImageView.class);
    target.deviceImageView = Utils.findRequiredViewAsType(source, R.id.deviceImage, "field 'deviceImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    TitanWifiProvisionFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes any later unbind fail at the check above instead of clearing the
    // fields again.
    this.target = null;

    target.heroSwitcher = null;
    target.textSwitcher = null;
    target.progressText = null;
    target.progressContainer = null;
    target.buttonContainer = null;
    target.positiveButton = null;
    target.neutralButton = null;
    target.backgroundImageView = null;
    target.deviceImageView = null;
  }
}
