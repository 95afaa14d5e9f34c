/*
 * Binds a ManagePinCodeFragment to its inflated layout. The constructor looks up each view by id,
 * stores it in the fragment's fields, and attaches listeners that forward text changes and clicks
 * to fragment methods. The binding keeps its own references to the listened-to views and the text
 * watcher so that unbind can detach exactly those listeners. unbind then nulls the fragment's
 * fields. A binding can be unbound only once.
 */
package com.bradalia.luna.ui.settings.entrycode;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradalia.luna.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public class ManagePinCodeFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which also serves as the marker that the bindings were already cleared.
   */
  public ManagePinCodeFragment target;

  public View pinCodeValueView;

  /**
   * Kept so that unbind can remove this exact watcher instance.
   */
  public TextWatcher pinCodeTextWatcher;

  public View saveButtonView;

  public View deactivateButtonView;

  @UiThread
  public ManagePinCodeFragment_ViewBinding(final ManagePinCodeFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the layout lacks this id. The description names the field and the method so the
    // error points at the binding.
    view = Utils.findRequiredView(source, R.id.manage_pin_value, "field 'pinCodeValue' and method 'onPINChanged'");
    target.pinCodeValue = Utils.castView(view, R.id.manage_pin_value, "field 'pinCodeValue'", TextInputEditText.class);
    pinCodeValueView = view;
    pinCodeTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        // Only afterTextChanged forwards anything. It passes the whole Editable as a CharSequence,
        // so the fragment sees the complete text after each edit.
        target.onPINChanged(Utils.castParam(editable, "afterTextChanged", 0, "onPINChanged", 0, CharSequence.class));
      }
    };
    ((TextView) view).addTextChangedListener(pinCodeTextWatcher);
    target.pinCodeContainer = Utils.findRequiredViewAsType(source, R.id.manage_pin_value_container, "field 'pinCodeContainer'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.manage_pin_save, "field 'saveButton' and method 'saveFlow'");
    target.saveButton = Utils.castView(view, R.id.manage_pin_save, "field 'saveButton'", TextView.class);
    saveButtonView = view;
    // The debouncing listener suppresses rapid repeat clicks, so saveFlow is not started twice by
    // a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The clicked view is cast to TextView because saveFlow takes that type.
        target.saveFlow(Utils.castParam(v, "doClick", 0, "saveFlow", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.manage_pin_deactivate, "field 'deactivateButton' and method 'onDeleteClick'");
    target.deactivateButton = Utils.castView(view, R.id.manage_pin_deactivate, "field 'deactivateButton'", TextView.class);
    deactivateButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDeleteClick(v);
      }
    });
    target.instructionsText = Utils.findRequiredViewAsType(source, R.id.manage_pin_title, "field 'instructionsText'", TextView.class);
    target.pinCodeUserImage = Utils.findRequiredViewAsType(source, R.id.manage_pin_image, "field 'pinCodeUserImage'", ImageView.class);
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.manage_pin_show_entry_code_checkbox, "field 'checkBox'", CheckBox.class);
    target.showEntryCodeTextView = Utils.findRequiredViewAsType(source, R.id.manage_pin_show_enty_code_textView, "field 'showEntryCodeTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ManagePinCodeFragment target = this.target;
    // Clearing target first makes a second unbind call throw instead of detaching the listeners
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pinCodeValue = null;
    target.pinCodeContainer = null;
    target.saveButton = null;
    target.deactivateButton = null;
    target.instructionsText = null;
    target.pinCodeUserImage = null;
    target.checkBox = null;
    target.showEntryCodeTextView = null;

    ((TextView) pinCodeValueView).removeTextChangedListener(pinCodeTextWatcher);
    pinCodeTextWatcher = null;
    pinCodeValueView = null;
    saveButtonView.setOnClickListener(null);
    saveButtonView = null;
    deactivateButtonView.setOnClickListener(null);
    deactivateButtonView = null;
  }
}
