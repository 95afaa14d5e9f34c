/*
 * Binds the views of the fragment_signup_userinfo layout to typed final fields, so callers reach
 * each widget directly instead of searching by id. Either inflate method builds the view tree and
 * passes its root to bind. bind looks up seventeen ids under that root in a fixed order and, when
 * all are present, hands them with the root to the constructor. If any lookup returns null, bind
 * throws a NullPointerException naming the first missing id, so bind never builds a binding with a
 * missing view. The instance holds no state beyond these references, each set once.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.bradalia.luna.ui.widgets.passwords.PasswordRulesView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class FragmentSignupUserinfoBinding implements ViewBinding {
  /**
   * The root of the inflated layout and the same reference getRoot returns; through the cast in
   * bind it is also stored in coordinatorLayoutA.
   */
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final CheckBox checkboxAgain;

  /**
   * Not looked up by id: bind fills it by casting rootView, so for a binding built by bind it is
   * the same object as rootView.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayoutA;

  @NonNull
  public final ProgressBar createAccountSpinner;

  @NonNull
  public final PasswordRulesView passwordRuleView;

  @NonNull
  public final TextInputLayout signupUserinfoEmail;

  /**
   * Found by its own id rather than taken from signupUserinfoEmail, so a view with that id must
   * exist somewhere under the root; the same holds for the firstname and lastname inner fields.
   */
  @NonNull
  public final TextInputEditText signupUserinfoEmailInner;

  @NonNull
  public final TextView signupUserinfoEula;

  @NonNull
  public final TextInputLayout signupUserinfoFirstname;

  @NonNull
  public final TextInputEditText signupUserinfoFirstnameInner;

  @NonNull
  public final TextInputLayout signupUserinfoLastname;

  @NonNull
  public final TextInputEditText signupUserinfoLastnameInner;

  @NonNull
  public final TextView signupUserinfoNext;

  @NonNull
  public final LinearLayout signupUserinfoPhoneContainer;

  @NonNull
  public final LinearLayout signupUserinfoPhoneContainerCountryCodeContainer;

  @NonNull
  public final TextView signupUserinfoPhoneContainerCountryCodeText;

  @NonNull
  public final View signupUserinfoPhoneContainerDivider;

  @NonNull
  public final EditText signupUserinfoPhoneContainerPhoneEntry;

  @NonNull
  public final ImageView signupWechat;

  public FragmentSignupUserinfoBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CheckBox checkboxAgain, @NonNull CoordinatorLayout coordinatorLayoutA,
      @NonNull ProgressBar createAccountSpinner, @NonNull PasswordRulesView passwordRuleView,
      @NonNull TextInputLayout signupUserinfoEmail,
      @NonNull TextInputEditText signupUserinfoEmailInner, @NonNull TextView signupUserinfoEula,
      @NonNull TextInputLayout signupUserinfoFirstname,
      @NonNull TextInputEditText signupUserinfoFirstnameInner,
      @NonNull TextInputLayout signupUserinfoLastname,
      @NonNull TextInputEditText signupUserinfoLastnameInner, @NonNull TextView signupUserinfoNext,
      @NonNull LinearLayout signupUserinfoPhoneContainer,
      @NonNull LinearLayout signupUserinfoPhoneContainerCountryCodeContainer,
      @NonNull TextView signupUserinfoPhoneContainerCountryCodeText,
      @NonNull View signupUserinfoPhoneContainerDivider,
      @NonNull EditText signupUserinfoPhoneContainerPhoneEntry, @NonNull ImageView signupWechat) {
    this.rootView = rootView;
    this.checkboxAgain = checkboxAgain;
    this.coordinatorLayoutA = coordinatorLayoutA;
    this.createAccountSpinner = createAccountSpinner;
    this.passwordRuleView = passwordRuleView;
    this.signupUserinfoEmail = signupUserinfoEmail;
    this.signupUserinfoEmailInner = signupUserinfoEmailInner;
    this.signupUserinfoEula = signupUserinfoEula;
    this.signupUserinfoFirstname = signupUserinfoFirstname;
    this.signupUserinfoFirstnameInner = signupUserinfoFirstnameInner;
    this.signupUserinfoLastname = signupUserinfoLastname;
    this.signupUserinfoLastnameInner = signupUserinfoLastnameInner;
    this.signupUserinfoNext = signupUserinfoNext;
    this.signupUserinfoPhoneContainer = signupUserinfoPhoneContainer;
    this.signupUserinfoPhoneContainerCountryCodeContainer = signupUserinfoPhoneContainerCountryCodeContainer;
    this.signupUserinfoPhoneContainerCountryCodeText = signupUserinfoPhoneContainerCountryCodeText;
    this.signupUserinfoPhoneContainerDivider = signupUserinfoPhoneContainerDivider;
    this.signupUserinfoPhoneContainerPhoneEntry = signupUserinfoPhoneContainerPhoneEntry;
    this.signupWechat = signupWechat;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSignupUserinfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout attributes are not resolved against any parent
    // and the result is left detached for the caller to attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSignupUserinfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attaching, so inflate returns the layout's own root rather than
    // parent; parent, if given, is still used to build the root's LayoutParams, and the addView
    // below does the attaching.
    View root = inflater.inflate(R.layout.fragment_signup_userinfo, parent, false);
    // parent must be non-null whenever attachToParent is true, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSignupUserinfoBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    // id is declared outside this labeled block so its last value survives a break and can be
    // reported after the block.
    missingId: {
      // Each lookup searches under rootView at any depth, so nested widgets such as the inner text
      // fields are found without going through their containers.
      id = R.id.checkbox_again;
      CheckBox checkboxAgain = ViewBindings.findChildViewById(rootView, id);
      if (checkboxAgain == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a CoordinatorLayout; only the
      // checkbox lookup runs before this, so such a root fails here even if later views are also
      // missing.
      CoordinatorLayout coordinatorLayoutA = (CoordinatorLayout) rootView;

      id = R.id.create_account_spinner;
      ProgressBar createAccountSpinner = ViewBindings.findChildViewById(rootView, id);
      if (createAccountSpinner == null) {
        break missingId;
      }

      id = R.id.password_rule_view;
      PasswordRulesView passwordRuleView = ViewBindings.findChildViewById(rootView, id);
      if (passwordRuleView == null) {
        break missingId;
      }

      id = R.id.signup_userinfo_email;
      TextInputLayout signupUserinfoEmail = ViewBindings.findChildViewById(rootView, id);
      if (signupUserinfoEmail == null) {
        break missingId;
      }

      id = R.id.signup_userinfo_email_inner;
      TextInputEditText signupUserinfoEmailInner = ViewBindings.findChildViewById(rootView, id);
      if (signupUserinfoEmailInner == null) {
        break missingId;
      }

      id = R.id.signup_userinfo_eula;
      TextView signupUserinfoEula = ViewBindings.findChildViewById(rootView, id);
      if (signupUserinfoEula == null) {
        break missingId;
      }

      id = R.id.signup_userinfo_firstname;
      TextInputLayout signupUserinfoFirstname = ViewBindings.findChildViewById(rootView, id);
      if (signupUserinfoFirstname == null) {
        break missingId;
      }

      id = R.id.signup_userinfo_firstname_inner;
      TextInputEditText signupUserinfoFirstnameInner = ViewBindings.findChildViewById(rootView, id);
      if (signupUserinfoFirstnameInner == null) {
        break missingId;
      }

      id = R.id.signup_userinfo_lastname;
      TextInputLayout signupUserinfoLastname = ViewBindings.findChildViewById(rootView, id);
      if (signupUserinfoLastname == null) {
        break missingId;
      }

      id = R.id.signup_userinfo_lastname_inner;
      TextInputEditText signupUserinfoLastnameInner = ViewBindings.findChildViewById(rootView, id);
      if (signupUserinfoLastnameInner == null) {
        break missingId;
      }

      id = R.id.signup_userinfo_next;
      TextView signupUserinfoNext = ViewBindings.findChildViewById(rootView, id);
      if (signupUserinfoNext == null) {
        break missingId;
      }

      id = R.id.signup_userinfo_phone_container;
      LinearLayout signupUserinfoPhoneContainer = ViewBindings.findChildViewById(rootView, id);
      if (signupUserinfoPhoneContainer == null) {
        break missingId;
      }

      id = R.id.signup_userinfo_phone_container_country_code_container;
      LinearLayout signupUserinfoPhoneContainerCountryCodeContainer = ViewBindings.findChildViewById(rootView, id);
      if (signupUserinfoPhoneContainerCountryCodeContainer == null) {
        break missingId;
      }

      id = R.id.signup_userinfo_phone_container_country_code_text;
      TextView signupUserinfoPhoneContainerCountryCodeText = ViewBindings.findChildViewById(rootView, id);
      if (signupUserinfoPhoneContainerCountryCodeText == null) {
        break missingId;
      }

      id = R.id.signup_userinfo_phone_container_divider;
      View signupUserinfoPhoneContainerDivider = ViewBindings.findChildViewById(rootView, id);
      if (signupUserinfoPhoneContainerDivider == null) {
        break missingId;
      }

      id = R.id.signup_userinfo_phone_container_phone_entry;
      EditText signupUserinfoPhoneContainerPhoneEntry = ViewBindings.findChildViewById(rootView, id);
      if (signupUserinfoPhoneContainerPhoneEntry == null) {
        break missingId;
      }

      id = R.id.signup_wechat;
      ImageView signupWechat = ViewBindings.findChildViewById(rootView, id);
      if (signupWechat == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups succeeded; the root is cast again to fill the
      // rootView parameter.
      return new FragmentSignupUserinfoBinding((CoordinatorLayout) rootView, checkboxAgain,
          coordinatorLayoutA, createAccountSpinner, passwordRuleView, signupUserinfoEmail,
          signupUserinfoEmailInner, signupUserinfoEula, signupUserinfoFirstname,
          signupUserinfoFirstnameInner, signupUserinfoLastname, signupUserinfoLastnameInner,
          signupUserinfoNext, signupUserinfoPhoneContainer,
          signupUserinfoPhoneContainerCountryCodeContainer,
          signupUserinfoPhoneContainerCountryCodeText, signupUserinfoPhoneContainerDivider,
          signupUserinfoPhoneContainerPhoneEntry, signupWechat);
    }
    // Example: if checkbox_again is present but create_account_spinner is not, id still holds
    // R.id.create_account_spinner, so the message ends with that resource's full name, in
    // package:id/create_account_spinner form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
