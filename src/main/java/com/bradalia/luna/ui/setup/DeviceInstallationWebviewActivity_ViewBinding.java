/*
 * Binds the activity's header title, progress bar and WebView fields and wires the header back
 * button to onBackPressed through a debouncing click listener. unbind reverses this once: it
 * clears the fields and the listener, and a second call throws IllegalStateException because
 * target is already null.
 */
package com.bradalia.luna.ui.setup;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradalia.luna.R;

public class DeviceInstallationWebviewActivity_ViewBinding implements Unbinder {
  public DeviceInstallationWebviewActivity target;

  public View backButtonView;

  @UiThread
  public DeviceInstallationWebviewActivity_ViewBinding(DeviceInstallationWebviewActivity target) {
    // Uses the window's decor view as the root, so the content view must already be set when this
    // binding is made.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeviceInstallationWebviewActivity_ViewBinding(final DeviceInstallationWebviewActivity target,
      View source) {
    this.target = target;

    View view;
    target.actionbarTitle = Utils.findRequiredViewAsType(source, R.id.header_action_bar_title, "field 'actionbarTitle'", TextView.class);
    target.progressbar = Utils.findRequiredViewAsType(source, R.id.device_install_progressbar, "field 'progressbar'", ProgressBar.class);
    target.webview = Utils.findRequiredViewAsType(source, R.id.device_install_webview, "field 'webview'", WebView.class);
    view = Utils.findRequiredView(source, R.id.header_back_button_ripple, "method 'onBackPressed'");
    backButtonView = view;
    // DebouncingOnClickListener filters taps that arrive in quick succession, so a double tap does
    // not call onBackPressed twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onBackPressed();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceInstallationWebviewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionbarTitle = null;
    target.progressbar = null;
    target.webview = null;

    // The listener is removed before the reference is dropped, because the anonymous listener
    // holds the activity.
    backButtonView.setOnClickListener(null);
    backButtonView = null;
  }
}
