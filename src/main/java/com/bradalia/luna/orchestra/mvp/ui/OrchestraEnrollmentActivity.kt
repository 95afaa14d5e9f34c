/*
 * Lets a user enroll in Orchestra services once they are shown to own compatible locks. On
 * creation it reads the user id from the launching intent and passes it to the view model. It then
 * hides the content behind a progress bar and starts the compatibility check, whose outcome comes
 * back through the Callbacks methods. A compatible result reveals the content and enroll button,
 * while an incompatible result or a failed check opens a dialog that either finishes the screen or
 * retries the check. Tapping enroll starts enrollment: success returns RESULT_OK and finishes, and
 * failure shows a snackbar and lets the user try again.
 */
package com.bradalia.luna.orchestra.mvp.ui

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.Toast

import androidx.compose.runtime.internal.StabilityInferred
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.ViewModelProviders

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.bradalia.luna.R
import com.bradalia.luna.databinding.ActivityOrchestraEnrollmentBinding
import com.bradalia.luna.orchestra.mvp.ui.intf.OrchestraEnrollmentViewModel
import com.bradalia.luna.orchestra.mvp.ui.intf.OrchestraEnrollmentViewModel.Callbacks
import com.bradalia.luna.orchestra.mvp.ui.intf.OrchestraEnrollmentViewModel.Data
import com.bradalia.luna.ui.main.AbstractNavigationActivity
import com.bradalia.luna.ui.widgets.OrchestraToolbar
import com.bradalia.luna.utils.libextensions.Lunabar
import com.google.android.material.snackbar.Snackbar

import org.slf4j.LoggerFactory

@StabilityInferred(parameters = 0)
class OrchestraEnrollmentActivity : AbstractNavigationActivity(), Callbacks {

    /**
     * The handlers are static functions that take the activity explicitly. The lambdas in the
     * instance methods forward to them with a captured reference to this activity.
     */
    companion object {

        private val logger = LoggerFactory.getLogger(
            OrchestraEnrollmentActivity::class.java.simpleName)

        @JvmStatic
        fun newIntent(context: Context, userId: String): Intent {
            return Intent(context, OrchestraEnrollmentActivity::class.java)
                .putExtra("OptInToOrchestraActivity_userId", userId)
        }

        @JvmStatic
        private fun onEnrollClicked(activity: OrchestraEnrollmentActivity, view: View) {
            // Disabling the tapped button stops repeated taps from starting a second enrollment
            // chain while one is running. onOptInFailure turns it back on, and success finishes
            // the screen.
            view.isEnabled = false
            activity.progressBar.visibility = View.VISIBLE
            activity.viewModel.enrollInOrchestraServices()
        }

        @JvmStatic
        private fun onFailureDialogCancelled(activity: OrchestraEnrollmentActivity,
            di: DialogInterface) {
            di.dismiss()
            activity.dialog = null
            activity.finish()
        }

        private fun onFailureDialogExit(activity: OrchestraEnrollmentActivity,
            dialog: MaterialDialog, which: DialogAction) {
            dialog.dismiss()
            activity.dialog = null
            activity.finish()
        }

        private fun onFailureDialogRetry(activity: OrchestraEnrollmentActivity,
            dialog: MaterialDialog, which: DialogAction) {
            dialog.dismiss()
            activity.dialog = null
            // Retry reruns only the compatibility check, not enrollment, and the progress bar
            // stays as it was. The new outcome arrives again through onUserCompatibility or
            // onCompatibilityCheckFailed.
            activity.viewModel.checkOrchestraCompatibility()
        }

        @JvmStatic
        private fun onNotEligibleDialogCancelled(activity: OrchestraEnrollmentActivity,
            di: DialogInterface) {
            di.dismiss()
            activity.dialog = null
            activity.finish()
        }

        @JvmStatic
        private fun onNotEligibleDialogConfirmed(activity: OrchestraEnrollmentActivity,
            dialog: MaterialDialog, which: DialogAction) {
            dialog.dismiss()
            activity.dialog = null
            activity.finish()
        }

    }

    private lateinit var viewModel: OrchestraEnrollmentViewModel

    private lateinit var rootLayout: CoordinatorLayout
    private lateinit var toolbar: OrchestraToolbar
    private lateinit var enrollButton: Button
    private lateinit var progressBar: ProgressBar
    private lateinit var contentView: View

    /**
     * Holds whichever dialog is currently shown, or null. Every handler clears it after
     * dismissing, so a later dialog can replace it and onDestroy can close it.
     */
    private var dialog: MaterialDialog? = null

    override fun finish() {
        super.finish()
        // Because finish is overridden here, every exit path plays the slide-out animation,
        // including the early returns in onCreate and all the dialog handlers.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
    }

    override fun hideMenuIconNotificationBadge() {
        toolbar.hideNotificationDot()
    }

