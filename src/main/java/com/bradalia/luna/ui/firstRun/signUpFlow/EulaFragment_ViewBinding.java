/*
 * Connects EulaFragment to its inflated layout. The constructor finds each required view by id,
 * casts it into the fragment's fields, and routes taps on the agree container to
 * userAgreesToMyTerms. unbind clears those fields and the listener, and may run only once.
 */
package com.bradalia.luna.ui.firstRun.signUpFlow;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradalia.luna.R;

public class EulaFragment_ViewBinding implements Unbinder {
  public EulaFragment target;

  public View agreeContainerView;

  @UiThread
  public EulaFragment_ViewBinding(final EulaFragment target, View source) {
    this.target = target;

    View view;
    target.background = Utils.findRequiredViewAsType(source, R.id.signup_flow_eula_background, "field 'background'", ImageView.class);
    target.privacyPolicyTextView = Utils.findRequiredViewAsType(source, R.id.eula_privacy_policy, "field 'privacyPolicyTextView'", TextView.class);
    target.termsOfServiceTextView = Utils.findRequiredViewAsType(source, R.id.eula_terms_of_service, "field 'termsOfServiceTextView'", TextView.class);
    target.licenseAgreementTextView = Utils.findRequiredViewAsType(source, R.id.eula_license_agreement, "field 'licenseAgreementTextView'", TextView.class);
    target.headerMessage = Utils.findRequiredViewAsType(source, R.id.eula_header_textview, "field 'headerMessage'", TextView.class);
    target.bodyMessage = Utils.findRequiredViewAsType(source, R.id.eula_body_textview, "field 'bodyMessage'", TextView.class);
    // The agree container has no field on the fragment, so the view is held here only so that
    // unbind can detach its listener.
    view = Utils.findRequiredView(source, R.id.signup_flow_eula_agree_container, "method 'userAgreesToMyTerms'");
    agreeContainerView = view;
    // Debouncing drops rapid repeat taps, on top of the fragment's own agreed flag.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.userAgreesToMyTerms();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EulaFragment target = this.target;
    // Calling unbind again after the bindings were cleared throws instead of silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

        target.background = null;
    target.privacyPolicyTextView = null;
    target.termsOfServiceTextView = null;
    target.licenseAgreementTextView = null;
    target.headerMessage = null;
    target.bodyMessage = null;

    // Removing the listener keeps a stale view from calling userAgreesToMyTerms on the fragment.
    agreeContainerView.setOnClickListener(null);
    agreeContainerView = null;
  }
}
