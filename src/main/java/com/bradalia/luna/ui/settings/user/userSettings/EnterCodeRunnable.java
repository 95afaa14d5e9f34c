/*
 * Shows the phone code-entry step and is posted to the UI thread by
 * UserSettingsActivity.promptPhoneCode once a code request succeeds. It first shows a notice
 * naming the target number. It then builds a dialog with submit, resend and cancel buttons, and
 * their presses go to an EnterCodeCallback holding this runnable.
 */
package com.bradalia.luna.ui.settings.user.userSettings;

import android.graphics.Color;
import android.text.InputType;
import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.luna.R;
import com.bradalia.luna.utils.libextensions.Lunabar;

/**
 * Shows the dialog for entering the verification code sent to a phone number.
 */
public class EnterCodeRunnable implements Runnable {
        public final UserSettingsActivity activity;
        /**
         * The number in the "+" country code plus national number form built by handlePhoneEntry,
         * for example "+442079460000". It is reused unchanged for resending and validating.
         */
        public final String target;

        public EnterCodeRunnable(UserSettingsActivity activity, String target) {
            this.activity = activity;
            this.target = target;
        }

        @Override
        public void run() {
            Lunabar.with(activity.coordinatorLayout)
                    .message(activity.getString(R.string.validation_code_sent_from_settings, target))
                    .duration(0)
                    .show();
            MaterialDialog dialog = new MaterialDialog.Builder(activity)
                    .title(R.string.enter_code)
                    .customView(R.layout.luna_gray_entry_field, false)
                    .positiveText(R.string.submit)
                    .neutralText(R.string.all_resend)
                    .negativeText(R.string.all_cancel)
                    .backgroundColor(Color.WHITE)
                    .callback(new EnterCodeCallback(this))
                    .build();
            // The field is looked up after build() and configured before show(), so it appears
            // already limited to digits and carrying its hint.
            EditText etCode = (EditText) dialog.getCustomView().findViewById(R.id.entry_field);
            etCode.setInputType(InputType.TYPE_CLASS_NUMBER);
            etCode.setHint(R.string.verification_code);
            dialog.show();
        }
    }