    public override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
    }

    override fun onCompatibilityCheckFailed(error: Throwable) {
        // Dismissing any earlier dialog first keeps at most one dialog on screen, for example when
        // a retry fails again.
        dialog?.dismiss()

        val activity = this
        dialog = MaterialDialog.Builder(this)
            .title(R.string.orchestra_enrollment_load_locks_failed_title)
            .content(R.string.orchestra_enrollment_load_locks_failed_description)
            .positiveText(R.string.orchestra_enrollment_load_locks_failed_positive_button)
            .negativeText(R.string.orchestra_enrollment_load_locks_failed_negative_button)
            .cancelListener { di -> onFailureDialogCancelled(activity, di) }
            .onPositive { dialog, action -> onFailureDialogRetry(activity, dialog, action) }
            .onNegative { dialog, action -> onFailureDialogExit(activity, dialog, action) }
            .show()
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Lets the layout extend behind the status bar while keeping the system insets stable.
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

        // The view model outlives configuration changes, so a recreated activity gets the same
        // instance back. setListener then points its callbacks at the new activity.
        viewModel = ViewModelProviders.of(this).get(OrchestraEnrollmentViewModelImpl::class.java)
        viewModel.setListener(this)

        // The local named intent holds the extras bundle. A launch that did not go through
        // newIntent may have no extras, and it closes the screen here.
        val intent = intent.extras
        if (intent == null) {
            logger.error("Could not start Activity (intent bundle is null)")
            finish()
            return
        }

        val userId = intent.getString("OptInToOrchestraActivity_userId")
        if (userId == null) {
            logger.error("Could not start Activity (user id is null)")
            finish()
            return
        }

        val binding = ActivityOrchestraEnrollmentBinding.inflate(layoutInflater)
        rootLayout = binding.orchestraEnrollmentRoot
        toolbar = binding.orchestraEnrollmentToolbar
        enrollButton = binding.orchestraEnrollmentButton
        progressBar = binding.orchestraEnrollmentProgressbar
        contentView = binding.orchestraEnrollmentContentView
        setContentView(binding.root)

        // prepare must run before checkOrchestraCompatibility below, because the view model reads
        // the user id from the data stored here.
        viewModel.prepare(Data(userId))

        toolbar.setTitle(R.string.orchestra_enrollment_title)
        toolbar.setMenuClickListener { toggleDrawer() }

        val activity = this
        enrollButton.setOnClickListener { view -> onEnrollClicked(activity, view) }

        // The content stays hidden until onUserCompatibility(true) reveals it. Until then only the
        // progress bar shows.
        contentView.visibility = View.INVISIBLE
        progressBar.visibility = View.VISIBLE

        // This runs on every onCreate, so an activity recreated after rotation starts a fresh
        // check.
        viewModel.checkOrchestraCompatibility()
    }

    public override fun onDestroy() {
        super.onDestroy()
        // Dismissing here stops the dialog from outliving the window. Clearing the listener stops
        // results that arrive later from reaching this destroyed activity.
        dialog?.dismiss()
        viewModel.setListener(null)
    }

    override fun onOptInFailure(error: Throwable) {
        // Re-enables the button that onEnrollClicked disabled, so the user can tap enroll again
        // after the snackbar.
        progressBar.visibility = View.INVISIBLE
        enrollButton.isEnabled = true

        Lunabar
            .with(rootLayout)
            .message(R.string.orchestra_enrollment_failure_message)
            .duration(Snackbar.LENGTH_LONG)
            .show()

        enrollButton.isEnabled = true
    }

    override fun onOptInSuccess() {
        progressBar.visibility = View.INVISIBLE
        Toast.makeText(this, R.string.orchestra_enrollment_success_message, Toast.LENGTH_LONG)
            .show()
        // RESULT_OK tells the launching screen that enrollment succeeded. It is set before finish
        // so that it is delivered.
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onUserCompatibility(isCompatible: Boolean) {
        if (isCompatible) {
            contentView.visibility = View.VISIBLE
            progressBar.visibility = View.INVISIBLE
        } else {
            // Zero compatible locks lands here, for example an empty list from the repository.
            dialog?.dismiss()

            val activity = this
            dialog = MaterialDialog.Builder(this)
                .title(R.string.orchestra_not_eligible_title)
                .content(R.string.orchestra_not_eligible_description)
                .positiveText(R.string.orchestra_not_eligible_button_text)
                .cancelable(true)
                .canceledOnTouchOutside(false)
                .cancelListener { di -> onNotEligibleDialogCancelled(activity, di) }
                .onPositive { dialog, action -> onNotEligibleDialogConfirmed(activity, dialog, action) }
                .show()
        }
    }

    override fun showMenuIconNotificationBadge() {
        toolbar.showNotificationDot()
    }

}
