/*
 * Restricts input to digits and at most PIN_LENGTH characters. After every text change, it calls
 * the listener with the whole text when the length is exactly PIN_LENGTH.
 */
package com.bradalia.luna.commons.libextensions;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * A numeric field for a verification code of {@link #PIN_LENGTH} digits. The listener is told
 * once the last digit is typed.
 */
public class PinEntryView extends AppCompatEditText {

    public static final int PIN_LENGTH = 6;

    public interface OnPinEnteredListener {
        void onPinEntered(String pin);
    }

    private OnPinEnteredListener onPinEnteredListener;

    public PinEntryView(Context context) {
        this(context, null);
    }

    public PinEntryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // LengthFilter keeps only what fits. For example, pasting 1234567 into an empty field
        // leaves 123456, which then reaches the listener.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(PIN_LENGTH)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires on any change that leaves six characters, including setText and deleting
                // then retyping the last digit, so the listener can be called more than once. With
                // no listener set, nothing happens.
                if (onPinEnteredListener != null && s.length() == PIN_LENGTH) {
                    onPinEnteredListener.onPinEntered(s.toString());
                }
            }
        });
    }

    public void setOnPinEnteredListener(OnPinEnteredListener listener) {
        onPinEnteredListener = listener;
    }

    public void clearText() {
        // Empty text has length 0, so this never triggers the listener.
        setText("");
    }
}
