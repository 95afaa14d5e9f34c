/*
 * Wires the signup user-info fragment's layout to its fields and handlers, and undoes that wiring
 * later. The constructor looks up each required view by id, stores it in the fragment, and
 * attaches listeners that forward text changes, keyboard actions, clicks and check changes to
 * fragment methods. It also reads three colours once. Each view that gets a listener, and each
 * text watcher, is kept here so that unbind can detach exactly those objects and then clear the
 * fragment's view fields. unbind may run only once per binding.
 */
package com.bradalia.luna.ui.firstRun.signUpFlow;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradalia.luna.R;
import com.bradalia.luna.ui.widgets.passwords.PasswordRulesView;
import com.google.android.material.textfield.TextInputLayout;

public class SignupUserInfoFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  public SignupUserInfoFragment target;

  /**
   * The view and watcher are kept in pairs, because removeTextChangedListener only removes the
   * exact instance that was added.
   */
  public View firstNameSource;

  public TextWatcher firstNameWatcher;

  public View lastNameSource;

  public TextWatcher lastNameWatcher;

  public View emailSource;

  public TextWatcher emailWatcher;

  public View phoneNumberSource;

  public TextWatcher phoneNumberWatcher;

  public View wechatSource;

  public View checkBoxSource;

  public View nextSource;

  public View countryCodeSource;

  public View passwordSource;

  public TextWatcher passwordWatcher;

  /**
   * Must run on the UI thread, after source is inflated. findRequiredView throws if an id is
   * absent, and castView throws on a type mismatch, using the quoted description in the message.
   */
  @UiThread
  public SignupUserInfoFragment_ViewBinding(final SignupUserInfoFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.signup_userinfo_firstname, "field 'firstNameInputLayout'");
    target.firstNameInputLayout = Utils.castView(view, R.id.signup_userinfo_firstname, "field 'firstNameInputLayout'", TextInputLayout.class);
    // The same view fills the field and carries the watcher, so the fragment's EditText and the
    // one that fires onFirstNameEdit are always the same view.
    view = Utils.findRequiredView(source, R.id.signup_userinfo_firstname_inner, "field 'firstNameView' and method 'onFirstNameEdit'");
    target.firstNameView = Utils.castView(view, R.id.signup_userinfo_firstname_inner, "field 'firstNameView'", EditText.class);
    firstNameSource = view;
    // Only afterTextChanged forwards, so the fragment sees the final Editable after each edit and
    // nothing before or during it.
    firstNameWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        target.onFirstNameEdit(editable);
      }
    };
    ((TextView) view).addTextChangedListener(firstNameWatcher);
    view = Utils.findRequiredView(source, R.id.signup_userinfo_lastname, "field 'lastNameInputLayout'");
    target.lastNameInputLayout = Utils.castView(view, R.id.signup_userinfo_lastname, "field 'lastNameInputLayout'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.signup_userinfo_lastname_inner, "field 'lastNameView' and method 'onLastNameEdit'");
    target.lastNameView = Utils.castView(view, R.id.signup_userinfo_lastname_inner, "field 'lastNameView'", EditText.class);
    lastNameSource = view;
    lastNameWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        target.onLastNameEdit(editable);
      }
    };
    ((TextView) view).addTextChangedListener(lastNameWatcher);
    view = Utils.findRequiredView(source, R.id.signup_userinfo_email, "field 'emailInputLayout'");
    target.emailInputLayout = Utils.castView(view, R.id.signup_userinfo_email, "field 'emailInputLayout'", TextInputLayout.class);
    // The email box gets both an editor-action listener and a text watcher, and both are detached
    // separately in unbind.
    view = Utils.findRequiredView(source, R.id.signup_userinfo_email_inner, "field 'emailView', method 'onEditAction', and method 'onEmailEdit'");
    target.emailView = Utils.castView(view, R.id.signup_userinfo_email_inner, "field 'emailView'", EditText.class);
    emailSource = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        // Only actionId is passed on, and the KeyEvent is dropped. The fragment's boolean result
        // tells the platform whether the action was consumed.
        return target.onEditAction(actionId);
      }
    });
    emailWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        target.onEmailEdit(editable);
      }
    };
    ((TextView) view).addTextChangedListener(emailWatcher);
    // The rules view gets no listener here, so the fragment must update it itself, presumably from
    // onPasswordEdit.
    view = Utils.findRequiredView(source, R.id.password_rule_view, "field 'passwordRulesView'");
    target.passwordRulesView = Utils.castView(view, R.id.password_rule_view, "field 'passwordRulesView'", PasswordRulesView.class);
    view = Utils.findRequiredView(source, R.id.signup_userinfo_phone_container_country_code_text, "field 'countryCodeField'");
    target.countryCodeField = Utils.castView(view, R.id.signup_userinfo_phone_container_country_code_text, "field 'countryCodeField'", TextView.class);
    view = Utils.findRequiredView(source, R.id.signup_userinfo_phone_container_phone_entry, "field 'phoneNumberField', method 'onEditAction', method 'onPhoneBeforeChanged', and method 'onPhoneNumberEdit'");
    target.phoneNumberField = Utils.castView(view, R.id.signup_userinfo_phone_container_phone_entry, "field 'phoneNumberField'", EditText.class);
    phoneNumberSource = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        return target.onEditAction(actionId);
      }
    });
    // The phone watcher is the only one that forwards beforeTextChanged. It hands the fragment the
    // old text and the range about to be replaced, for example start 3, count 0, after 1 for one
    // digit typed at position 3, before afterTextChanged reports the result.
    phoneNumberWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
        target.onPhoneBeforeChanged(text, start, count, after);
      }

      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        target.onPhoneNumberEdit(editable);
      }
    };
    ((TextView) view).addTextChangedListener(phoneNumberWatcher);
    view = Utils.findRequiredView(source, R.id.signup_userinfo_eula, "field 'eulaText'");
    target.eulaText = Utils.castView(view, R.id.signup_userinfo_eula, "field 'eulaText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.signup_wechat, "field 'wechatView' and method 'onWechatClick'");
    target.wechatView = Utils.castView(view, R.id.signup_wechat, "field 'wechatView'", ImageView.class);
    wechatSource = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap calls onWechatClick
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onWechatClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.create_account_spinner, "field 'spinner'");
    target.spinner = Utils.castView(view, R.id.create_account_spinner, "field 'spinner'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.checkbox_again, "field 'mcheckBox' and method 'checkBox'");
    target.mcheckBox = Utils.castView(view, R.id.checkbox_again, "field 'mcheckBox'", CheckBox.class);
    checkBoxSource = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean checked) {
        target.checkBox(button, checked);
      }
    });
    view = Utils.findRequiredView(source, R.id.coordinatorLayout_a, "field 'coordinatorLayout'");
    target.coordinatorLayout = Utils.castView(view, R.id.coordinatorLayout_a, "field 'coordinatorLayout'", CoordinatorLayout.class);
    view = Utils.findRequiredView(source, R.id.signup_userinfo_next, "field 'signupUserinfoNext' and method 'validate'");
    target.signupUserinfoNext = Utils.castView(view, R.id.signup_userinfo_next, "field 'signupUserinfoNext'", TextView.class);
    nextSource = view;
    // The Next button passes the clicked view to validate. As with the other click targets, it is
    // debounced against repeated taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.validate(clicked);
      }
    });
    // Only the container gets a click handler. The country-code text inside it is bound separately
    // as countryCodeField and has no listener.
    view = Utils.findRequiredView(source, R.id.signup_userinfo_phone_container_country_code_container, "method 'onCountryCodeClick'");
    countryCodeSource = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onCountryCodeClick();
      }
    });
    // The password field is not stored on the fragment. The fragment reaches it only through these
    // callbacks. Email, phone and password all share onEditAction.
    view = Utils.findRequiredView(source, R.id.edit_text_password, "method 'onEditAction' and method 'onPasswordEdit'");
    passwordSource = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        return target.onEditAction(actionId);
      }
    });
    passwordWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        // castParam checks that the Editable is a CharSequence before passing it on. An Editable
        // always is one, so the check passes here.
        target.onPasswordEdit(Utils.<CharSequence>castParam(editable, "afterTextChanged", 0, "onPasswordEdit", 0, CharSequence.class));
      }
    };
    ((TextView) view).addTextChangedListener(passwordWatcher);
    // The colours are read once, at bind time, from the view's context. Context.getColor needs API
    // 23 or later, and unbind leaves these int fields unchanged.
    Context context = source.getContext();
    target.augRedColor = context.getColor(R.color.aug_red);
    target.augGreenColor = context.getColor(R.color.aug_green);
    target.augOrangeColor = context.getColor(R.color.flush_orange);
  }

  /**
   * Detaches listeners and clears references so the fragment holds no views after its view
   * hierarchy is gone. A second call throws IllegalStateException.
   */
  @Override
  @CallSuper
  public void unbind() {
    SignupUserInfoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before any other work, so even if a later step throws, the binding
    // counts as unbound.
    this.target = null;

    // Only fields set by the constructor are nulled. After this, fragment code that touches these
    // views will hit null.
    target.firstNameInputLayout = null;
    target.firstNameView = null;
    target.lastNameInputLayout = null;
    target.lastNameView = null;
    target.emailInputLayout = null;
    target.emailView = null;
    target.passwordRulesView = null;
    target.countryCodeField = null;
    target.phoneNumberField = null;
    target.eulaText = null;
    target.wechatView = null;
    target.spinner = null;
    target.mcheckBox = null;
    target.coordinatorLayout = null;
    target.signupUserinfoNext = null;

    ((TextView) firstNameSource).removeTextChangedListener(firstNameWatcher);
    firstNameWatcher = null;
    firstNameSource = null;
    ((TextView) lastNameSource).removeTextChangedListener(lastNameWatcher);
    lastNameWatcher = null;
    lastNameSource = null;
    ((TextView) emailSource).setOnEditorActionListener(null);
    ((TextView) emailSource).removeTextChangedListener(emailWatcher);
    emailWatcher = null;
    emailSource = null;
    ((TextView) phoneNumberSource).setOnEditorActionListener(null);
    ((TextView) phoneNumberSource).removeTextChangedListener(phoneNumberWatcher);
    phoneNumberWatcher = null;
    phoneNumberSource = null;
    // Click and check listeners are replaced with null. This also removes any listener the
    // fragment may have set on these views itself.
    wechatSource.setOnClickListener(null);
    wechatSource = null;
    ((CompoundButton) checkBoxSource).setOnCheckedChangeListener(null);
    checkBoxSource = null;
    nextSource.setOnClickListener(null);
    nextSource = null;
    countryCodeSource.setOnClickListener(null);
    countryCodeSource = null;
    ((TextView) passwordSource).setOnEditorActionListener(null);
    ((TextView) passwordSource).removeTextChangedListener(passwordWatcher);
    passwordWatcher = null;
    passwordSource = null;
  }
}
