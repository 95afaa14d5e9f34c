/*
 * Binds the Titan Wi-Fi setup screen's views into fields of a TitanWiFiSetupActivity and forwards
 * header button clicks to one of its methods. The constructor does every lookup under a root view
 * and assigns the results straight into the activity. It throws IllegalStateException on the first
 * id that is missing or of the wrong type. unbind is the inverse: it nulls the same fourteen
 * fields, detaches the click listener, and may run only once.
 */
package com.bradalia.luna.ui.setup.lock.titan;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradalia.luna.R;

public final class TitanWiFiSetupActivity_ViewBinding implements Unbinder {
  public TitanWiFiSetupActivity target;

  /**
   * The header button has no activity field, so this is the only reference unbind can use to
   * remove its listener.
   */
  public View headerActionBarButton;

  @UiThread
  public TitanWiFiSetupActivity_ViewBinding(TitanWiFiSetupActivity target) {
    // Looks views up under the window's decor view, which holds the layout only after the activity
    // has set its content view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TitanWiFiSetupActivity_ViewBinding(final TitanWiFiSetupActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup casts to the declared widget class. For example, main_layout must be a
    // ConstraintLayout and titan_wifi_setup_content a TextSwitcher, or binding stops with an
    // exception naming the field.
    target.mainLayout = Utils.findRequiredViewAsType(source, R.id.main_layout, "field 'mainLayout'", ConstraintLayout.class);
    target.mainContentSwitcher = Utils.findRequiredViewAsType(source, R.id.titan_wifi_setup_content, "field 'mainContentSwitcher'", TextSwitcher.class);
    target.heroImageSwitcher = Utils.findRequiredViewAsType(source, R.id.titan_wifi_setup_hero, "field 'heroImageSwitcher'", ViewSwitcher.class);
    target.fragmentFrame = Utils.findRequiredViewAsType(source, R.id.titan_setup_frame, "field 'fragmentFrame'", FrameLayout.class);
    target.progressContainer = Utils.findRequiredViewAsType(source, R.id.titan_setup_progress_container, "field 'progressContainer'", LinearLayout.class);
    target.disconnect_wifi_information_container = Utils.findRequiredViewAsType(source, R.id.disconnect_wifi_information_container, "field 'disconnect_wifi_information_container'", ConstraintLayout.class);
    target.actionbarTitle = Utils.findRequiredViewAsType(source, R.id.header_action_bar_title, "field 'actionbarTitle'", TextView.class);
    target.positiveButton = Utils.findRequiredViewAsType(source, R.id.titan_wifi_setup_button_positive, "field 'positiveButton'", TextView.class);
    target.neutralButton = Utils.findRequiredViewAsType(source, R.id.titan_wifi_setup_button_neutral, "field 'neutralButton'", TextView.class);
    target.infoText = Utils.findRequiredViewAsType(source, R.id.wifi_setup_infoText, "field 'infoText'", TextView.class);
    target.progressText = Utils.findRequiredViewAsType(source, R.id.titan_setup_progress_text, "field 'progressText'", TextView.class);
    target.errorText = Utils.findRequiredViewAsType(source, R.id.standalone_error_text, "field 'errorText'", TextView.class);
    target.backgroundImageView = Utils.findRequiredViewAsType(source, R.id.backgroundImage, "field 'backgroundImageView'", ImageView.class);
    target.deviceImageView = Utils.findRequiredViewAsType(source, R.id.deviceImage, "field 'deviceImageView'", ImageView.class);
    // Only the click is bound here, so the description names just the method, which is what the
    // error would report if the id were absent.
    view = Utils.findRequiredView(source, R.id.header_action_bar_button, "method 'backPressed$app_gatemanchinaRelease'");
    headerActionBarButton = view;
    // Rapid repeated taps are debounced into one call on the target.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.backPressed$app_gatemanchinaRelease();
      }
    });
  }

  @Override
  public void unbind() {
    TitanWiFiSetupActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainLayout = null;
    target.mainContentSwitcher = null;
    target.heroImageSwitcher = null;
    target.fragmentFrame = null;
    target.progressContainer = null;
    target.disconnect_wifi_information_container = null;
    target.actionbarTitle = null;
    target.positiveButton = null;
    target.neutralButton = null;
    target.infoText = null;
    target.progressText = null;
    target.errorText = null;
    target.backgroundImageView = null;
    target.deviceImageView = null;

    // Removing the listener releases the captured activity, and the field is then nulled so this
    // binding no longer retains the view either.
    headerActionBarButton.setOnClickListener(null);
    headerActionBarButton = null;
  }
}
