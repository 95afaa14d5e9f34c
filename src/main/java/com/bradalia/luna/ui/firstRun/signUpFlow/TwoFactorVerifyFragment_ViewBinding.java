/*
 * Looks up the code step's views in the fragment's root view, fills the fragment's fields and
 * attaches one click listener, keeping its view so that unbind can detach it. A missing or
 * mistyped view throws IllegalStateException naming the field. Unbind may run only once.
 */
package com.bradalia.luna.ui.firstRun.signUpFlow;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradalia.luna.R;
import com.bradalia.luna.commons.libextensions.PinEntryView;

/**
 * Binds the code step's views; the "no code" text goes to noCodeClick. Unbind detaches the
 * listener.
 */
public class TwoFactorVerifyFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind; a second unbind sees that and throws.
   */
  public TwoFactorVerifyFragment target;

  /**
   * Held here because unbind nulls the fragment's noCodeText before it detaches the listener.
   */
  public View noCodeView;

  @UiThread
  public TwoFactorVerifyFragment_ViewBinding(final TwoFactorVerifyFragment target, View source) {
    this.target = target;

    View view;
    // The pin field's type is the app's own PinEntryView, so the layout must use that class at
    // this id.
    target.pinView = Utils.findRequiredViewAsType(source, R.id.signup_twofactor_pin, "field 'pinView'", PinEntryView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.signup_twofactor_progress, "field 'progress'", ProgressBar.class);
    // One lookup feeds both the noCodeText field and the listener; the description quotes both for
    // the error message.
    view = Utils.findRequiredView(source, R.id.signup_twofactor_nocode, "field 'noCodeText' and method 'noCodeClick'");
    target.noCodeText = Utils.castView(view, R.id.signup_twofactor_nocode, "field 'noCodeText'", TextView.class);
    noCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // noCodeClick takes no argument, so the clicked view is dropped; quick repeated taps reach
        // it once.
        target.noCodeClick();
      }
    });
    // Lookup order has no effect; every view must exist before the constructor returns.
    target.twofactorMessage = Utils.findRequiredViewAsType(source, R.id.signup_twofactor_text, "field 'twofactorMessage'", TextView.class);
    target.instructionView = Utils.findRequiredViewAsType(source, R.id.signup_twofactor_instructions, "field 'instructionView'", TextView.class);
    target.countdownMills = Utils.findRequiredViewAsType(source, R.id.signup_twofactor_countdown, "field 'countdownMills'", TextView.class);
    target.progressCounter = Utils.findRequiredViewAsType(source, R.id.signup_twofactor_counter, "field 'progressCounter'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.pinView = null;
    target.progress = null;
    target.noCodeText = null;
    target.twofactorMessage = null;
    target.instructionView = null;
    target.countdownMills = null;
    target.progressCounter = null;
    target = null;

    // Detached last, through the kept view, after the fragment's fields are cleared.
    noCodeView.setOnClickListener(null);
    noCodeView = null;
  }
}
