/*
 * Screen that shows a fingerprint credential's text and lets the user delete that credential after
 * confirming in a dialog. onCreate reads the lock, user, fingerprint and credential-type extras,
 * builds DeleteCredentialViewModel through its factory, and observes its viewState. Each
 * ViewModelResult passes through onViewStateChanged, which switches between the progress indicator
 * and the delete button and hands Success or Failure on to the matching handler. Confirming the
 * dialog calls unregisterCredential, and a DeleteCredentialSuccess state returns RESULT_OK and
 * closes the screen. The companion builds launch intents with the same extra keys that onCreate
 * reads.
 */
package com.bradalia.luna.ui.settings.credentials

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.bradalia.luna.R
import com.bradalia.luna.databinding.ActivityDeleteFingerprintBinding
import com.bradalia.luna.framework.BaseActivity
import com.bradalia.luna.model.credential.CredentialType
import com.bradalia.luna.ui.settings.credentials.DeleteCredentialViewModel.DeleteCredentialTag.CredentialDataError
import com.bradalia.luna.ui.settings.credentials.DeleteCredentialViewModel.DeleteCredentialTag.CredentialTypeError
import com.bradalia.luna.ui.settings.credentials.DeleteCredentialViewModel.DeleteCredentialTag.QueryDataError
import com.bradalia.luna.ui.settings.credentials.DeleteCredentialViewModel.DeleteCredentialTag.UnregisterCredentialException
import com.bradalia.luna.ui.settings.credentials.DeleteCredentialViewModel.DeleteCredentialTag.UnregisterCredentialFail
import com.bradalia.luna.ui.settings.credentials.DeleteCredentialViewModel.ViewState.CredentialDataSuccess
import com.bradalia.luna.ui.settings.credentials.DeleteCredentialViewModel.ViewState.DeleteCredentialSuccess
import com.bradalia.luna.ui.settings.credentials.DeleteCredentialViewModel.ViewState.DeleteCredentialSuccessNotHandle
import com.bradalia.luna.utils.libextensions.Lunabar
import com.bradalia.luna.utils.viewmodel.ViewModelResult
import com.bradalia.luna.utils.viewmodel.ViewModelResult.Processing
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class DeleteFingerprintActivity : BaseActivity() {
    private lateinit var mViewBinding: ActivityDeleteFingerprintBinding
    private lateinit var deleteCredentialViewModel: DeleteCredentialViewModel
    private lateinit var credentialType: CredentialType
    /**
     * Assigned in onCreate, and used by handleFailure for the two unregister errors.
     */
    private lateinit var resultFailString: String
    /**
     * Built on the first tap and reused afterwards; onDestroy dismisses it so it does not outlive
     * the activity.
     */
    private var materialDialog: MaterialDialog? = null

    /**
     * Processing shows progress and hides the delete button. A null result, or any result that is
     * not Processing, Success or Failure, changes nothing.
     */
    private fun onViewStateChanged(binding: ActivityDeleteFingerprintBinding,
                                   result: ViewModelResult<DeleteCredentialViewModel.ViewState>?) {
        if (result is Processing) {
            binding.progress.visibility = View.VISIBLE
            binding.deleteFingerprint.visibility = View.GONE
        } else if (result is ViewModelResult.Success) {
            handleSuccess(result)
        } else if (result is ViewModelResult.Failure) {
            handleFailure(result)
        }
    }

    /**
     * Every branch hides progress. The query, data and type errors show the fetch-error message,
     * while the two unregister errors show resultFailString. All five bring the button back so the
     * user can try again. An unrecognised tag is only logged and leaves the button's visibility as
     * it was.
     */
    private fun handleFailure(viewModelResult: ViewModelResult.Failure) {
        mViewBinding.progress.visibility = View.GONE
        if (viewModelResult.tag == QueryDataError) {
            LOG.error("query data from db error and finish activity")
            mViewBinding.deleteFingerprint.visibility = View.VISIBLE
            Lunabar.with(mViewBinding.coordinatorLayoutF)
                .message(R.string.fetch_data_error)
                .duration(-1)
                .show()
        } else if (viewModelResult.tag == CredentialDataError) {
            LOG.error("credential data's slot error and finish activity")
            mViewBinding.deleteFingerprint.visibility = View.VISIBLE
            Lunabar.with(mViewBinding.coordinatorLayoutF)
                .message(R.string.fetch_data_error)
                .duration(-1)
                .show()
        } else if (viewModelResult.tag == CredentialTypeError) {
            LOG.error("credential type is error")
            mViewBinding.deleteFingerprint.visibility = View.VISIBLE
            Lunabar.with(mViewBinding.coordinatorLayoutF)
                .message(R.string.fetch_data_error)
                .duration(-1)
                .show()
        } else if (viewModelResult.tag == UnregisterCredentialException) {
            LOG.error("unregister credential exception")
            mViewBinding.deleteFingerprint.visibility = View.VISIBLE
            Lunabar.with(mViewBinding.coordinatorLayoutF)
                .message(resultFailString)
                .duration(-1)
                .show()
        } else if (viewModelResult.tag == UnregisterCredentialFail) {
            LOG.error("unregister credential failed")
            mViewBinding.deleteFingerprint.visibility = View.VISIBLE
            Lunabar.with(mViewBinding.coordinatorLayoutF)
                .message(resultFailString)
                .duration(-1)
                .show()
        } else {
            LOG.error("other failure $viewModelResult")
        }
    }

    /**
     * Only DeleteCredentialSuccess closes the screen. DeleteCredentialSuccessNotHandle is logged
     * and leaves every view unchanged, so a progress indicator shown by onDeleteConfirmed stays
     * visible.
     */
    private fun handleSuccess(viewModelResult: ViewModelResult.Success<DeleteCredentialViewModel.ViewState>) {
        val viewStateValue = viewModelResult.value
        if (viewStateValue is CredentialDataSuccess) {
            mViewBinding.progress.visibility = View.GONE
            mViewBinding.deleteFingerprint.visibility = View.VISIBLE
            // Fills in the text from fingerprintCopyright and then reveals the button, which
            // onCreate had hidden.
            mViewBinding.fingerprintContent.text = viewStateValue.fingerprintCopyright
        } else if (viewStateValue is DeleteCredentialSuccess) {
            LOG.info("remove the credential success ,finish current activity.")
            // The result must be set before finish so that the launching screen receives
            // RESULT_OK.
            setResult(RESULT_OK)
            finish()
        } else if (viewStateValue is DeleteCredentialSuccessNotHandle){
            LOG.info("not handle, only log this.")
        }
    }


    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mViewBinding = ActivityDeleteFingerprintBinding.inflate(layoutInflater)
        setContentView(mViewBinding.root)
        // Missing lock or user keys throw and abort the start. A key that is present but holds no
        // String gives null below, and the screen then finishes quietly instead.
        if (intent == null
            || !intent.hasExtra("com.bradalia.lock_extras_key")
            || !intent.hasExtra("com.bradalia.user_extras_key")
        ) {

            throw IllegalArgumentException("can't start activity ,need extra key ")

        }
        val lockId = intent.getStringExtra("com.bradalia.lock_extras_key")
        val userId = intent.getStringExtra("com.bradalia.user_extras_key")
        // May be null: the shorter getIntent never puts it, and the factory accepts a null
        // credentialId.
        val fingerprintId = intent.getStringExtra("DeleteFingerprintActivity.fingerprintId")
        // Falls back to the generic fingerprint string when no name was passed, as with the
        // shorter getIntent.
        val fingerprintName =
            intent.getStringExtra("DeleteFingerprintActivity.fingerprintName") ?: getString(R.string.fingerprint)
        if (lockId == null) {
            LOG.error("lockId is null")
            finish()
            return
        }
        if (userId == null) {
            LOG.error("userId is null")
            finish()
            return
        }

        // Both getIntent variants put this extra. If it is absent or of another type, the cast
        // throws, because the target type is non-null.
        credentialType = intent.getSerializableExtra("com.bradalia.credential_extras_key") as CredentialType

        val deleteCredentialViewModelFactory =
            DeleteCredentialViewModelFactory(application, lockId, userId, fingerprintId,
                fingerprintName, credentialType)
        // ViewModelProvider returns the existing view model for this activity if there is one, for
        // example after a rotation, so the factory only runs when none exists yet.
        deleteCredentialViewModel = ViewModelProvider(this, deleteCredentialViewModelFactory)[
            DeleteCredentialViewModel::class.java]
        LOG.debug("create rid from user access item click  ")
        //detail header part
        mViewBinding.headerActionBar.headerCenterTitleContainer.visibility = View.VISIBLE
        mViewBinding.headerActionBar.headerCenterTitle.text = getString(R.string.access_setting_finger_print)
        mViewBinding.headerActionBar.headerToolbar.setNavigationOnClickListener { view: View -> this.onNavigationClick(view) }
        // Must be set before the observer is attached, because handleFailure reads this lateinit
        // field.
        resultFailString = getString(R.string.unregister_finger_print_fail_retry)
        // Both views stay hidden until the first view state arrives.
        mViewBinding.deleteFingerprint.visibility = View.GONE
        mViewBinding.progress.visibility = View.GONE
        // The observer is tied to this activity's lifecycle, so results only reach the views while
        // the screen is active.
        deleteCredentialViewModel.viewState.observe(this) { viewModelResult: ViewModelResult<DeleteCredentialViewModel.ViewState> ->
            this.onViewStateChanged(
                binding = mViewBinding,
                result = viewModelResult
            )
        }
        mViewBinding.deleteFingerprint.setOnClickListener { v -> onDeleteFingerprintClick(v) }
    }

    fun onNavigationClick(view: View?) {
        onBackPressed()
    }

    fun onDeleteFingerprintClick(view: View?) {
        showDeleteDialog()
    }

    /**
     * The dialog is not cancelable, so it closes only through its buttons. Only the confirm button
     * has a handler.
     */
    private fun showDeleteDialog() {
        if (materialDialog == null) {
            materialDialog = MaterialDialog.Builder(this)
                .title(R.string.access_v2_delete_fingerprint_dialog_title)
                .content(R.string.access_v2_delete_fingerprint_dialog_content)
                .positiveText(R.string.access_v2_delete_fingerprint_dialog_confirm)
                .negativeText(R.string.access_v2_delete_fingerprint_dialog_cancel)
                .onPositive { dialog: MaterialDialog?, action: DialogAction? ->
                    onDeleteConfirmed(
                        dialog,
                        action
                    )
                }
                .cancelable(false)
                .build()
        }
        materialDialog?.show()
    }

    /**
     * Hides the button and shows progress at once, before any state comes back from the view
     * model, so delete cannot be tapped again while the request runs.
     */
    private fun onDeleteConfirmed(dialog: MaterialDialog?, action: DialogAction?) {
        mViewBinding.deleteFingerprint.visibility = View.GONE
        mViewBinding.progress.visibility = View.VISIBLE
        deleteCredentialViewModel.unregisterCredential()
    }

    override fun onDestroy() {
        // Dismisses the dialog before the activity is torn down so it does not remain attached to
        // a destroyed window.
        materialDialog?.dismiss()
        super.onDestroy()
    }

    companion object {
        val LOG: Logger = LoggerFactory.getLogger(DeleteFingerprintActivity::class.java)
        /**
         * Full form, which carries the fingerprint id and name that onCreate reads as optional
         * extras.
         */
        fun getIntent(
            context: Context,
            lockId: String,
            managerUser: String,
            fingerprintId: String,
            fingerprintName: String,
            credentialType: CredentialType
        ): Intent {
            return Intent(context, DeleteFingerprintActivity::class.java)
                .putExtra("com.bradalia.lock_extras_key", lockId)
                .putExtra("com.bradalia.user_extras_key", managerUser)
                .putExtra("DeleteFingerprintActivity.fingerprintId", fingerprintId)
                .putExtra("DeleteFingerprintActivity.fingerprintName", fingerprintName)
                .putExtra("com.bradalia.credential_extras_key", credentialType)
        }

        /**
         * Short form without the fingerprint id or name. onCreate then passes a null id and the
         * default fingerprint label.
         */
        fun getIntent(
            context: Context,
            lockId: String,
            managerUser: String,
            credentialType: CredentialType
        ): Intent {
            return Intent(context, DeleteFingerprintActivity::class.java)
                .putExtra("com.bradalia.lock_extras_key", lockId)
                .putExtra("com.bradalia.user_extras_key", managerUser)
                .putExtra("com.bradalia.credential_extras_key", credentialType)
        }
    }
}
