/*
 * Hosts a navigation graph whose start screen receives the launch arguments, and acts on the
 * events the shared AccessControlBaseViewModel posts. An event navigates inside the graph, starts
 * a credential activity for a result, or shows an alert dialog whose answer goes back to the same
 * view model. A returning credential activity makes the view model refresh. Back closes the
 * activity with RESULT_OK at the start screen; elsewhere it goes through the view model, so the
 * detail screen can confirm before leaving.
 */
package com.bradalia.luna.ui.settings.accessManagement

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.fragment.app.DialogFragment
import androidx.navigation.NavController
import androidx.navigation.NavDirections
import androidx.navigation.fragment.NavHostFragment
import com.bradalia.luna.R
import com.bradalia.luna.databinding.ActivityAccessManagementBinding
import com.bradalia.luna.framework.BaseActivity
import com.bradalia.luna.model.credential.CredentialType
import com.bradalia.luna.orchestra.util.dialog.AccessV2AlertDialogFragment
import com.bradalia.luna.ui.settings.accessManagement.AccessControlFragmentV2Directions.*
import com.bradalia.luna.ui.settings.accessManagement.doorbell.view.DoorbellAccessLevelFragment
import com.bradalia.luna.ui.settings.accessManagement.model.PinCodeType
import com.bradalia.luna.ui.settings.accessManagement.viewmodel.AccessControlBaseViewModel
import com.bradalia.luna.ui.settings.accessManagement.viewmodel.AccessControlBaseViewModel.AccessManagementEvent
import com.bradalia.luna.ui.settings.accessManagement.viewmodel.AccessControlBaseViewModel.Wrapper
import com.bradalia.luna.ui.settings.accessManagement.viewmodel.AccessControlViewModelArgs
import com.bradalia.luna.ui.settings.credentials.RegisterCredentialForUserActivity
import com.bradalia.luna.ui.settings.credentials.UnregisterCredentialActivity
import com.bradalia.luna.utils.viewmodel.EventObserver
import org.slf4j.LoggerFactory

/**
 * Host of the access management screens (version 2) for one user of a house. The user's access
 * list (AccessControlFragmentV2) is the start of the navigation graph; the rows it posts through
 * the shared AccessControlBaseViewModel open the detail screens of the graph or the credential
 * activities, and back presses are first offered to the detail screen so it can ask to keep edits.
 */
class AccessManagementActivityV2 : BaseActivity(), AccessV2AlertDialogFragment.OnAlertDialogActionListener {

    companion object {
        private val logger = LoggerFactory.getLogger(AccessManagementActivityV2::class.java.simpleName)
        private const val ARGS_EXTRA = "AccessManagementActivityV2.args"
        /**
         * One request code for every credential activity started here; onActivityResult refreshes
         * on it whatever the result code.
         */
        private const val REQUEST_CREDENTIAL = 1001

        /**
         * Shortcut for a registered user of the house; only this kind of arguments gives the
         * activity a user id for detail screens.
         */
        @JvmStatic
        fun createIntent(context: Context, houseId: String, userId: String): Intent =
            createIntent(context, AccessControlViewModelArgs.RegisteredUserArgs(houseId, userId))

        @JvmStatic
        fun createIntent(context: Context, args: AccessControlViewModelArgs): Intent =
            Intent(context, AccessManagementActivityV2::class.java).putExtra(ARGS_EXTRA, args)
    }

