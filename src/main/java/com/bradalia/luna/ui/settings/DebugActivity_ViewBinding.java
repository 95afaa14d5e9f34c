/*
 * Wires the debug screen's views to the DebugActivity that owns them. The constructor looks up
 * each required view in the source view tree and stores it in the activity's fields. It attaches
 * listeners that forward spinner selections, switch changes and clicks to the activity's handler
 * methods. It also keeps its own reference to every view that got a listener. unbind clears the
 * activity's fields, detaches every listener and drops those references, and it may run only once
 * per binding.
 */
package com.bradalia.luna.ui.settings;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradalia.luna.R;

public class DebugActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and set to null first in unbind; a null value means the bindings are
   * already cleared.
   */
  public DebugActivity target;

  /**
   * Each view field below is kept only so unbind can detach the listener attached in the
   * constructor; the matching activity field, if any, is cleared separately.
   */
  public View autoUnlockDebuggingSwitchView;

  public View chooseLockSwitchView;

  public View forceOfflineSwitchView;

  public View disableFirmwareUpdatesSwitchView;

  public View apiRootSpinnerView;

  public View backButtonView;

  public View loveFeedbackButtonView;

  public View logServerResponsesSwitchView;

  public View installDateTextView;

  public View saveButtonView;

  public View vulcanDebuggingSwitchView;

  public View showToastSwitchView;

  public View promptForFeedbackSwitchView;

  public View remoteLogStagingSwitchView;

  public View zhugeLiveDebugSwitchView;

  public View dislikeFeedbackButtonView;

  /**
   * Two separate views, emailLogsView and emailLogsButtonView, both route clicks to the same
   * onEmailLogs handler.
   */
  public View emailLogsView;

  public View emailLogsButtonView;

  @UiThread
  public DebugActivity_ViewBinding(DebugActivity target) {
    // Searches the whole window view tree, so the activity's content view must already be set;
    // otherwise the required lookups below find nothing and throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DebugActivity_ViewBinding(final DebugActivity target, View source) {
    // Stored before any lookup so unbind can check and clear it later.
    this.target = target;

    View view;
    // The quoted description is only used in the exception message when the id is missing or the
    // view has the wrong type.
    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinatorLayout_a, "field 'coordinatorLayout'", CoordinatorLayout.class);
    view = Utils.findRequiredView(source, R.id.debug_spinner_api_root, "field 'mApiRootSpinner' and method 'onApiRootSelected'");
    // castView checks the view's type and throws if it is not a Spinner; the untyped view is kept
    // below for the listener.
    target.mApiRootSpinner = Utils.castView(view, R.id.debug_spinner_api_root, "field 'mApiRootSpinner'", Spinner.class);
    apiRootSpinnerView = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> p0, View p1, int p2, long p3) {
        // Passes the adapter view, the row view, the position and the row id to the activity
        // unchanged.
        target.onApiRootSelected(p0, p1, p2, p3);
      }

      // Left empty, so the activity is not told when the spinner loses its selection.
      @Override
      public void onNothingSelected(AdapterView<?> p0) {
      }
    });
    view = Utils.findRequiredView(source, R.id.switch_choose_lock, "field 'mChooseLockSwitch' and method 'onChooseLockChecked'");
    target.mChooseLockSwitch = Utils.castView(view, R.id.switch_choose_lock, "field 'mChooseLockSwitch'", Switch.class);
    chooseLockSwitchView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onChooseLockChecked(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.switch_force_offline, "field 'mForceOfflineSwitch' and method 'onForceOfflineChecked'");
    target.mForceOfflineSwitch = Utils.castView(view, R.id.switch_force_offline, "field 'mForceOfflineSwitch'", Switch.class);
    forceOfflineSwitchView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onForceOfflineChecked(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.switch_disable_firmware_updates, "field 'mDisableFirmwareUpdatesSwitch' and method 'disableFirmwareUpdatesChecked'");
    target.mDisableFirmwareUpdatesSwitch = Utils.castView(view, R.id.switch_disable_firmware_updates, "field 'mDisableFirmwareUpdatesSwitch'", Switch.class);
    disableFirmwareUpdatesSwitchView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.disableFirmwareUpdatesChecked(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.switch_auto_unlock_debugging, "field 'mAutoUnlockDebuggingSwitch' and method 'onAutoUnlockDebugChecked'");
    target.mAutoUnlockDebuggingSwitch = Utils.castView(view, R.id.switch_auto_unlock_debugging, "field 'mAutoUnlockDebuggingSwitch'", Switch.class);
    autoUnlockDebuggingSwitchView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onAutoUnlockDebugChecked(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.switch_vulcan_debugging, "field 'mVulcanDebuggingSwitch' and method 'onVulcanDebugChecked'");
    target.mVulcanDebuggingSwitch = Utils.castView(view, R.id.switch_vulcan_debugging, "field 'mVulcanDebuggingSwitch'", Switch.class);
    vulcanDebuggingSwitchView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onVulcanDebugChecked(p1);
      }
    });
    // These two layouts get no listener, so unbind only has to clear the activity's fields for
    // them.
    target.employeeContent = Utils.findRequiredViewAsType(source, R.id.debug_employee_content, "field 'employeeContent'", RelativeLayout.class);
    target.customerContent = Utils.findRequiredViewAsType(source, R.id.debug_customer_content, "field 'customerContent'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.debug_prompt_for_feedback_switch, "field 'promptForFeedback' and method 'onFeedbackPromptChecked'");
    target.promptForFeedback = Utils.castView(view, R.id.debug_prompt_for_feedback_switch, "field 'promptForFeedback'", Switch.class);
    promptForFeedbackSwitchView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onFeedbackPromptChecked(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.debug_install_date_text, "field 'debugInstallDateTextView' and method 'onInstallDateClicked'");
    target.debugInstallDateTextView = Utils.castView(view, R.id.debug_install_date_text, "field 'debugInstallDateTextView'", TextView.class);
    installDateTextView = view;
    // DebouncingOnClickListener drops a click that comes in before it has re-enabled itself after
    // the previous one, so a fast double tap calls onInstallDateClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInstallDateClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.debug_show_toast, "field 'showToastSwitch' and method 'onShowToastChecked'");
    target.showToastSwitch = Utils.castView(view, R.id.debug_show_toast, "field 'showToastSwitch'", Switch.class);
    showToastSwitchView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onShowToastChecked(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.debug_log_server_responses, "field 'debugLogServerResponses' and method 'onLogServerResponsesChecked'");
    target.debugLogServerResponses = Utils.castView(view, R.id.debug_log_server_responses, "field 'debugLogServerResponses'", Switch.class);
    logServerResponsesSwitchView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onLogServerResponsesChecked(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.debug_remote_log_staging, "field 'remoteLogStagingSwitch' and method 'onRemoteLogStagingClicked'");
    target.remoteLogStagingSwitch = Utils.castView(view, R.id.debug_remote_log_staging, "field 'remoteLogStagingSwitch'", Switch.class);
    remoteLogStagingSwitchView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onRemoteLogStagingClicked(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.debug_zhuge_live_debug, "field 'zhugeLiveDebugSwitch' and method 'onZhugeLiveDebugCheckChange'");
    target.zhugeLiveDebugSwitch = Utils.castView(view, R.id.debug_zhuge_live_debug, "field 'zhugeLiveDebugSwitch'", Switch.class);
    zhugeLiveDebugSwitchView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onZhugeLiveDebugCheckChange(p1);
      }
    });
    // Views bound only for a method get no activity field; the reference kept here is the only one
    // unbind can use to remove the listener.
    view = Utils.findRequiredView(source, R.id.debug_back_button_ripple, "method 'onActionBarBack'");
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onActionBarBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.debug_customer_feedback_love_button, "method 'loveFeedback'");
    loveFeedbackButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loveFeedback();
      }
    });
    view = Utils.findRequiredView(source, R.id.debug_customer_feedback_dislike_button, "method 'dislikeFeedback'");
    dislikeFeedbackButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dislikeFeedback();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_email_logs, "method 'onEmailLogs'");
    emailLogsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEmailLogs();
      }
    });
    // Second view sending clicks to onEmailLogs; both views must exist in the layout, or the
    // lookup throws.
    view = Utils.findRequiredView(source, R.id.button_email_logs_button, "method 'onEmailLogs'");
    emailLogsButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEmailLogs();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_save, "method 'onSaveClick'");
    saveButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reads and clears target before any other step, so a second call finds null and throws
    // instead of touching views that have already been released.
    DebugActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the activity's fields stops the activity from holding on to views after unbind.
    target.coordinatorLayout = null;
    target.mApiRootSpinner = null;
    target.mChooseLockSwitch = null;
    target.mForceOfflineSwitch = null;
    target.mDisableFirmwareUpdatesSwitch = null;
    target.mAutoUnlockDebuggingSwitch = null;
    target.mVulcanDebuggingSwitch = null;
    target.employeeContent = null;
    target.customerContent = null;
    target.promptForFeedback = null;
    target.debugInstallDateTextView = null;
    target.showToastSwitch = null;
    target.debugLogServerResponses = null;
    target.remoteLogStagingSwitch = null;
    target.zhugeLiveDebugSwitch = null;

    ((AdapterView<?>) apiRootSpinnerView).setOnItemSelectedListener(null);
    // Each listener is removed before its view reference is dropped. The casts repeat those used
    // when attaching, because the fields are typed as plain View.
    apiRootSpinnerView = null;
    ((CompoundButton) chooseLockSwitchView).setOnCheckedChangeListener(null);
    chooseLockSwitchView = null;
    ((CompoundButton) forceOfflineSwitchView).setOnCheckedChangeListener(null);
    forceOfflineSwitchView = null;
    ((CompoundButton) disableFirmwareUpdatesSwitchView).setOnCheckedChangeListener(null);
    disableFirmwareUpdatesSwitchView = null;
    ((CompoundButton) autoUnlockDebuggingSwitchView).setOnCheckedChangeListener(null);
    autoUnlockDebuggingSwitchView = null;
    ((CompoundButton) vulcanDebuggingSwitchView).setOnCheckedChangeListener(null);
    vulcanDebuggingSwitchView = null;
    ((CompoundButton) promptForFeedbackSwitchView).setOnCheckedChangeListener(null);
    promptForFeedbackSwitchView = null;
    // Click listeners sit on View itself, so no cast is needed for these.
    installDateTextView.setOnClickListener(null);
    installDateTextView = null;
    ((CompoundButton) showToastSwitchView).setOnCheckedChangeListener(null);
    showToastSwitchView = null;
    ((CompoundButton) logServerResponsesSwitchView).setOnCheckedChangeListener(null);
    logServerResponsesSwitchView = null;
    ((CompoundButton) remoteLogStagingSwitchView).setOnCheckedChangeListener(null);
    remoteLogStagingSwitchView = null;
    ((CompoundButton) zhugeLiveDebugSwitchView).setOnCheckedChangeListener(null);
    zhugeLiveDebugSwitchView = null;
    // Views with no activity field only need their listener removed and their reference here
    // cleared.
    backButtonView.setOnClickListener(null);
    backButtonView = null;
    loveFeedbackButtonView.setOnClickListener(null);
    loveFeedbackButtonView = null;
    dislikeFeedbackButtonView.setOnClickListener(null);
    dislikeFeedbackButtonView = null;
    emailLogsView.setOnClickListener(null);
    emailLogsView = null;
    emailLogsButtonView.setOnClickListener(null);
    emailLogsButtonView = null;
    saveButtonView.setOnClickListener(null);
    saveButtonView = null;
  }
}
