/*
 * Looks up the views of the identifier-collection screen in a root view, stores them in the
 * fragment's fields, and attaches click handlers to the mode switch and continue buttons. The
 * constructor does all the binding at once and fails on the first required view that is missing or
 * of the wrong type. unbind reverses it and may run only once, clearing the fragment's view fields
 * and both click handlers.
 */
package com.bradalia.luna.ui.firstRun.forgotPasswordFlow;

import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradalia.luna.R;

public class IdentifierCollectFragment_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; a null value marks the bindings as cleared.
   */
  public IdentifierCollectFragment target;

  /**
   * Kept so unbind can remove the click listener that was set on this view.
   */
  public View switchModeView;

  public View continueView;

  @UiThread
  public IdentifierCollectFragment_ViewBinding(final IdentifierCollectFragment target,
      View source) {
    this.target = target;

    View view;
    target.phoneContainer = Utils.findRequiredViewAsType(source, R.id.signup_flow_phone_container, "field 'phoneContainer'", RelativeLayout.class);
    target.phoneNumberField = Utils.findRequiredViewAsType(source, R.id.signup_flow_phone_container_phone_entry, "field 'phoneNumberField'", EditText.class);
    target.countryPicker = Utils.findRequiredViewAsType(source, R.id.signup_flow_phone_container_country_code_container, "field 'countryPicker'", RelativeLayout.class);
    target.countryCodeField = Utils.findRequiredViewAsType(source, R.id.signup_flow_phone_container_country_code_text, "field 'countryCodeField'", TextView.class);
    target.messageField = Utils.findRequiredViewAsType(source, R.id.signup_flow_mobile_number_prompt, "field 'messageField'", TextView.class);
    target.emailField = Utils.findRequiredViewAsType(source, R.id.signup_flow_email_entry, "field 'emailField'", EditText.class);
    // One lookup serves both the switchModeText field and the click handler, so the same view
    // object is cast and also kept in switchModeView.
    view = Utils.findRequiredView(source, R.id.signup_flow_switch_mode, "field 'switchModeText' and method 'switchForgotPasswordMode'");
    target.switchModeText = Utils.castView(view, R.id.signup_flow_switch_mode, "field 'switchModeText'", TextView.class);
    switchModeView = view;
    // ButterKnife's debounced listener, so a quick double tap does not call
    // switchForgotPasswordMode twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.switchForgotPasswordMode();
      }
    });
    target.spinner = Utils.findRequiredViewAsType(source, R.id.identifier_collect_spinner, "field 'spinner'", ProgressBar.class);
    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinatorLayout_f, "field 'coordinatorLayout'", CoordinatorLayout.class);
    // Only a click handler is bound here; no fragment field holds this continue button, so the
    // binding keeps its own reference for unbind.
    view = Utils.findRequiredView(source, R.id.signup_flow_phone_collection_continue, "method 'validatePhone'");
    continueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.validatePhone();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    IdentifierCollectFragment target = this.target;
    // Because target is cleared first, a second unbind call reaches this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.phoneContainer = null;
    target.phoneNumberField = null;
    target.countryPicker = null;
    target.countryCodeField = null;
    target.messageField = null;
    target.emailField = null;
    target.switchModeText = null;
    target.spinner = null;
    target.coordinatorLayout = null;

    // Removing the listeners drops the anonymous classes that hold the fragment, so the views no
    // longer reference it.
    switchModeView.setOnClickListener(null);
    switchModeView = null;
    continueView.setOnClickListener(null);
    continueView = null;
  }
}
