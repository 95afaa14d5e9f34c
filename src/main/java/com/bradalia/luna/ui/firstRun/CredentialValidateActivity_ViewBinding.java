/*
 * Connects CredentialValidateActivity to its layout. The constructor finds each required view by
 * id, casts it, and assigns it to the activity's fields. It also wires the resend and submit
 * containers to resendCode and onSubmitClicked through debouncing click listeners. It keeps the
 * activity and both clickable views so that unbind can later clear those fields and detach the
 * listeners. A second unbind throws.
 */
package com.bradalia.luna.ui.firstRun;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradalia.luna.R;
import com.bradalia.luna.commons.libextensions.PinEntryView;

public class CredentialValidateActivity_ViewBinding implements Unbinder {
  public CredentialValidateActivity target;

  public View resendButtonView;

  public View submitButtonView;

  @UiThread
  public CredentialValidateActivity_ViewBinding(CredentialValidateActivity target) {
    // With only the activity given, views are searched from its window's decor view, so the
    // content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CredentialValidateActivity_ViewBinding(final CredentialValidateActivity target,
      View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has the wrong type; the quoted text
    // names the field in that error.
    target.credentialField = Utils.findRequiredViewAsType(source, R.id.credential_validate_cred_field, "field 'credentialField'", TextView.class);
    target.pinView = Utils.findRequiredViewAsType(source, R.id.credential_validate_textfield, "field 'pinView'", PinEntryView.class);
    target.spinner = Utils.findRequiredViewAsType(source, R.id.credential_validate_spinner, "field 'spinner'", ProgressBar.class);
    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinatorLayout_a, "field 'coordinatorLayout'", CoordinatorLayout.class);
    // The resend container is both a field and a click target, so it is found once as a View, cast
    // to TextView for the field, and kept as a View for unbind.
    view = Utils.findRequiredView(source, R.id.credential_validate_resend_button_container, "field 'resendBtnContainer' and method 'resendCode'");
    target.resendBtnContainer = Utils.castView(view, R.id.credential_validate_resend_button_container, "field 'resendBtnContainer'", TextView.class);
    resendButtonView = view;
    // A debouncing listener ignores clicks that come in quick succession, so a double tap does not
    // start two requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.resendCode();
      }
    });
    view = Utils.findRequiredView(source, R.id.credential_validate_submit_button_container, "method 'onSubmitClicked'");
    submitButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubmitClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CredentialValidateActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so a repeated unbind hits the exception above instead of
    // clearing fields twice.
    this.target = null;

    target.credentialField = null;
    target.pinView = null;
    target.spinner = null;
    target.coordinatorLayout = null;
    target.resendBtnContainer = null;

    // Removing the listeners drops the references to the activity that the anonymous listener
    // classes hold.
    resendButtonView.setOnClickListener(null);
    resendButtonView = null;
    submitButtonView.setOnClickListener(null);
    submitButtonView = null;
  }
}