    /**
     * Scoped to the activity, so it outlives each fragment of the graph and survives configuration
     * changes.
     */
    private val baseViewModel by viewModels<AccessControlBaseViewModel>()
    private lateinit var navHostFragment: NavHostFragment
    private lateinit var navController: NavController
    /**
     * Set only for RegisteredUserArgs. For any other arguments, such as an invited user, it stays
     * null and showWrapper opens nothing.
     */
    private var userId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = intent.getParcelableExtra<AccessControlViewModelArgs>(ARGS_EXTRA)
        // Without arguments the graph has nothing to start with, so the activity closes before
        // inflating a layout and leaves the default canceled result.
        if (args == null) {
            logger.error("AccessManagementActivityV2 started without arguments")
            finish()
            return
        }
        userId = (args as? AccessControlViewModelArgs.RegisteredUserArgs)?.userId
        val binding = ActivityAccessManagementBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The toolbar's menu button acts as back, so it goes through the same unsaved-changes
        // check.
        binding.accessManagementToolbar.setMenuClickListener { onBackPressed() }

        navHostFragment = supportFragmentManager.findFragmentById(R.id.access_management_nav_host) as NavHostFragment
        navController = navHostFragment.navController
        // The launch arguments become the start destination's arguments, bundled the way
        // AccessControlFragmentV2Args reads them.
        navController.setGraph(R.navigation.nav_graph_access_management,
            AccessControlFragmentV2Args.Builder(args).build().toBundle())
        // The toolbar title follows each destination's label, including the list again after
        // navigating back.
        navController.addOnDestinationChangedListener { _, destination, _ ->
            binding.accessManagementToolbar.setTitle(destination.label)
        }

