/*
 * Carries an integer error code for a failed entry-code sync, with codes taken from the nested
 * EntryCodeSyncError constants. The companion turns that code into a message resource and shows a
 * MaterialDialog whose negative button finishes the calling activity.
 */
package com.bradalia.luna.system.credential.entrycode

import androidx.fragment.app.FragmentActivity
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.bradalia.luna.R
import java.lang.annotation.Retention
import java.lang.annotation.RetentionPolicy

/**
 * Any Int is accepted at runtime. Only CODE_TAKEN, COMMIT_EXIST_ERROR and NO_LOCK_CONNECTION get
 * their own dialog text.
 */
class EntryCodeSyncException(message: String?, @EntryCodeSyncError val error: Int) :
        IllegalStateException(message) {

    @Retention(RetentionPolicy.RUNTIME)
    annotation class EntryCodeSyncError {
        companion object {
            // The passcode is already in use
            const val CODE_TAKEN = 0

            // Lock commit error
            const val COMMIT_ERROR = 2

            // Lock commit error because the code already exists
            const val COMMIT_EXIST_ERROR = 3
            /**
             * Values are not in declaration order, so match codes by constant rather than by
             * position.
             */
            const val NO_LOCK_CONNECTION = 1
        }
    }

    companion object {
        private const val serialVersionUID = 7703850956916646745L


        /**
         * Returns the dialog after it is already shown, so the caller can keep it and dismiss it
         * later.
         */
        @JvmStatic
        fun showErrorDialog(activity: FragmentActivity, throwable: EntryCodeSyncException): MaterialDialog {
            var content = R.string.entry_code_generic_error
            // COMMIT_ERROR and any unlisted code keep the generic message. For example, error 2
            // shows entry_code_generic_error.
            when (throwable.error) {
                EntryCodeSyncError.CODE_TAKEN -> content = R.string.entry_code_error_code_taken
                EntryCodeSyncError.COMMIT_EXIST_ERROR -> content = R.string.pin_code_exist_content
                EntryCodeSyncError.NO_LOCK_CONNECTION -> content = R.string.entry_code_error_no_lock_connection
            }
            return MaterialDialog.Builder(activity)
                .title(R.string.entry_code_error_title)
                .content(content)
                .positiveText(R.string.all_ok)
                .negativeText(R.string.all_dialog_quit)
                .onNegative { _: MaterialDialog, _: DialogAction -> activity.supportFinishAfterTransition() }
                .show()
        }
    }
}
