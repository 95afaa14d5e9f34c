/*
 * Gives typed access to the views of the fragment_identifier_validate layout, so code can read its
 * fields and set its buttons without calling findViewById itself. The inflate overloads create the
 * layout and then call bind, and bind may also be used on an existing root. bind checks every
 * required child before the constructor runs, so the binding is either complete or never created,
 * and a failure names the first missing id. getRoot returns the root CoordinatorLayout.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.bradalia.luna.R;

public final class FragmentIdentifierValidateBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  /**
   * This is the same CoordinatorLayout as rootView, since bind uses the root view itself for this
   * field instead of looking up a child.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayoutF;

  @NonNull
  public final TextView signupFlowDidntRecieve;

  @NonNull
  public final ProgressBar signupFlowEmailValidateSpinner;

  @NonNull
  public final TextView signupFlowEmailValue;

  @NonNull
  public final EditText signupFlowEnterEmailCodeField;

  @NonNull
  public final TextView signupFlowMobileNumberSentCode;

  @NonNull
  public final TextView signupFlowResendEmailCodeButton;

  @NonNull
  public final TextView signupFlowValidateEmailCodeContinueButton;

  /**
   * Assigns each reference directly, with no null or type checks; bind is what guarantees every
   * argument exists.
   */
  public FragmentIdentifierValidateBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout coordinatorLayoutF, @NonNull TextView signupFlowDidntRecieve,
      @NonNull ProgressBar signupFlowEmailValidateSpinner, @NonNull TextView signupFlowEmailValue,
      @NonNull EditText signupFlowEnterEmailCodeField,
      @NonNull TextView signupFlowMobileNumberSentCode,
      @NonNull TextView signupFlowResendEmailCodeButton,
      @NonNull TextView signupFlowValidateEmailCodeContinueButton) {
    this.rootView = rootView;
    this.coordinatorLayoutF = coordinatorLayoutF;
    this.signupFlowDidntRecieve = signupFlowDidntRecieve;
    this.signupFlowEmailValidateSpinner = signupFlowEmailValidateSpinner;
    this.signupFlowEmailValue = signupFlowEmailValue;
    this.signupFlowEnterEmailCodeField = signupFlowEnterEmailCodeField;
    this.signupFlowMobileNumberSentCode = signupFlowMobileNumberSentCode;
    this.signupFlowResendEmailCodeButton = signupFlowResendEmailCodeButton;
    this.signupFlowValidateEmailCodeContinueButton = signupFlowValidateEmailCodeContinueButton;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentIdentifierValidateBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, so the caller must add getRoot to a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentIdentifierValidateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The last argument is always false so that inflate returns the layout's own root, which bind
    // needs. Attaching is handled separately just below.
    View root = inflater.inflate(R.layout.fragment_identifier_validate, parent, false);
    if (attachToParent) {
      // Passing true with a null parent makes this call throw NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentIdentifierValidateBinding bind(@NonNull View rootView) {
    int id;
    // Before each search, id is set to the view being looked up, so a break out of this labeled
    // block reports exactly that view. The remaining lookups are skipped.
    missingId: {
      // The cast runs before any lookup, so a root that is not a CoordinatorLayout fails with
      // ClassCastException rather than the missing-view exception below.
      CoordinatorLayout coordinatorLayoutF = (CoordinatorLayout) rootView;

      id = R.id.signup_flow_didnt_recieve;
      TextView signupFlowDidntRecieve = rootView.findViewById(id);
      if (signupFlowDidntRecieve == null) {
        break missingId;
      }

      id = R.id.signup_flow_email_validate_spinner;
      ProgressBar signupFlowEmailValidateSpinner = rootView.findViewById(id);
      if (signupFlowEmailValidateSpinner == null) {
        break missingId;
      }

      id = R.id.signup_flow_email_value;
      TextView signupFlowEmailValue = rootView.findViewById(id);
      if (signupFlowEmailValue == null) {
        break missingId;
      }

      id = R.id.signup_flow_enter_email_code_field;
      EditText signupFlowEnterEmailCodeField = rootView.findViewById(id);
      if (signupFlowEnterEmailCodeField == null) {
        break missingId;
      }

      id = R.id.signup_flow_mobile_number_sent_code;
      TextView signupFlowMobileNumberSentCode = rootView.findViewById(id);
      if (signupFlowMobileNumberSentCode == null) {
        break missingId;
      }

      id = R.id.signup_flow_resend_email_code_button;
      TextView signupFlowResendEmailCodeButton = rootView.findViewById(id);
      if (signupFlowResendEmailCodeButton == null) {
        break missingId;
      }

      id = R.id.signup_flow_validate_email_code_continue_button;
      TextView signupFlowValidateEmailCodeContinueButton = rootView.findViewById(id);
      if (signupFlowValidateEmailCodeContinueButton == null) {
        break missingId;
      }

      // Reached only when all seven lookups returned non-null. The root is cast again here, giving
      // the same object as coordinatorLayoutF.
      return new FragmentIdentifierValidateBinding((CoordinatorLayout) rootView,
          coordinatorLayoutF, signupFlowDidntRecieve, signupFlowEmailValidateSpinner,
          signupFlowEmailValue, signupFlowEnterEmailCodeField, signupFlowMobileNumberSentCode,
          signupFlowResendEmailCodeButton, signupFlowValidateEmailCodeContinueButton);
    }
    // For example, if signup_flow_resend_email_code_button is absent, the five lookups before it
    // succeed and id still holds that resource id. The thrown message then names it in
    // package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
