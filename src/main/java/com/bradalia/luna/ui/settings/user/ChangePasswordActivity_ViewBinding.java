/*
 * Connects ChangePasswordActivity's annotated fields to views looked up in its window and wires
 * two click handlers, one to changePassword and one to userPressedX, through debouncing listeners.
 * The constructor runs every lookup in turn, and a missing or mistyped view fails binding at that
 * point. unbind reverses the work: it nulls each field, removes both listeners and marks the
 * binding as cleared, so a second call throws.
 */
package com.bradalia.luna.ui.settings.user;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradalia.luna.R;

public class ChangePasswordActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which also serves as the marker that the bindings are already cleared.
   */
  private ChangePasswordActivity target;

  /**
   * Kept only so unbind can remove its click listener.
   */
  private View saveChangesButtonView;

  /**
   * The close button has no field on the activity; this reference exists only for unbind.
   */
  private View closeButtonView;

  @UiThread
  public ChangePasswordActivity_ViewBinding(ChangePasswordActivity target) {
    // Uses the window's decor view as the lookup root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangePasswordActivity_ViewBinding(final ChangePasswordActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is not found or the view has a different type.
    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinatorLayout_a, "field 'coordinatorLayout'", CoordinatorLayout.class);
    target.passwordField = Utils.findRequiredViewAsType(source, R.id.change_pass_new_pass_field, "field 'passwordField'", EditText.class);
    target.confirmPasswordField = Utils.findRequiredViewAsType(source, R.id.change_pass_confirm_new_pass_field, "field 'confirmPasswordField'", EditText.class);
    target.passwordsMatchView = Utils.findRequiredViewAsType(source, R.id.change_pass_password_matched_container, "field 'passwordsMatchView'", RelativeLayout.class);
    target.passwordMatchesColor = Utils.findRequiredView(source, R.id.change_pass_password_matches_color, "field 'passwordMatchesColor'");
    target.passwordStrengthContainer = Utils.findRequiredViewAsType(source, R.id.change_pass_password_strength_container, "field 'passwordStrengthContainer'", RelativeLayout.class);
    target.passwordStrengthColor = Utils.findRequiredView(source, R.id.change_pass_password_strength_color, "field 'passwordStrengthColor'");
    target.passwordStrengthField = Utils.findRequiredViewAsType(source, R.id.change_pass_password_strength_text, "field 'passwordStrengthField'", TextView.class);
    // One lookup serves both the field and the click binding. The view is cast for the field and
    // kept raw for the listener.
    view = Utils.findRequiredView(source, R.id.change_pass_action_bar_right_button, "field 'saveChangesButton' and method 'changePassword'");
    target.saveChangesButton = Utils.castView(view, R.id.change_pass_action_bar_right_button, "field 'saveChangesButton'", FrameLayout.class);
    saveChangesButtonView = view;
    // The debouncing listener drops rapid repeat clicks, so changePassword is not called twice for
    // one double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.changePassword();
      }
    });
    target.lengthTextView = Utils.findRequiredViewAsType(source, R.id.change_pass_password_length_text, "field 'lengthTextView'", TextView.class);
    target.lowercaseTextView = Utils.findRequiredViewAsType(source, R.id.change_pass_password_lowercase_text, "field 'lowercaseTextView'", TextView.class);
    target.uppercaseTextView = Utils.findRequiredViewAsType(source, R.id.change_pass_password_uppercase_text, "field 'uppercaseTextView'", TextView.class);
    target.numberTextView = Utils.findRequiredViewAsType(source, R.id.change_pass_password_number_text, "field 'numberTextView'", TextView.class);
    target.specialCharacterTextView = Utils.findRequiredViewAsType(source, R.id.change_pass_password_special_character_text, "field 'specialCharacterTextView'", TextView.class);
    target.passwordsMatchTextView = Utils.findRequiredViewAsType(source, R.id.change_pass_password_matches_text, "field 'passwordsMatchTextView'", TextView.class);
    target.passwordRules = Utils.findRequiredViewAsType(source, R.id.password_rules, "field 'passwordRules'", TextView.class);
    target.saveChangesTextButton = Utils.findRequiredViewAsType(source, R.id.save_password, "field 'saveChangesTextButton'", TextView.class);
    view = Utils.findRequiredView(source, R.id.change_pass_action_bar_button, "method 'userPressedX'");
    closeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.userPressedX();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangePasswordActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views.
    target.coordinatorLayout = null;
    target.passwordField = null;
    target.confirmPasswordField = null;
    target.passwordsMatchView = null;
    target.passwordMatchesColor = null;
    target.passwordStrengthContainer = null;
    target.passwordStrengthColor = null;
    target.passwordStrengthField = null;
    target.saveChangesButton = null;
    target.lengthTextView = null;
    target.lowercaseTextView = null;
    target.uppercaseTextView = null;
    target.numberTextView = null;
    target.specialCharacterTextView = null;
    target.passwordsMatchTextView = null;
    target.passwordRules = null;
    target.saveChangesTextButton = null;

    // Clears whatever listener is now on the save view, including one the activity may have set
    // over this binding's listener.
    saveChangesButtonView.setOnClickListener(null);
    saveChangesButtonView = null;
    closeButtonView.setOnClickListener(null);
    closeButtonView = null;
  }
}