        baseViewModel.accessManagementEvent.observe(this, EventObserver { onAccessManagementEvent(it) })
    }

    /**
     * Only three event kinds act here. Any other kind, including the InterruptBackPressEvent this
     * activity posts itself, falls to the last branch and is only logged.
     */
    private fun onAccessManagementEvent(event: AccessManagementEvent) {
        when (event) {
            is AccessManagementEvent.CurrentFragmentEvent -> showWrapper(event.wrapper)
            // The detail screen answered a back press: ask before dropping its edits.
            is AccessManagementEvent.CheckChangedDataEvent -> if (event.result) {
                // Shown under the event's tag, so the view model can match the answer that comes
                // back through onAlertDialogAction to this check.
                showDialog(R.string.unsaved_changes, R.string.discard_changes_prompt, R.string.discard, R.string.cancel, event.dialogTag)
            } else {
                // No pending changes, so the detail screen closes at once.
                navController.navigateUp()
            }
            is AccessManagementEvent.BackPressEvent -> navController.navigateUp()
            else -> logger.debug("not handled by the host: {}", event)
        }
    }

    private fun showWrapper(wrapper: Wrapper) {
        // Every detail destination and credential screen needs the user id. With no registered
        // user nothing opens, not even AccessControl, which needs no id.
        val userId = userId ?: return logger.error("no registered user to open {} for", wrapper)
        // AccessControl pops back to the list rather than pushing a new copy. The other branches
        // push a graph destination with the device and user ids, start a credential activity for a
        // result, or show a dialog.
        when (wrapper) {
            is Wrapper.AccessControl -> navController.popBackStack(navController.graph.startDestinationId, false)
            is Wrapper.AccessLevelWrapper -> navigate(actionAccessLevel(wrapper.deviceId, userId))
            is Wrapper.AccessScheduleWrapper -> navigate(actionAccessSchedule(wrapper.deviceId, userId))
            is Wrapper.AccessDoorbellWrapper -> navigate(actionAccessDoorbell(wrapper.deviceId, userId))
            is Wrapper.AccessEntryCodeWrapper -> navigate(actionAccessEntryCode(wrapper.deviceId, userId, PinCodeType.ENTRY_CODE))
            is Wrapper.AccessDistressCodeWrapper -> navigate(actionAccessDistressCode(wrapper.deviceId, userId, PinCodeType.DISTRESS_CODE))
            is Wrapper.EditCredentialOnlyUserNameWrapper -> navigate(actionAccessEditUserName(wrapper.deviceId, userId))
            is Wrapper.AccessRfidNotRegisterWrapper -> startCredentialScreen(
                RegisterCredentialForUserActivity.getIntent(this, wrapper.deviceId, userId, CredentialType.RF))
            is Wrapper.AccessRfidRegisteredWrapper -> startCredentialScreen(
                UnregisterCredentialActivity.getIntent(this, wrapper.deviceId, userId, CredentialType.RF))
            is Wrapper.AccessFingerNotRegisterWrapper -> startCredentialScreen(
                RegisterCredentialForUserActivity.getIntent(this, wrapper.deviceId, userId, CredentialType.FINGER, wrapper.supportMultiCredential))
            is Wrapper.AccessFingerRegisteredWrapper -> startCredentialScreen(
                UnregisterCredentialActivity.getIntent(this, wrapper.deviceId, userId, CredentialType.FINGER))
            is Wrapper.AccessFingerListRegisteredWrapper -> startCredentialScreen(
                AccessFingerprintListActivity.getIntent(this, wrapper.deviceId, userId))
            is Wrapper.DialogChangeCredentialForSchedule ->
                showDialog(wrapper.title, wrapper.content, wrapper.positiveText, null, wrapper.dialogTag)
            is Wrapper.DialogChangeScheduleForCredential ->
                showDialog(wrapper.title, wrapper.content, wrapper.positiveText, wrapper.negativeText, wrapper.dialogTag, wrapper.deviceId)
        }
    }

    private fun navigate(directions: NavDirections) = navController.navigate(directions)

    private fun startCredentialScreen(intent: Intent) = startActivityForResult(intent, REQUEST_CREDENTIAL)

    /**
     * The dialog answers through onAlertDialogAction, which the shared view model maps by tag; the
     * device id travels in the dialog's arguments under DEVICE_ID.
     */
    private fun showDialog(title: Int, content: Int, positive: Int, negative: Int?, tag: String, deviceId: String? = null) {
        val builder = AccessV2AlertDialogFragment.Builder(this)
            .setTitle(title)
            .setDescription(content)
            .setPositiveText(positive)
        // A null negative leaves the dialog with only a positive button, as for
        // DialogChangeCredentialForSchedule.
        negative?.let { builder.setNegativeText(it) }
        val dialog = builder.build()
        // Written into the built dialog's arguments after build, so build must have set an
        // arguments bundle; requireArguments throws otherwise.
        deviceId?.let { dialog.requireArguments().putString(AccessControlBaseViewModel.DEVICE_ID, it) }
        dialog.show(supportFragmentManager, tag)
    }

    override fun onAlertDialogAction(dialogFragment: DialogFragment, dialogAction: AccessV2AlertDialogFragment.DialogAction) {
        baseViewModel.onAlertDialogAction(dialogFragment, dialogAction)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // super dispatches the results of requests that fragments started, so it runs before this
        // activity's own request code is checked.
        super.onActivityResult(requestCode, resultCode, data)
        // A credential was registered or removed elsewhere: the list reloads.
        if (requestCode == REQUEST_CREDENTIAL) baseViewModel.refresh()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // The fragment now shown in the nav host; it is used only to spot the doorbell screen.
        val current = navHostFragment.childFragmentManager.primaryNavigationFragment
        // Checked in order. Only the start screen finishes here. Otherwise nothing navigates until
        // the view model brings back a CheckChangedDataEvent or BackPressEvent, except for the
        // doorbell screen.
        when {
            // At the list itself, back closes the activity and reports RESULT_OK to the caller
            // whether or not anything changed.
            navController.currentDestination?.id == navController.graph.startDestinationId -> {
                setResult(RESULT_OK)
                super.onBackPressed()
            }
            // The doorbell screen does not listen for back presses: it leaves without asking.
            current is DoorbellAccessLevelFragment -> navController.navigateUp()
            // The detail screen answers with CheckChangedDataEvent.
            else -> baseViewModel.postAccessManagementEvent(AccessManagementEvent.InterruptBackPressEvent)
        }
    }
}
