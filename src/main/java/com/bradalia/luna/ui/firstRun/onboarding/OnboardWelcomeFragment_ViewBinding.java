/*
 * Wires two buttons in the welcome layout to the fragment: the invited button calls
 * onOnboardButtonClick with the clicked view, and the sign-in button calls onSignInClick. The
 * constructor looks up both views by id and fails if either one is missing, then keeps them so
 * that unbind can detach their listeners. Clicks go through ButterKnife's debouncing listener,
 * which ignores a second click that arrives in quick succession.
 */
package com.bradalia.luna.ui.firstRun.onboarding;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradalia.luna.R;

public class OnboardWelcomeFragment_ViewBinding implements Unbinder {
  public OnboardWelcomeFragment target;

  public View welcomeInvitedView;

  public View welcomeSignInView;

  @UiThread
  public OnboardWelcomeFragment_ViewBinding(final OnboardWelcomeFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.welcome_invited, "method 'onOnboardButtonClick'");
    welcomeInvitedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOnboardButtonClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.welcome_sign_in, "method 'onSignInClick'");
    welcomeSignInView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSignInClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // target doubles as the bound flag, so a second call to unbind throws instead of touching
    // views that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    welcomeInvitedView.setOnClickListener(null);
    welcomeInvitedView = null;
    welcomeSignInView.setOnClickListener(null);
    welcomeSignInView = null;
  }
}
