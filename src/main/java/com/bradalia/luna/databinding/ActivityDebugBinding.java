/*
 * Binds R.layout.activity_debug to typed fields: inflate builds the view tree, attaches it to a
 * parent if asked, and hands the root to bind. bind looks up each required child by resource id in
 * a fixed order. It stops at the first one it cannot find and throws a NullPointerException naming
 * that id; otherwise it passes every found view to the constructor. The resulting object keeps
 * nothing but these final references, and getRoot returns the root view.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

/**
 * Holds one final reference per required view plus the root; an instance built through bind has
 * every field non-null, because bind throws before construction if any lookup fails.
 */
public final class ActivityDebugBinding implements ViewBinding {
  /**
   * The root of the inflated tree; bind fills this and coordinatorLayoutA from the same view
   * object.
   */
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final TextView buttonEmailLogs;

  @NonNull
  public final TextView buttonEmailLogsButton;

  @NonNull
  public final TextView buttonSave;

  /**
   * Same object as rootView, so working through either field affects the same CoordinatorLayout.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayoutA;

  @NonNull
  public final RelativeLayout debugActionBar;

  @NonNull
  public final ImageButton debugActionBarButton;

  @NonNull
  public final TextView debugActionBarTitle;

  @NonNull
  public final FrameLayout debugBackButtonRipple;

  @NonNull
  public final RelativeLayout debugCustomerContent;

  @NonNull
  public final FrameLayout debugCustomerFeedbackDislikeButton;

  @NonNull
  public final FrameLayout debugCustomerFeedbackLoveButton;

  @NonNull
  public final TextView debugCustomerMessage;

  @NonNull
  public final Switch debugDisableNativeAuthentication;

  @NonNull
  public final RelativeLayout debugEmployeeContent;

  @NonNull
  public final TextView debugInstallDateText;

  @NonNull
  public final Switch debugLogServerResponses;

  @NonNull
  public final Switch debugPromptForFeedbackSwitch;

  @NonNull
  public final Switch debugRemoteLogStaging;

  @NonNull
  public final Switch debugShowToast;

  @NonNull
  public final Spinner debugSpinnerApiRoot;

  @NonNull
  public final Switch debugZhugeLiveDebug;

  @NonNull
  public final LinearLayout footerContainer;

  @NonNull
  public final Switch switchAutoUnlockDebugging;

  @NonNull
  public final Switch switchChooseLock;

  @NonNull
  public final Switch switchDisableFirmwareUpdates;

  @NonNull
  public final Switch switchForceOffline;

  @NonNull
  public final Switch switchVulcanDebugging;

  public ActivityDebugBinding(@NonNull CoordinatorLayout rootView, @NonNull TextView buttonEmailLogs,
      @NonNull TextView buttonEmailLogsButton, @NonNull TextView buttonSave,
      @NonNull CoordinatorLayout coordinatorLayoutA, @NonNull RelativeLayout debugActionBar,
      @NonNull ImageButton debugActionBarButton, @NonNull TextView debugActionBarTitle,
      @NonNull FrameLayout debugBackButtonRipple, @NonNull RelativeLayout debugCustomerContent,
      @NonNull FrameLayout debugCustomerFeedbackDislikeButton,
      @NonNull FrameLayout debugCustomerFeedbackLoveButton, @NonNull TextView debugCustomerMessage,
      @NonNull Switch debugDisableNativeAuthentication,
      @NonNull RelativeLayout debugEmployeeContent, @NonNull TextView debugInstallDateText,
      @NonNull Switch debugLogServerResponses, @NonNull Switch debugPromptForFeedbackSwitch,
      @NonNull Switch debugRemoteLogStaging, @NonNull Switch debugShowToast,
      @NonNull Spinner debugSpinnerApiRoot, @NonNull Switch debugZhugeLiveDebug,
      @NonNull LinearLayout footerContainer, @NonNull Switch switchAutoUnlockDebugging,
      @NonNull Switch switchChooseLock, @NonNull Switch switchDisableFirmwareUpdates,
      @NonNull Switch switchForceOffline, @NonNull Switch switchVulcanDebugging) {
    this.rootView = rootView;
    this.buttonEmailLogs = buttonEmailLogs;
    this.buttonEmailLogsButton = buttonEmailLogsButton;
    this.buttonSave = buttonSave;
    this.coordinatorLayoutA = coordinatorLayoutA;
    this.debugActionBar = debugActionBar;
    this.debugActionBarButton = debugActionBarButton;
    this.debugActionBarTitle = debugActionBarTitle;
    this.debugBackButtonRipple = debugBackButtonRipple;
    this.debugCustomerContent = debugCustomerContent;
    this.debugCustomerFeedbackDislikeButton = debugCustomerFeedbackDislikeButton;
    this.debugCustomerFeedbackLoveButton = debugCustomerFeedbackLoveButton;
    this.debugCustomerMessage = debugCustomerMessage;
    this.debugDisableNativeAuthentication = debugDisableNativeAuthentication;
    this.debugEmployeeContent = debugEmployeeContent;
    this.debugInstallDateText = debugInstallDateText;
    this.debugLogServerResponses = debugLogServerResponses;
    this.debugPromptForFeedbackSwitch = debugPromptForFeedbackSwitch;
    this.debugRemoteLogStaging = debugRemoteLogStaging;
    this.debugShowToast = debugShowToast;
    this.debugSpinnerApiRoot = debugSpinnerApiRoot;
    this.debugZhugeLiveDebug = debugZhugeLiveDebug;
    this.footerContainer = footerContainer;
    this.switchAutoUnlockDebugging = switchAutoUnlockDebugging;
    this.switchChooseLock = switchChooseLock;
    this.switchDisableFirmwareUpdates = switchDisableFirmwareUpdates;
    this.switchForceOffline = switchForceOffline;
    this.switchVulcanDebugging = switchVulcanDebugging;
  }

  /**
   * Satisfies ViewBinding by returning the CoordinatorLayout held in rootView.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Overload with no parent and no attachment, so the returned root has no parent until the caller
   * places it in a hierarchy.
   */
  @NonNull
  public static ActivityDebugBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false, because attaching calls addView on it.
   */
  @NonNull
  public static ActivityDebugBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching the root, while a non-null parent still
    // supplies layout parameters; attachment happens only through the explicit addView below.
    View root = inflater.inflate(R.layout.activity_debug, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attachment, so if a required child is absent the exception is thrown
    // after the root has already been added to parent.
    return bind(root);
  }

