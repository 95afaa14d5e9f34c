/*
 * Hosts a step-by-step flow that registers an RF or fingerprint credential, started either for a
 * house (a contact and a lock are then picked in the flow) or for a known lock and user. onCreate
 * reads the intent extras to pick one of two navigation graphs and build the matching view models.
 * After that, the register view model's status LiveData drives the toolbar title, the activity
 * result, finishing, and opening the fingerprint access list. Back, close and up share the same
 * destination checks: leave at the start destination, open the list at the result screen,
 * otherwise ask through the leave dialog.
 */
package com.bradalia.luna.ui.settings.credentials

import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.Navigation
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.bradalia.luna.R
import com.bradalia.luna.databinding.ActivityRegisterCredentialBinding
import com.bradalia.luna.framework.BaseActivity
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.User
import com.bradalia.luna.model.credential.CredentialType
import com.bradalia.luna.ui.settings.accessManagement.AccessFingerprintListActivity
import com.bradalia.luna.ui.settings.credentials.RegisterCredentialForUserViewModel.Companion.RegisterCredentialStatus
import com.bradalia.luna.ui.settings.credentials.RegisterCredentialForUserViewModel.RegisterCredentialForUserViewModelFactory
import com.bradalia.luna.ui.settings.credentials.chooser.SelectCredentialContactViewModel
import com.bradalia.luna.ui.settings.credentials.chooser.SelectLockForCredentialViewModel
import com.bradalia.luna.ui.widgets.RippleFrameLayout
import com.bradalia.luna.utils.AuResult
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class RegisterCredentialForUserActivity : BaseActivity() {

    private lateinit var toolbar: Toolbar
    private lateinit var closeImage: ImageView
    private lateinit var closeImageContainer: RippleFrameLayout
    private lateinit var selectCredentialContactViewModel: SelectCredentialContactViewModel
    private lateinit var selectLockForCredentialViewModel: SelectLockForCredentialViewModel
    private lateinit var registerCredentialForUserViewModel: RegisterCredentialForUserViewModel
    private lateinit var navController: NavController
    private lateinit var credentialType: CredentialType
    /**
     * Assigned only in the lock-and-user branch of onCreate. Read when the status asks to open the
     * credential list.
     */
    private lateinit var mLockId: String
    private lateinit var mUserId: String
    /**
     * Assigned only for FINGER and RF credential types. showLeaveDialog reads these two values.
     */
    private lateinit var leaveDialogTitle: String
    private lateinit var leaveDialogMessage: String

    /**
     * Positive-button handler of the leave dialog. It finishes without calling setResult, so the
     * caller only sees RESULT_OK if STATUS_SUCCESS was already reached.
     */
    private fun onLeaveConfirmed(dialog: MaterialDialog, action: DialogAction) {
        finish()
    }

    /**
     * At the start destination, the confirm dialog appears only once the view model reports the
     * flow has started; otherwise the default back behaviour applies. The result screen opens the
     * credential list instead of going back, and every other destination asks for confirmation.
     */
    override fun onBackPressed() {
        when (navController.currentDestination!!.id) {
            navController.graph.startDestinationId -> {
                if (registerCredentialForUserViewModel.hasStartedRegisterFlow()) {
                    showLeaveDialog()
                } else {
                    super.onBackPressed()
                }
            }
            R.id.register_credential_result -> {
                registerCredentialForUserViewModel.launchCredentialList()
            }
            else -> {
                showLeaveDialog()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val binding = ActivityRegisterCredentialBinding.inflate(layoutInflater)
        // The header views are taken from the included action bar binding, so their listeners and
        // tints apply to the inflated layout.
        toolbar = binding.headerActionBar.headerToolbar
        closeImage = binding.headerActionBar.headerRightClose
        closeImageContainer = binding.headerActionBar.headerRightCloseContainer
        setContentView(binding.root)
        closeImageContainer.setOnClickListener { onCloseClicked(it) }

        // Must follow setContentView, because the nav host fragment is looked up by id in the
        // inflated layout.
        navController = Navigation.findNavController(this, R.id.register_credential_host_fragment)
        val houseId: String?
        var lockId: String? = null
        var userId: String? = null

        if (intent == null) {
            throw IllegalArgumentException("can't start activity ,need extra key ")
        }

        // The house branch is tested first, so an intent that carries both house and lock/user
        // extras is treated as a house registration.
        if (intent.hasExtra("com.bradalia.house_extras_key") &&
                intent.hasExtra("com.bradalia.credential_extras_key")) { // house and credential type given
            houseId = intent.getStringExtra("com.bradalia.house_extras_key")

            if (houseId == null) {
                LOG.error("HouseId cannot be null to move ahead.")
                finish()
                return
            }

            // The observers deliver only once the activity is started, which is after
            // registerCredentialForUserViewModel below has been assigned.
            observeSelectionViewModels(houseId)

            // This branch passes true to the factory; the lock-and-user branch passes false plus
            // the multi-credential flag.
            registerCredentialForUserViewModel =
                    ViewModelProvider(this, RegisterCredentialForUserViewModelFactory(true)).get(RegisterCredentialForUserViewModel::class.java)

            val bundle = Bundle()
            // The cast throws if the extra is missing or is not a CredentialType.
            credentialType = intent.getSerializableExtra("com.bradalia.credential_extras_key") as CredentialType
            // Passed under a different key as the start arguments of the invite graph.
            bundle.putSerializable("com.bradalia.credential_extras_type_key", credentialType)
            registerCredentialForUserViewModel.credentialType.value = credentialType

            navController.setGraph(R.navigation.nav_graph_register_rfid_invite, bundle)
            // RF gets the RFID title, and any other type gets the fingerprint title.
            if (CredentialType.RF == credentialType) {
                toolbar.setTitle(R.string.register_rfid_title)
            } else {
                toolbar.setTitle(R.string.register_finger_print_title)
            }
            LOG.debug("create Credential from invite contact less only ")
        } else if (intent.hasExtra("com.bradalia.lock_extras_key") && intent.hasExtra("com.bradalia.user_extras_key")
                && intent.hasExtra("com.bradalia.credential_extras_key")) { // lock, user and credential type given
            lockId = intent.getStringExtra("com.bradalia.lock_extras_key")
            userId = intent.getStringExtra("com.bradalia.user_extras_key")
            // Defaults to false when the caller did not set the extra.
            val supportMultiCredential = intent.getBooleanExtra(SUPPORT_MULTI_CREDENTIAL, false)

            // Finishing and returning here skips all toolbar, listener and status setup below.
            if (lockId == null || userId == null) {
                LOG.error("lockId is null or userId is null")
                finish()
                return
            }
            mLockId = lockId
            mUserId = userId
            registerCredentialForUserViewModel =
                    ViewModelProvider(this, RegisterCredentialForUserViewModelFactory(false, supportMultiCredential)).get(RegisterCredentialForUserViewModel::class.java)

            credentialType = intent.getSerializableExtra("com.bradalia.credential_extras_key") as CredentialType
            registerCredentialForUserViewModel.credentialType.value = credentialType
            // setLockAndUser returns LiveData of the load result. Only a Failure reaches an
            // action, which closes the activity.
            registerCredentialForUserViewModel.setLockAndUser(lockId, userId)
                    .observe(this, Observer { result ->
                        onLockUserResult(result) })

            navController.setGraph(R.navigation.nav_graph_register_rfid)
            toolbar.setTitle(R.string.start_registration)
            LOG.debug("create Credential from user access item click  ")
        } else {
            // Reached when neither the house-plus-type nor the lock-user-type extra set is
            // complete.
            throw IllegalArgumentException("can't start activity ,need extra key ")
        }
        setSupportActionBar(toolbar)
        // The same gray is applied to the navigation icon, the title and subtitle text, and the
        // close icon.
        val black = resources.getColor(R.color.aug_dark_gray)
        toolbar.navigationIcon?.colorFilter = PorterDuffColorFilter(black, PorterDuff.Mode.SRC_ATOP)
        toolbar.setTitleTextColor(black)
        toolbar.setSubtitleTextColor(black)
        closeImage.setColorFilter(black)
        closeImageContainer.visibility = View.VISIBLE
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Other credential types leave both leave-dialog texts unassigned.
        when (credentialType) {
            CredentialType.FINGER -> {
                leaveDialogTitle = getString(R.string.no_finger_print_created)
                leaveDialogMessage = getString(R.string.no_finger_print_created_leave)
            }
            CredentialType.RF -> {
                leaveDialogTitle = getString(R.string.no_rfid_created)
                leaveDialogMessage = getString(R.string.no_rfid_created_leave)
            }
            else -> {
                LOG.debug("credential type is not supported type")
            }
        }
        // Entering register_credential resets the status to STATUS_PREPARE, and the status
        // observer then sets the title to start_registration. Destinations in the else branch
        // leave the title to the status observer.
        navController.addOnDestinationChangedListener { _: NavController, destination: NavDestination, _: Bundle? ->
            when (destination.id) {
                R.id.manager_register_credential -> toolbar.setTitle(R.string.connect_to_lock)
                R.id.register_credential -> registerCredentialForUserViewModel.setRegisterCredentialStatus(RegisterCredentialStatus.STATUS_PREPARE)
                R.id.register_credential_code -> toolbar.setTitle(R.string.optional_code)
                R.id.select_credential_contact, R.id.select_credential_lock ->
                    if (CredentialType.RF == credentialType) {
                        toolbar.setTitle(R.string.register_rfid_title)
                    } else {
                        toolbar.setTitle(R.string.register_finger_print_title)
                    }
                else -> LOG.debug(" title text will according the status change ")
            }
        }
        // Tied to this activity's lifecycle, so status changes are handled only while it is
        // started.
        registerCredentialForUserViewModel.registerCredentialStatus.observe(this, Observer { status -> onRegisterStatusChanged(status) })
    }

    private fun onCloseClicked(view: View) {
        close()
    }

    private fun onLockUserResult(result: AuResult<Unit>) {
        if (result is AuResult.Failure) {
            LOG.error("get data wrong ")
            finish()
        }
    }

    /**
     * The status is nullable; null and any status not listed fall through to the debug log. For
     * example, STATUS_SUCCESS sets RESULT_OK so the caller can tell a credential was created, then
     * shows the registered title.
     */
    private fun onRegisterStatusChanged(status: RegisterCredentialStatus?) {
        when (status) {
            RegisterCredentialStatus.STATUS_PREPARE, RegisterCredentialStatus.STATUS_CREATE_TO_SERVER -> toolbar.setTitle(R.string.start_registration)
            RegisterCredentialStatus.STATUS_TWO_SEND_COMMAND_TO_LOCK -> toolbar.setTitle(R.string.tap_on_lock)
            RegisterCredentialStatus.STATUS_THREE_SUBMIT_TO_SERVER, RegisterCredentialStatus.STATUS_FOUR_SUBMIT_SUCCESS -> toolbar.setTitle(R.string.registering)
            RegisterCredentialStatus.STATUS_SUCCESS -> {
                setResult(RESULT_OK)
                toolbar.setTitle(R.string.registered)
            }
            RegisterCredentialStatus.STATUS_BLE_FAIL_TIMEOUT -> toolbar.setTitle(R.string.timed_out)
            RegisterCredentialStatus.STATUS_BLE_FAIL_DUPLICATE -> toolbar.setTitle(R.string.duplicate_credential)
            RegisterCredentialStatus.STATUS_FAIL_OTHERS -> toolbar.setTitle(R.string.registration_failed)
            RegisterCredentialStatus.STATUS_FINISH_ACTIVITY -> finish()
            RegisterCredentialStatus.STATUS_FINISH_AND_LAUNCH_LIST -> {
                // Opens the fingerprint access list for the lock and user taken from the intent,
                // then finishes this activity.
                startActivity(AccessFingerprintListActivity.getIntent(this, mLockId, mUserId))
                finish()
            }
            else -> LOG.debug("no need do any work ")
        }
    }

    /**
     * Forwards the contact chosen in the house flow to the register view model.
     */
    private fun onUserLoaded(user: User) {
        registerCredentialForUserViewModel.setUserLiveData(user)
    }

    /**
     * Forwards the lock chosen in the house flow to the register view model.
     */
    private fun onLockSelected(lock: Lock) {
        registerCredentialForUserViewModel.setLockSelected(lock)
    }

    /**
     * Only the positive button has a handler, which finishes the activity. Cancel attaches no
     * action.
     */
    private fun showLeaveDialog() {
        MaterialDialog.Builder(this)
                .title(leaveDialogTitle)
                .content(leaveDialogMessage)
                .positiveText(R.string.leave_text)
                .negativeText(R.string.all_cancel)
                .onPositive { dialog: MaterialDialog, action: DialogAction -> onLeaveConfirmed(dialog, action) }
                .show()
    }

    /**
     * Mirrors onBackPressed, except that at the start destination it goes back without checking
     * whether the flow has started.
     */
    fun close() {
        val currentDestinationId = navController.currentDestination!!.id
        if (currentDestinationId == navController.graph.startDestinationId) {
            super.onBackPressed()
        } else if (currentDestinationId == R.id.register_credential_result) {
            registerCredentialForUserViewModel.launchCredentialList()
        } else {
            showLeaveDialog()
        }
    }

    /**
     * Used only in the house branch. The contact view model uses the default provider, while the
     * lock view model is built with the house id so it lists that house's locks.
     */
    private fun observeSelectionViewModels(houseId: String) {
        selectCredentialContactViewModel =
                ViewModelProviders.of(this).get(SelectCredentialContactViewModel::class.java)
        selectCredentialContactViewModel.user.observe(this, Observer { user -> onUserLoaded(user) })

        selectLockForCredentialViewModel = ViewModelProvider(this,
                SelectLockForCredentialViewModel.SelectLockForCredentialFactory(houseId)).get(SelectLockForCredentialViewModel::class.java)
        selectLockForCredentialViewModel.selectLock.observe(this, Observer { lock -> onLockSelected(lock) })
    }

    /**
     * At the start destination it finishes after the transition, and at the result screen it opens
     * the credential list. Once the flow has started it asks through the leave dialog; otherwise
     * it pops the nav graph, falling back to the default up handling when nothing is popped.
     */
    override fun onSupportNavigateUp(): Boolean {
        return if (navController.graph.startDestinationId == navController.currentDestination!!.id) {
            supportFinishAfterTransition()
            true
        } else if (navController.currentDestination!!.id == R.id.register_credential_result) {
            registerCredentialForUserViewModel.launchCredentialList()
            true
        } else if (registerCredentialForUserViewModel.hasStartedRegisterFlow()) {
            showLeaveDialog()
            true
        } else {
            navController.navigateUp() || super.onSupportNavigateUp()
        }
    }

    companion object {
        val LOG: Logger = LoggerFactory.getLogger(RegisterCredentialForUserActivity::class.java)
        /**
         * Intent extra key for the boolean read in the lock-and-user branch of onCreate.
         */
        const val SUPPORT_MULTI_CREDENTIAL = "RegisterCredentialForUserActivity.supportMultiCredential"

        // registers a credential for a house
        fun getIntent(context: Context, houseID: String, credentialType: CredentialType): Intent {
            // The extras match the house branch that onCreate checks first.
            return Intent(context, RegisterCredentialForUserActivity::class.java)
                    .putExtra("com.bradalia.house_extras_key", houseID)
                    .putExtra("com.bradalia.credential_extras_key", credentialType)
        }

        // registers a credential for a given user on a given lock
        fun getIntent(context: Context, lockId: String, managedUserId: String, credentialType: CredentialType, supportMultiCredential: Boolean = false): Intent {
            // The extras match the lock-and-user branch. supportMultiCredential defaults to false,
            // the same value onCreate uses when the extra is absent.
            return Intent(context, RegisterCredentialForUserActivity::class.java)
                    .putExtra("com.bradalia.lock_extras_key", lockId)
                    .putExtra("com.bradalia.user_extras_key", managedUserId)
                    .putExtra("com.bradalia.credential_extras_key", credentialType)
                    .putExtra(SUPPORT_MULTI_CREDENTIAL, supportMultiCredential)
        }
    }
}
