/*
 * Shows a screen for removing an RF or fingerprint credential from a lock. onCreate binds the
 * views, checks the launch extras and builds the view model from the lock id, user id, optional
 * fingerprint id and credential type. It then sets type-specific text and observes two LiveData
 * streams. The credential resource decides whether the progress bar, unregister button and 2FA
 * message are visible. The unregister status either finishes with RESULT_OK or shows a retry
 * message. Pressing the button opens a confirmation dialog, and confirming it hides the button,
 * shows progress and asks the view model to unregister. Callers build the launching Intent with
 * the companion getIntent overloads.
 */
package com.bradalia.luna.ui.settings.credentials

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.ViewModelProvider
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.bradalia.luna.R
import com.bradalia.luna.databinding.ActivityUnregisterCredentialBinding
import com.bradalia.luna.framework.BaseActivity
import com.bradalia.luna.model.credential.Credential
import com.bradalia.luna.model.credential.CredentialType
import com.bradalia.luna.model.livedata.Resource
import com.bradalia.luna.model.livedata.Status
import com.bradalia.luna.ui.widgets.RippleFrameLayout
import com.bradalia.luna.utils.libextensions.Lunabar
import org.slf4j.LoggerFactory

class UnregisterCredentialActivity : BaseActivity() {

    // hosts the Lunabar messages
    private lateinit var coordinatorLayout: CoordinatorLayout
    // control the status - when loading data from server , or something need show the progress bar
    private lateinit var progressBar: ProgressBar
    // unregister credential view model
    private lateinit var unregisterCredentialViewModel: UnregisterCredentialViewModel
    // use to define the toolbar , to show different title
    private lateinit var toolbar: Toolbar
    // flag of current rf or finger
    private lateinit var credentialType: CredentialType
    // message shown in the unregister confirmation dialog
    private lateinit var unregisterDialogMessage: String
    // use to tell user when unregister credential fail , need retry
    private lateinit var resultFailString: String

    // views that binding by xml
    private lateinit var unRegisterMessage: TextView
    private lateinit var unRegisterButton: RippleFrameLayout
    private lateinit var unRegisterTextView: TextView
    private lateinit var closeImageContainer: RippleFrameLayout
    /**
     * Order matters here: the views are bound before the intent is checked, so every lateinit view
     * field is set before any observer can touch it.
     */
    override fun onCreate(savedInstanceState:Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityUnregisterCredentialBinding.inflate(layoutInflater)
        coordinatorLayout = binding.coordinatorLayoutF
        unRegisterButton = binding.unregisterCredentialNeutralLight
        unRegisterTextView = binding.unregisterCredentialTextButton
        unRegisterMessage = binding.unregister2FAMessage
        progressBar = binding.progress
        val headerActionBarBinding = binding.headerActionBar
        toolbar = headerActionBarBinding.headerToolbar
        closeImageContainer = headerActionBarBinding.headerRightCloseContainer
        setContentView(binding.root)

        // A missing lock or user key throws IllegalArgumentException. A key that is present but
        // holds a null string passes this check and is handled below by finishing quietly.
        if (intent == null || !intent.hasExtra(LOCK_ARGS) || !intent.hasExtra(
                USER_ARGS
            )
        ) {
            throw IllegalArgumentException("can't start activity ,need extra key ")
        }
        val lockId = intent.getStringExtra(LOCK_ARGS)
        val userId = intent.getStringExtra(USER_ARGS)
        // The fingerprint id is optional: it is null when the activity was started through the
        // getIntent overload without a fingerprint id.
        val fingerprintId = intent.getStringExtra(FINGERPRINT_ARGS)
        if (lockId == null) {
            logger.error("lockId is null")
            finish()
            return
        }
        if (userId == null) {
            logger.error("user is null")
            finish()
            return
        }
        // Reads back the serializable CredentialType that getIntent put under CREDENTIAL_ARGS.
        credentialType = intent.getSerializableExtra(CREDENTIAL_ARGS) as CredentialType
        // The factory passes the launch values into the view model's constructor, and
        // ViewModelProvider returns the same instance for this activity across configuration
        // changes.
        unregisterCredentialViewModel = ViewModelProvider(
            this,
            UnregisterCredentialViewModel.UnregisterCredentialViewModelFactory(lockId, userId, fingerprintId, credentialType))
            .get(
                UnregisterCredentialViewModel::class.java)
        logger.debug("create rid from user access item click  ")


        closeImageContainer.visibility = View.VISIBLE

        // RF and FINGER each set the title, the failure message, the button label and the dialog
        // message. Any other type only logs, so those strings stay unassigned.
        when (credentialType) {
            CredentialType.RF -> {
                toolbar.title = getString(R.string.access_setting_rfid)
                resultFailString = getString(R.string.unregister_rfid_fail_retry)
                unRegisterTextView.text = getString(R.string.unregister_rfid)
                unregisterDialogMessage = getString(R.string.unregister_the_rfid)
            }
            CredentialType.FINGER -> {
                toolbar.title = getString(R.string.access_setting_finger_print)
                resultFailString = getString(R.string.unregister_finger_print_fail_retry)
                unRegisterTextView.text = getString(R.string.unregister_finger_print)
                unregisterDialogMessage = getString(R.string.unregister_finger_print_dialog_message)
            }
            else -> {
                logger.error("init credential type error, is not rf or finger print")
            }
        }
        closeImageContainer.visibility = View.VISIBLE
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)

        toolbar.setNavigationOnClickListener { v -> onNavigationClicked(v) }
        // The button and progress bar start hidden and are only shown once the credential observer
        // receives its first status.
        unRegisterButton.visibility = View.GONE
        progressBar.visibility = View.GONE

