/*
 * Binds IncompatiblePhoneForSetupActivity to its layout with ButterKnife. Three views go into
 * activity fields, and four views get debounced click listeners that call the activity's retry,
 * support, compatibility and close handlers. The message string is read from resources in the same
 * constructor. unbind clears the view fields and detaches all four listeners but leaves the string
 * set. unbind may be called only once, because the nulled activity reference marks the bindings as
 * cleared.
 */
package com.bradalia.luna.ui.setup.lock;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradalia.luna.R;

/**
 * View binder for {@link IncompatiblePhoneForSetupActivity}.
 */
public class IncompatiblePhoneForSetupActivity_ViewBinding implements Unbinder {
  public IncompatiblePhoneForSetupActivity activity;

  /**
   * Holds the same view as activity.retryButton, so its listener can still be removed after that
   * field has been nulled.
   */
  public View retryButtonView;

  /**
   * The other three clickable views have no activity fields; these references exist only so unbind
   * can detach their listeners.
   */
  public View callSupportButton;

  public View compatibleDevicesButton;

  public View closeButton;

  @UiThread
  public IncompatiblePhoneForSetupActivity_ViewBinding(IncompatiblePhoneForSetupActivity activity) {
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public IncompatiblePhoneForSetupActivity_ViewBinding(
      final IncompatiblePhoneForSetupActivity activity, View view) {
    this.activity = activity;
    activity.actionBarTitle = Utils.findRequiredViewAsType(view, R.id.header_action_bar_title, "field 'actionBarTitle'", TextView.class);
    activity.textView = Utils.findRequiredViewAsType(view, R.id.incompatible_device_textview, "field 'textView'", TextView.class);
    // The description names both the field and the handler, so the error for a missing view
    // mentions both uses.
    View target = Utils.findRequiredView(view, R.id.incompatible_device_retry_setup, "field 'retryButton' and method 'onRetrySetupClick'");
    activity.retryButton = Utils.castView(target, R.id.incompatible_device_retry_setup, "field 'retryButton'", Button.class);
    this.retryButtonView = target;
    target.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onRetrySetupClick();
      }
    });
    target = Utils.findRequiredView(view, R.id.incompatible_device_call_support, "method 'onCallSupportClick'");
    this.callSupportButton = target;
    target.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onCallSupportClick();
      }
    });
    target = Utils.findRequiredView(view, R.id.incompatible_device_view_compatible, "method 'onCompatibleDevicesClick'");
    this.compatibleDevicesButton = target;
    target.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onCompatibleDevicesClick();
      }
    });
    target = Utils.findRequiredView(view, R.id.header_action_bar_button, "method 'onCloseClick'");
    this.closeButton = target;
    target.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onCloseClick();
      }
    });
    // The string is read through the bound view's context, which supplies what @BindString
    // declares on the activity's message field.
    Context context = view.getContext();
    Resources resources = context.getResources();
    // ButterKnife.bind in onCreate runs this constructor before Html.fromHtml(message) is called,
    // so message is filled by then.
    activity.message = resources.getString(R.string.incompatible_device_message);
  }

  @Override
  @CallSuper
  public void unbind() {
    IncompatiblePhoneForSetupActivity activity = this.activity;
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.activity = null;
    activity.actionBarTitle = null;
    activity.textView = null;
    activity.retryButton = null;

    // Each listener is removed before its reference is dropped, so the views no longer point back
    // to the activity.
    retryButtonView.setOnClickListener(null);
    retryButtonView = null;

    callSupportButton.setOnClickListener(null);
    callSupportButton = null;

    compatibleDevicesButton.setOnClickListener(null);
    compatibleDevicesButton = null;

    closeButton.setOnClickListener(null);
    closeButton = null;
  }
}
