/*
 * Binds the views of the Unity installation screen to its annotated fields and sends header
 * back-button taps to onBackPressed. unbind clears those fields, detaches the listener, and throws
 * if it is called again.
 */
package com.bradalia.luna.ui.setup.lock;

import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradalia.luna.R;

public class UnityDeviceInstallationActivity_ViewBinding implements Unbinder {
  public UnityDeviceInstallationActivity target;

  public View backButtonRipple;

  @UiThread
  public UnityDeviceInstallationActivity_ViewBinding(UnityDeviceInstallationActivity target) {
    // Searches under the window's decor view, so this constructor needs the content view to be set
    // first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UnityDeviceInstallationActivity_ViewBinding(final UnityDeviceInstallationActivity target,
      View source) {
    this.target = target;

    // A missing id or a view of another type throws here, and the quoted field name appears in the
    // message.
    target.actionbarTitle = Utils.findRequiredViewAsType(source, R.id.header_action_bar_title, "field 'actionbarTitle'", TextView.class);
    target.heroSwitcher = Utils.findRequiredViewAsType(source, R.id.unity_install_hero, "field 'heroSwitcher'", ViewSwitcher.class);
    target.contentSwitcher = Utils.findRequiredViewAsType(source, R.id.unity_install_content, "field 'contentSwitcher'", TextSwitcher.class);
    target.positiveButton = Utils.findRequiredViewAsType(source, R.id.unity_install_button_positive, "field 'positiveButton'", TextView.class);
    target.neutralButton = Utils.findRequiredViewAsType(source, R.id.unity_install_button_neutral, "field 'neutralButton'", TextView.class);
    View view = Utils.findRequiredView(source, R.id.header_back_button_ripple, "method 'onBackPressed'");
    backButtonRipple = view;
    // The debounced listener drops a repeat tap that arrives before the previous one was handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackPressed();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UnityDeviceInstallationActivity target = this.target;
    // A null target means unbind already ran once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionbarTitle = null;
    target.heroSwitcher = null;
    target.contentSwitcher = null;
    target.positiveButton = null;
    target.neutralButton = null;

    // Removing the listener drops its captured reference to the activity.
    backButtonRipple.setOnClickListener(null);
    backButtonRipple = null;
  }
}
