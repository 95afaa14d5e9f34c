/*
 * Looks up seven views in an inflated layout by id and stores each one in a field of the given
 * VenusWifiProvisionFragment, then sets those fields back to null on unbind. The constructor does
 * all the lookups at once, so the layout must already contain every id. unbind may be called only
 * once per binding.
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

public class VenusWifiProvisionFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment only until unbind; null here is the marker that the bindings were already
   * cleared.
   */
  public VenusWifiProvisionFragment target;

  @UiThread
  public VenusWifiProvisionFragment_ViewBinding(VenusWifiProvisionFragment target,
                                                View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is absent or the view is not of the given class, and
    // the quoted text names the field in that failure message.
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
    // The fragment is copied to a local before the field is cleared so its view fields can still
    // be reset below; a second call finds null and throws.
    VenusWifiProvisionFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fragment holds no references to these views, so any later use of them sees
    // null.
    target.heroSwitcher = null;
    target.textSwitcher = null;
    target.progressText = null;
    target.progressContainer = null;
    target.buttonContainer = null;
    target.positiveButton = null;
    target.neutralButton = null;
  }
}