        // Both observers are bound to this activity's lifecycle, so callbacks only arrive while it
        // is started and stop after it is destroyed.
        unregisterCredentialViewModel.credential.observe(this) { resource -> onResourceChanged(resource) }
        unregisterCredentialViewModel.unregisterCredentialStatus.observe(
            this
        ) { unregisterCredentialStatus ->
            onUnregisterStatusChanged(
                unregisterCredentialStatus
            )
        }

        unRegisterButton.setOnClickListener{ v -> onUnregisterClicked(v)}
        closeImageContainer.setOnClickListener{ v -> onCloseClicked(v)}
    }

    companion object {

        /**
         * Exposes the private logger outside the class.
         */
        val LOG
            get() = logger

        private const val LOCK_ARGS = "com.bradalia.lock_extras_key"
        private const val USER_ARGS = "com.bradalia.user_extras_key"
        private const val CREDENTIAL_ARGS = "com.bradalia.credential_extras_key"
        private val logger = LoggerFactory.getLogger(UnregisterCredentialActivity::class.java)
        private const val FINGERPRINT_ARGS = "fingerprintId"
        /**
         * Builds the launch intent without a fingerprint id, so the activity reads
         * FINGERPRINT_ARGS as null.
         */
        fun getIntent(
            context: Context, lockId: String, managerUser: String,
            credentialType: CredentialType
        ): Intent {
            return Intent(context, UnregisterCredentialActivity::class.java)
                .putExtra(LOCK_ARGS, lockId)
                .putExtra(USER_ARGS, managerUser)
                .putExtra(CREDENTIAL_ARGS, credentialType)
        }

        /**
         * Same as the overload above, but also stores the fingerprint id under FINGERPRINT_ARGS
         * for the view model.
         */
        fun getIntent(
            context: Context,
            lockId: String,
            managerUser: String,
            fingerprintId: String,
            credentialType: CredentialType
        ): Intent {
            return Intent(context, UnregisterCredentialActivity::class.java)
                .putExtra(LOCK_ARGS, lockId)
                .putExtra(USER_ARGS, managerUser)
                .putExtra(FINGERPRINT_ARGS, fingerprintId)
                .putExtra(CREDENTIAL_ARGS, credentialType)
        }

    }

    private fun onNavigationClicked(view: View?) {
        onBackPressed()
    }

    /**
     * SUCCESS shows the button and hides progress. ERROR hides both and shows the fetch-error bar.
     * LOADING hides the button and shows progress. Any other status is only logged.
     */
    private fun onResourceChanged(credentialResource: Resource<Credential>) {
        when (credentialResource.status) {
            Status.SUCCESS -> {
                progressBar.visibility = View.GONE
                unRegisterButton.visibility = View.VISIBLE
                // A SUCCESS resource is assumed to carry data; if it is null, the !! throws.
                val credential = credentialResource.data!!
                // The comparison with true treats a null hasRFID2FACode the same as false, so the
                // 2FA message is hidden in both cases.
                if (credential.hasRFID2FACode == true) {
                    unRegisterMessage.visibility = View.VISIBLE
                } else {
                    unRegisterMessage.visibility = View.GONE
                }
                return
            }
            Status.ERROR -> {
                unRegisterButton.visibility = View.GONE
                progressBar.visibility = View.GONE
                Lunabar.with(coordinatorLayout).message(R.string.fetch_data_error).duration(-1).show()
                return
            }
            Status.LOADING -> {
                unRegisterButton.visibility = View.GONE
                progressBar.visibility = View.VISIBLE
                return
            }
            else -> logger.error("got error , won't response this status ")
        }
    }

    /**
     * The status is nullable. Null and any value other than success or fail fall to the else
     * branch and are only logged.
     */
    private fun onUnregisterStatusChanged(
        unregisterCredentialStatus: UnregisterCredentialViewModel.Companion.UnregisterCredentialStatus?
    ) {
        when (unregisterCredentialStatus) {
            UnregisterCredentialViewModel.Companion.UnregisterCredentialStatus.STATUS_SUCCESS -> {
                logger.info("remove the credential success ,finish current activity ")
                // The result is set before finish so the launching screen receives RESULT_OK.
                setResult(Activity.RESULT_OK)
                finish()
                return
            }
            UnregisterCredentialViewModel.Companion.UnregisterCredentialStatus.STATUS_FAIL -> {
                // The button is shown again so the user can retry, using the type-specific failure
                // text chosen in onCreate.
                unRegisterButton.visibility = View.VISIBLE
                progressBar.visibility = View.GONE
                Lunabar.with(coordinatorLayout).message(resultFailString).duration(-1).show()
                return
            }
            else -> logger.info("this is the other status , no need ")
        }
    }

    private fun onUnregisterClicked(view: View) {
        showConfirmDialog()
    }

    private fun onCloseClicked(view: View) {
        onBackPressed()
    }

    /**
     * Uses the dialog message chosen in onCreate. Only the positive action has a callback, so
     * cancelling leaves the screen unchanged.
     */
    private fun showConfirmDialog() {
        val builder = MaterialDialog.Builder(this).title(R.string.unregister_credential)

        builder.content(unregisterDialogMessage)
            .positiveText(R.string.all_continue)
            .negativeText(R.string.all_cancel)
            .onPositive{ dialog, action -> onUnregisterConfirmed(dialog, action) }
            .show()
    }

    /**
     * Hiding the button stops further taps while the request runs. The outcome arrives later
     * through the unregisterCredentialStatus observer, which shows the button again on failure.
     */
    private fun onUnregisterConfirmed(
        dialog: MaterialDialog?,
        action: DialogAction?
    ) {
        unRegisterButton.visibility = View.GONE
        progressBar.visibility = View.VISIBLE
        unregisterCredentialViewModel.unregisterCredential()
    }
}
