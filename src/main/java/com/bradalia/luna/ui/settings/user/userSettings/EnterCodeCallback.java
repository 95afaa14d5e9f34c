/*
 * Handles the buttons of the phone verification-code dialog that EnterCodeRunnable builds. Resend
 * asks the activity to send a new code to the same target. Submit reads the typed code and asks
 * the activity to validate it.
 */
package com.bradalia.luna.ui.settings.user.userSettings;

import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.luna.R;

public class EnterCodeCallback extends MaterialDialog.ButtonCallback {
        /**
         * Gives access to the activity that does the network work and to the phone number the code
         * was sent to.
         */
        public final EnterCodeRunnable runnable;

        public EnterCodeCallback(EnterCodeRunnable runnable) {
            this.runnable = runnable;
        }

        @Override
        public void onNegative(MaterialDialog dialog) {
            super.onNegative(dialog);
        }

        @Override
        public void onNeutral(MaterialDialog dialog) {
            super.onNeutral(dialog);
            UserSettingsActivity.LOG.debug("Resending code to {}", runnable.target);
            runnable.activity.sendPhoneCode(runnable.target);
        }

        @Override
        public void onPositive(MaterialDialog dialog) {
            // The entry field comes from the custom layout that EnterCodeRunnable set to numeric
            // input before the dialog was shown.
            EditText etCode = (EditText) dialog.getCustomView().findViewById(R.id.entry_field);
            String code = etCode.getText().toString();
            runnable.activity.validatePhone(runnable.target, code);
        }
    }