  /**
   * Resolves each required child under rootView; the labelled block lets every failed lookup jump
   * straight to the shared error path after it, with id still holding the id that was not found.
   */
  @NonNull
  public static ActivityDebugBinding bind(@NonNull View rootView) {
    // Set before each lookup so that, on a break, it names the view that failed; e.g. if
    // button_email_logs is found but button_email_logs_button is not, id holds
    // R.id.button_email_logs_button when control leaves the block.
    int id;
    missingId: {
      id = R.id.button_email_logs;
      // findChildViewById returns null when no view under rootView has this id; its generic result
      // is cast to the local's declared type, so a view of the wrong class fails with
      // ClassCastException rather than returning null.
      TextView buttonEmailLogs = ViewBindings.findChildViewById(rootView, id);
      if (buttonEmailLogs == null) {
        break missingId;
      }

      id = R.id.button_email_logs_button;
      TextView buttonEmailLogsButton = ViewBindings.findChildViewById(rootView, id);
      if (buttonEmailLogsButton == null) {
        break missingId;
      }

      id = R.id.button_save;
      TextView buttonSave = ViewBindings.findChildViewById(rootView, id);
      if (buttonSave == null) {
        break missingId;
      }

      // The cast comes after the first three lookups, so a root that is not a CoordinatorLayout
      // surfaces as ClassCastException only when those three views are present.
      CoordinatorLayout coordinatorLayoutA = (CoordinatorLayout) rootView;

      id = R.id.debug_action_bar;
      RelativeLayout debugActionBar = ViewBindings.findChildViewById(rootView, id);
      if (debugActionBar == null) {
        break missingId;
      }

      id = R.id.debug_action_bar_button;
      ImageButton debugActionBarButton = ViewBindings.findChildViewById(rootView, id);
      if (debugActionBarButton == null) {
        break missingId;
      }

      id = R.id.debug_action_bar_title;
      TextView debugActionBarTitle = ViewBindings.findChildViewById(rootView, id);
      if (debugActionBarTitle == null) {
        break missingId;
      }

      id = R.id.debug_back_button_ripple;
      FrameLayout debugBackButtonRipple = ViewBindings.findChildViewById(rootView, id);
      if (debugBackButtonRipple == null) {
        break missingId;
      }

      id = R.id.debug_customer_content;
      RelativeLayout debugCustomerContent = ViewBindings.findChildViewById(rootView, id);
      if (debugCustomerContent == null) {
        break missingId;
      }

      id = R.id.debug_customer_feedback_dislike_button;
      FrameLayout debugCustomerFeedbackDislikeButton = ViewBindings.findChildViewById(rootView, id);
      if (debugCustomerFeedbackDislikeButton == null) {
        break missingId;
      }

      id = R.id.debug_customer_feedback_love_button;
      FrameLayout debugCustomerFeedbackLoveButton = ViewBindings.findChildViewById(rootView, id);
      if (debugCustomerFeedbackLoveButton == null) {
        break missingId;
      }

      id = R.id.debug_customer_message;
      TextView debugCustomerMessage = ViewBindings.findChildViewById(rootView, id);
      if (debugCustomerMessage == null) {
        break missingId;
      }

      id = R.id.debug_disable_native_authentication;
      Switch debugDisableNativeAuthentication = ViewBindings.findChildViewById(rootView, id);
      if (debugDisableNativeAuthentication == null) {
        break missingId;
      }

      id = R.id.debug_employee_content;
      RelativeLayout debugEmployeeContent = ViewBindings.findChildViewById(rootView, id);
      if (debugEmployeeContent == null) {
        break missingId;
      }

      id = R.id.debug_install_date_text;
      TextView debugInstallDateText = ViewBindings.findChildViewById(rootView, id);
      if (debugInstallDateText == null) {
        break missingId;
      }

      id = R.id.debug_log_server_responses;
      Switch debugLogServerResponses = ViewBindings.findChildViewById(rootView, id);
      if (debugLogServerResponses == null) {
        break missingId;
      }

      id = R.id.debug_prompt_for_feedback_switch;
      Switch debugPromptForFeedbackSwitch = ViewBindings.findChildViewById(rootView, id);
      if (debugPromptForFeedbackSwitch == null) {
        break missingId;
      }

      id = R.id.debug_remote_log_staging;
      Switch debugRemoteLogStaging = ViewBindings.findChildViewById(rootView, id);
      if (debugRemoteLogStaging == null) {
        break missingId;
      }

      id = R.id.debug_show_toast;
      Switch debugShowToast = ViewBindings.findChildViewById(rootView, id);
      if (debugShowToast == null) {
        break missingId;
      }

      id = R.id.debug_spinner_api_root;
      Spinner debugSpinnerApiRoot = ViewBindings.findChildViewById(rootView, id);
      if (debugSpinnerApiRoot == null) {
        break missingId;
      }

      id = R.id.debug_zhuge_live_debug;
      Switch debugZhugeLiveDebug = ViewBindings.findChildViewById(rootView, id);
      if (debugZhugeLiveDebug == null) {
        break missingId;
      }

      id = R.id.footer_container;
      LinearLayout footerContainer = ViewBindings.findChildViewById(rootView, id);
      if (footerContainer == null) {
        break missingId;
      }

      id = R.id.switch_auto_unlock_debugging;
      Switch switchAutoUnlockDebugging = ViewBindings.findChildViewById(rootView, id);
      if (switchAutoUnlockDebugging == null) {
        break missingId;
      }

      id = R.id.switch_choose_lock;
      Switch switchChooseLock = ViewBindings.findChildViewById(rootView, id);
      if (switchChooseLock == null) {
        break missingId;
      }

      id = R.id.switch_disable_firmware_updates;
      Switch switchDisableFirmwareUpdates = ViewBindings.findChildViewById(rootView, id);
      if (switchDisableFirmwareUpdates == null) {
        break missingId;
      }

      id = R.id.switch_force_offline;
      Switch switchForceOffline = ViewBindings.findChildViewById(rootView, id);
      if (switchForceOffline == null) {
        break missingId;
      }

      // Last required lookup; getting past this check means all 26 looked-up children were found.
      id = R.id.switch_vulcan_debugging;
      Switch switchVulcanDebugging = ViewBindings.findChildViewById(rootView, id);
      if (switchVulcanDebugging == null) {
        break missingId;
      }

      // rootView is passed twice, as the root and as coordinatorLayoutA; the arguments are
      // positional, so reordering either this list or the constructor's parameters silently swaps
      // same-typed views such as the Switch fields.
      return new ActivityDebugBinding((CoordinatorLayout) rootView, buttonEmailLogs,
          buttonEmailLogsButton, buttonSave, coordinatorLayoutA, debugActionBar,
          debugActionBarButton, debugActionBarTitle, debugBackButtonRipple, debugCustomerContent,
          debugCustomerFeedbackDislikeButton, debugCustomerFeedbackLoveButton,
          debugCustomerMessage, debugDisableNativeAuthentication, debugEmployeeContent,
          debugInstallDateText, debugLogServerResponses, debugPromptForFeedbackSwitch,
          debugRemoteLogStaging, debugShowToast, debugSpinnerApiRoot, debugZhugeLiveDebug,
          footerContainer, switchAutoUnlockDebugging, switchChooseLock,
          switchDisableFirmwareUpdates, switchForceOffline, switchVulcanDebugging);
    }
    // Reached only through a break; getResourceName turns the numeric id into its
    // package:type/entry name, e.g. an absent save button gives com.bradalia.luna:id/button_save.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing required view is reported as an unchecked NullPointerException at bind time rather
    // than as a null field later.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
