/*
 * Binds the manual serial entry fragment's views and forwards their events to it: editor actions
 * and after-text changes from the input, and clicks on the two buttons. The constructor looks up
 * each required view, casts it, stores it on the fragment and attaches listeners. The views and
 * the watcher it attached are kept in fields so unbind can detach exactly those.
 */
package com.bradalia.luna.ui.setup.barcode;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradalia.luna.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public class ManualSerialNumberEntryFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, which is how a second unbind is detected.
   */
  public ManualSerialNumberEntryFragment target;

  public View serialNumberInputView;

  public TextWatcher serialNumberTextWatcher;

  public View positiveButtonView;

  public View negativeButtonView;

  @UiThread
  public ManualSerialNumberEntryFragment_ViewBinding(final ManualSerialNumberEntryFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws with this description if the id is missing, so a layout without the
    // view fails at bind time rather than later.
    view = Utils.findRequiredView(source, R.id.barcode_scan_manual_input_inner, "field 'serialNumberInput', method 'onDoneClicked', and method 'afterSerialEdited'");
    target.serialNumberInput = Utils.castView(view, R.id.barcode_scan_manual_input_inner, "field 'serialNumberInput'", TextInputEditText.class);
    serialNumberInputView = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        // Only the action id is passed on; the fragment's return value decides whether the action
        // is consumed.
        return target.onDoneClicked(
          p1
        );
      }
    });
    // Only afterTextChanged does anything; the watcher is kept in a field so unbind can remove
    // this same instance.
    serialNumberTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.afterSerialEdited(
          Utils.<CharSequence>castParam(p0, "afterTextChanged", 0, "afterSerialEdited", 0, CharSequence.class)
        );
      }
    };
    ((TextView) view).addTextChangedListener(serialNumberTextWatcher);
    view = Utils.findRequiredView(source, R.id.barcode_scan_manual_positive, "field 'positiveButton' and method 'onContinueClicked'");
    target.positiveButton = Utils.castView(view, R.id.barcode_scan_manual_positive, "field 'positiveButton'", TextView.class);
    positiveButtonView = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been handled, so
    // a quick double tap calls onContinueClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContinueClicked(
        );
      }
    });
    view = Utils.findRequiredView(source, R.id.barcode_scan_manual_negative, "field 'negativeButton' and method 'onSkipClicked'");
    target.negativeButton = Utils.castView(view, R.id.barcode_scan_manual_negative, "field 'negativeButton'", TextView.class);
    negativeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSkipClicked(
        );
      }
    });
    // These two views need only fields, so each is found and cast in one call with no listeners.
    target.instructionsTitle = Utils.findRequiredViewAsType(source, R.id.barcode_scan_manual_instructions_title, "field 'instructionsTitle'", TextView.class);
    target.serialNumContainer = Utils.findRequiredViewAsType(source, R.id.barcode_scan_manual_input, "field 'serialNumContainer'", TextInputLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ManualSerialNumberEntryFragment target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fragment fields are cleared first; listeners are then detached through the views kept here,
    // since the fragment no longer holds references to them.
    target.serialNumberInput = null;
    target.positiveButton = null;
    target.negativeButton = null;
    target.instructionsTitle = null;
    target.serialNumContainer = null;

    ((TextView) serialNumberInputView).setOnEditorActionListener(null);
    ((TextView) serialNumberInputView).removeTextChangedListener(serialNumberTextWatcher);
    serialNumberTextWatcher = null;
    serialNumberInputView = null;
    positiveButtonView.setOnClickListener(null);
    positiveButtonView = null;
    negativeButtonView.setOnClickListener(null);
    negativeButtonView = null;
  }
}
