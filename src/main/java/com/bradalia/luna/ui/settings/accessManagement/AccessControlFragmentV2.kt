/*
 * Shows the people who have access to a home and runs the flow for removing one of them, acting
 * only as a view over AccessControlViewModel. That view model publishes two LiveData streams, a
 * list view state and an alert state, each wrapped in ViewModelResult as Processing, Success or
 * Failure. The fragment uses them to toggle the progress bar, the list and the remove button, and
 * it turns each AlertState or failure cause into a dialog shown under a fixed tag. When the user
 * answers a dialog, onAlertDialogAction maps the tag back to an AlertState carrying POSITIVE or
 * NEGATIVE and passes it to processUserInput, which closes the loop. A second, activity-scoped
 * AccessControlBaseViewModel receives row clicks and emits refresh events that make the fragment
 * reload its list.
 */
package com.bradalia.luna.ui.settings.accessManagement

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.createViewModelLazy
import androidx.navigation.NavArgsLazy
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.bradalia.luna.R
import com.bradalia.luna.databinding.FragmentAccessManagementControlBinding
import com.bradalia.luna.orchestra.util.dialog.AccessV2AlertDialogFragment
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.ui.settings.accessManagement.ErrorInfoFragment.Companion.newInstance
import com.bradalia.luna.ui.settings.accessManagement.model.AccessControlBaseItem
import com.bradalia.luna.ui.settings.accessManagement.model.AccessControlException.LoadAccessControlNetworkError
import com.bradalia.luna.ui.settings.accessManagement.model.AccessControlException.LoadAccessControlOperationError
import com.bradalia.luna.ui.settings.accessManagement.model.AccessControlException.LoadAccessControlServerError
import com.bradalia.luna.ui.settings.accessManagement.model.AccessControlException.RemoveUserNetworkError
import com.bradalia.luna.ui.settings.accessManagement.model.AccessControlException.RemoveUserOperationError
import com.bradalia.luna.ui.settings.accessManagement.model.AccessControlException.RemoveUserServerError
import com.bradalia.luna.ui.settings.accessManagement.viewmodel.AccessControlBaseViewModel
import com.bradalia.luna.ui.settings.accessManagement.viewmodel.AccessControlBaseViewModel.AccessManagementEvent.RefreshEvent
import com.bradalia.luna.ui.settings.accessManagement.viewmodel.AccessControlViewModel
import com.bradalia.luna.ui.settings.accessManagement.viewmodel.AccessControlViewModel.AccessControlViewState.UserWrapper.InvitedUserWrapper
import com.bradalia.luna.ui.settings.accessManagement.viewmodel.AccessControlViewModel.AccessControlViewState.UserWrapper.RegisteredUserWrapper
import com.bradalia.luna.ui.settings.accessManagement.viewmodel.AccessControlViewModel.AlertState
import com.bradalia.luna.ui.settings.accessManagement.viewmodel.AccessControlViewModel.AlertState.DismissAlertAndFinish
import com.bradalia.luna.ui.settings.accessManagement.viewmodel.AccessControlViewModel.AlertState.ErrorRemovingAllCredential
import com.bradalia.luna.ui.settings.accessManagement.viewmodel.AccessControlViewModel.AlertState.FinishRemovingUser
import com.bradalia.luna.ui.settings.accessManagement.viewmodel.AccessControlViewModel.AlertState.FinishRemovingUserSelf
import com.bradalia.luna.ui.settings.accessManagement.viewmodel.AccessControlViewModel.AlertState.LoadAccessDataErrorAlert
import com.bradalia.luna.ui.settings.accessManagement.viewmodel.AccessControlViewModel.AlertState.RemoveGuestAlert
import com.bradalia.luna.ui.settings.accessManagement.viewmodel.AccessControlViewModel.AlertState.RemoveUserErrorAlert
import com.bradalia.luna.ui.settings.accessManagement.viewmodel.AccessControlViewModel.AlertState.RemoveYourSelfAlert
import com.bradalia.luna.ui.settings.accessManagement.viewmodel.AccessControlViewModel.AlertState.USER_ACTION_ON_ALERT
import com.bradalia.luna.ui.settings.accessManagement.viewmodel.AccessControlViewModel.AlertState.UserHasHomeKitAlert
import com.bradalia.luna.ui.settings.accessManagement.viewmodel.AccessControlViewModel.AlertState.UserHasZwaveAlert
import com.bradalia.luna.ui.settings.accessManagement.viewmodel.AccessControlViewModel.AlertState.UserHasZwaveAndHomeKitAlert
import com.bradalia.luna.ui.settings.accessManagement.viewmodel.AccessControlViewModel.AlertState.VideoSubscriptionAlert
import com.bradalia.luna.ui.settings.accessManagement.viewmodel.AccessControlViewModelArgs
import com.bradalia.luna.ui.settings.accessManagement.viewmodel.AccessControlViewModelFactory
import com.bradalia.luna.utils.viewmodel.EventObserver
import com.bradalia.luna.utils.viewmodel.ViewModelResult
import org.slf4j.LoggerFactory

/**
 * Implements three listener interfaces so that adapter rows, tagged alert dialogs and the embedded
 * error screen all call back into this fragment, which then forwards to a view model.
 */
class AccessControlFragmentV2 : BaseFragment(), AccessControlListener,
    AccessV2AlertDialogFragment.OnAlertDialogActionListener, ErrorInfoFragment.OnErrorFragmentContinueClickListener {

    companion object {

        /**
         * The logger is named after the simple class name rather than the fully qualified one.
         */
        private val logger = LoggerFactory.getLogger(AccessControlFragmentV2::class.java.simpleName)

        /**
         * Returns a fragment, not an Intent. It packs the view model arguments into the same
         * bundle layout that navArgs reads, so a fragment built here and one reached through
         * navigation resolve the same AccessControlViewModelArgs.
         */
        @JvmStatic
        fun createIntent(accessControlViewModelArgs: AccessControlViewModelArgs) =
            AccessControlFragmentV2().apply {
                arguments = AccessControlFragmentV2Args.Builder(accessControlViewModelArgs).build().toBundle()
            }
    }

    /**
     * Assigned in onCreateView and read by onViewCreated, showAlert and the observers. Touching it
     * before onCreateView has run throws UninitializedPropertyAccessException.
     */
    private lateinit var viewBinding: FragmentAccessManagementControlBinding
    private var dialog: MaterialDialog? = null

    /**
     * Scoped to this fragment's own viewModelStore, so the model outlives configuration changes
     * but not the fragment. The factory reads navArgs only when the model is first requested, so
     * arguments must already be set by then.
     */
    private val viewModelLazy: Lazy<AccessControlViewModel> = createViewModelLazy(
        AccessControlViewModel::class,
        { viewModelStore },
        factoryProducer = { AccessControlViewModelFactory(navArgs.accessControlViewModelArgs, requireActivity().application) }
    )
    val viewModel by viewModelLazy

    /**
     * Scoped to the activity's viewModelStore and built with the activity's default factory, so
     * every fragment in that activity that asks for this class gets the same instance.
     */
    private val baseViewModelLazy: Lazy<AccessControlBaseViewModel> = createViewModelLazy(
        AccessControlBaseViewModel::class,
        { requireActivity().viewModelStore },
        factoryProducer = { requireActivity().defaultViewModelProviderFactory }
    )
    val baseViewModel by baseViewModelLazy

    /**
     * Reads the fragment arguments bundle lazily on first access; without arguments in the
     * expected shape that first access fails.
     */
    private val navArgsLazy: NavArgsLazy<AccessControlFragmentV2Args> = navArgs()
    val navArgs by navArgsLazy

    /**
     * Created once with the fragment and kept across view recreation. This fragment is passed as
     * the AccessControlListener, so row clicks arrive in onItemClicked.
     */
    private val adapter = AccessControlAdapter(this)

    override fun onDestroyView() {
        dialog?.dismiss()
        super.onDestroyView()
    }

    override fun onItemClicked(item: AccessControlBaseItem) {
        // Row clicks are not handled locally; they go to the activity-scoped model rather than the
        // fragment's own.
        baseViewModel.stateChanged(item)
    }

    override fun onResume() {
        super.onResume()
        // Reloads the list every time the fragment resumes, including on return from a screen
        // opened from here, so edits made there show up.
        refreshViewState()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Starting layout: the list and the remove button are hidden and the spinner is visible
        // until handleViewState receives its first Success.
        viewBinding.accessControlRecyclerView.visibility = View.GONE
        viewBinding.removeUser.visibility = View.GONE
        viewBinding.loadingProgress.visibility = View.VISIBLE
        viewBinding.accessControlRecyclerView.layoutManager =
            LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        val divider = GuestManagementUtils.newListDivider(requireActivity())
        viewBinding.accessControlRecyclerView.addItemDecoration(divider)
        viewBinding.accessControlRecyclerView.adapter = adapter

        // Both streams are observed with viewLifecycleOwner, so the observers detach when the view
        // is destroyed and never write to a binding from an old view. LiveData redelivers the
        // latest value when a new view attaches.
        viewModel.accessControlViewState.observe(viewLifecycleOwner) {
            handleViewState(viewBinding, it)
        }

        viewModel.alertState.observe(viewLifecycleOwner) {
            handleAlertState(viewBinding, it)
        }

        // Only RefreshEvent triggers a reload; any other event on the shared stream is logged and
        // otherwise ignored.
        baseViewModel.accessManagementEvent.observe(viewLifecycleOwner, EventObserver { event ->
            if (event is RefreshEvent) refreshViewState() else logger.info("there is not refresh event")
        })

        // The button only starts removal. Progress and outcome come back through alertState and
        // viewState.
        viewBinding.removeUser.setOnClickListener {
            removeUserActionInitiated()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The return value of the superclass call is discarded; the view inflated from the binding
        // is the one returned. The third argument is false because the fragment manager attaches
        // the root itself.
        super.onCreateView(inflater, container, savedInstanceState)
        viewBinding = FragmentAccessManagementControlBinding.inflate(layoutInflater, container, false)
        return viewBinding.root
    }

    /**
     * Mirrors the alert stream onto the spinner and the remove button, then hands the payload to
     * showAlert or the cause to showFailureDialog.
     */
    private fun handleAlertState(
        binding: FragmentAccessManagementControlBinding,
        value: ViewModelResult<Any>?
    ) {
        when (value) {
            is ViewModelResult.Success -> {
                binding.loadingProgress.visibility = View.GONE
                // The Success payload is cast to AlertState without a check, so a payload of any
                // other type throws ClassCastException here.
                showAlert(value.value as AlertState)
                binding.removeUser.isEnabled = true
            }
            is ViewModelResult.Failure -> {
                binding.loadingProgress.visibility = View.GONE
                binding.removeUser.isEnabled = true
                showFailureDialog(value)
            }
            is ViewModelResult.Processing -> {
                // While an alert-related operation is Processing the remove button is disabled,
                // which blocks a second removal from starting mid-operation. Both Success and
                // Failure enable it again.
                binding.loadingProgress.visibility = View.VISIBLE
                binding.removeUser.isEnabled = false
            }
            null -> {}
        }
    }

    /**
     * Applies the list view state. A Success can either close the whole activity or populate the
     * list; Processing may carry the previous state so the list stays filled while a reload runs.
     */
    private fun handleViewState(
        binding: FragmentAccessManagementControlBinding,
        value: ViewModelResult<Any>?
    ) {
        when (value) {
            is ViewModelResult.Success -> {
                val viewState = value.value as AccessControlViewModel.AccessControlViewState
                // When isFinishActivity is set the activity is finished at once and none of the
                // views are updated.
                if (viewState.isFinishActivity) {
                    requireActivity().finish()
                } else {
                    binding.accessControlRecyclerView.visibility = View.VISIBLE
                    binding.removeUser.isEnabled = true
                    binding.loadingProgress.visibility = View.GONE
                    // The remove button is shown only when the state allows removal. For example,
                    // canRemove false gives GONE even though the list is visible.
                    binding.removeUser.visibility = if (viewState.canRemove) View.VISIBLE else View.GONE
                    adapter.updateSettingList(viewState.userItemList)
                }
            }
            is ViewModelResult.Failure -> {
                binding.loadingProgress.visibility = View.GONE
                // On failure the list is shown again with whatever the adapter already holds, and
                // the cause decides which error dialog appears.
                binding.accessControlRecyclerView.visibility = View.VISIBLE
                binding.removeUser.isEnabled = true
                showFailureDialog(value)
            }
            is ViewModelResult.Processing -> {
                binding.loadingProgress.visibility = View.VISIBLE
                binding.removeUser.isEnabled = false
                (value.value as AccessControlViewModel.AccessControlViewState?)?.let {
                    binding.removeUser.visibility = if (it.canRemove) View.VISIBLE else View.GONE
                    adapter.updateSettingList(it.userItemList)
                }
            }
            null -> {}
        }
    }

    /**
     * A when without a subject: classes that carry data are matched with is, and payload-free
     * states are compared with ==. An AlertState that matches no branch shows nothing.
     */
    private fun showAlert(result: AlertState) {
        when {
            result is VideoSubscriptionAlert -> {
                AccessV2AlertDialogFragment.Builder(requireContext())
                    .setTitle(R.string.video_subscription_will_be_canceled)
                    .setDescription(resources.getString(R.string.video_subscription_will_be_canceled_description))
                    .setPositiveText(R.string.okay)
                    .setNegativeText(R.string.cancel)
                    .setCancelable(true)
                    .setTheme(R.style.OrchestraAlertDialogStyle_Dangerous)
                    .build()
                    .let {
                        // Each dialog is shown in a transaction added to the back stack, so Back
                        // pops it. The tag given to show is the key onAlertDialogAction switches
                        // on, so a tag renamed here must be renamed there too.
                        childFragmentManager.beginTransaction().run {
                            addToBackStack(null)
                            it.show(this, "verifyRemoveUserFromVideoSUbscription")
                        }
                    }
            }
            result is RemoveYourSelfAlert -> {
                AccessV2AlertDialogFragment.Builder(requireContext())
                    .setTitle(R.string.remove_yourself)
                    .setDescription(resources.getString(R.string.delete_yourself_warning))
                    .setPositiveText(R.string.all_delete)
                    .setNegativeText(R.string.all_cancel)
                    .setCancelable(true)
                    .setTheme(R.style.OrchestraAlertDialogStyle_Dangerous)
                    .build()
                    .let {
                        childFragmentManager.beginTransaction().run {
                            addToBackStack(null)
                            it.show(this, "verifyRemoveYourself")
                        }

                    }
            }
            result is RemoveGuestAlert -> {
                // The name stays empty when accessControlData or its userWrapper is null.
                // Otherwise it comes from the invited user's fullName property or the registered
                // user's fullName() call, and it fills the revoke_all_devices format string.
                var name: String? = "";
                when (val userWrapper = result.accessControlData?.userWrapper) {
                    is InvitedUserWrapper -> name = userWrapper.invitedUser.fullName
                    is RegisteredUserWrapper -> name = userWrapper.user.fullName()
                    null -> {}
                }
                AccessV2AlertDialogFragment.Builder(requireContext())
                    .setTitle(R.string.remove_user)
                    .setDescription(resources.getString(R.string.revoke_all_devices, name))
                    .setPositiveText(R.string.all_delete)
                    .setNegativeText(R.string.all_cancel)
                    .setCancelable(true)
                    .setTheme(R.style.OrchestraAlertDialogStyle_Dangerous)
                    .build()
                    .let {
                        childFragmentManager.beginTransaction().run {
                            addToBackStack(null)
                            it.show(this, "verifyRemoveUser")
                        }
                    }
            }
            // These lock notices cannot be cancelled and have only a positive button, so the user
            // must press dismiss. The format arguments go homeKit count first, then zwave count,
            // and must match the placeholder order of the string resource.
            result is UserHasZwaveAndHomeKitAlert -> {
                AccessV2AlertDialogFragment.Builder(requireContext())
                    .setTitle(R.string.access_management_delete_prompt_default_title)
                    .setDescription(
                        resources.getString(
                            R.string.access_management_delete_prompt_default_description_message,
                            result.homeKitEnabledLocks,
                            result.zwaveEnabledLocks
                        )
                    )
                    .setPositiveText(R.string.dismiss)
                    .setCancelable(false)
                    .setTheme(R.style.OrchestraAlertDialogStyle_Dangerous)
                    .build()
                    .let {

                        childFragmentManager.beginTransaction().run {
                            addToBackStack(null)
                            it.show(this, "notifyZwaveAndHomekitEnabled")
                        }

                    }
            }
            // Same non-cancelable notice as above, but only the zwave lock count fills the
            // message.
            result is UserHasZwaveAlert -> {
                AccessV2AlertDialogFragment.Builder(requireContext())
                    .setTitle(R.string.access_management_delete_prompt_zwave_title)
                    .setDescription(
                        resources.getString(
                            R.string.access_management_delete_prompt_zwave_description_message,
                            result.zwaveEnabledLocks
                        )
                    )
                    .setPositiveText(R.string.dismiss)
                    .setCancelable(false)
                    .setTheme(R.style.OrchestraAlertDialogStyle_Dangerous)
                    .build()
                    .let {

                        childFragmentManager.beginTransaction().run {
                            addToBackStack(null)
                            it.show(this, "notifyZwaveEnabled")
                        }

                    }
            }
            // Same non-cancelable notice, but only the homeKit lock count fills the message.
            result is UserHasHomeKitAlert -> {
                AccessV2AlertDialogFragment.Builder(requireContext())
                    .setTitle(R.string.access_management_delete_prompt_homeKit_title)
                    .setDescription(
                        resources.getString(
                            R.string.access_management_delete_prompt_homeKit_description_message,
                            result.homeKitEnabledLocks
                        )
                    )
                    .setPositiveText(R.string.dismiss)
                    .setCancelable(false)
                    .setTheme(R.style.OrchestraAlertDialogStyle_Dangerous)
                    .build()
                    .let {

                        childFragmentManager.beginTransaction().run {
                            addToBackStack(null)
                            it.show(this, "notifyHomekitEnabled")
                        }
                    }
            }
            // Instead of a dialog, this hides the list container and shows an ErrorInfoFragment
            // inside errorInfoFragment with the supplied title and message. Its continue button
            // reaches onContinueButtonClicked.
            result is ErrorRemovingAllCredential -> {
                viewBinding.accessControlItemsView.visibility = View.GONE
                viewBinding.errorInfoFragment.visibility = View.VISIBLE
                childFragmentManager.beginTransaction()
                    .add(
                        viewBinding.errorInfoFragment.id,
                        newInstance(result.errorTitle, result.errorMessage)
                    ).commit()
            }

            // Ends the busy state, then navigates back through the activity's back handling. The
            // activity is not finished, so the user returns to the previous screen.
            result == FinishRemovingUser -> {
                viewBinding.loadingProgress.visibility = View.GONE
                viewBinding.removeUser.isEnabled = true
                logger.info("Finished removing user from house")

                requireActivity().onBackPressed();
            }
            // Removing yourself ends the whole activity and sets result code 3, which the
            // launching activity can read from its result callback.
            result == FinishRemovingUserSelf -> {
                logger.info("Finished removing self from house")
                val activity = requireActivity()
                activity.setResult(3)
                activity.finish()
            }

            // Finishes the activity with no result set.
            result == DismissAlertAndFinish -> requireActivity().finish()
        }
    }

    /**
     * Maps each failure cause to a retry/cancel dialog. A null result or cause, or an unlisted
     * exception type, is only logged. Load and remove errors of the same kind share titles and
     * texts and differ only by tag, which lets onAlertDialogAction route the answer to the right
     * flow.
     */
    private fun showFailureDialog(value: ViewModelResult.Failure?) {
        when (val error = value?.cause) {
            is RemoveUserNetworkError -> {
                // Network errors during removal use the tag removeUserNetworkError, which
                // onAlertDialogAction turns into RemoveUserErrorAlert.
                AccessV2AlertDialogFragment.Builder(requireContext())
                    .setTitle(R.string.set_lock_v2_network_unreachable)
                    .setDescription(R.string.set_lock_v2_network_unreachable_content)
                    .setPositiveText(R.string.set_lock_v2_network_unreachable_retry)
                    .setNegativeText(R.string.set_lock_v2_network_unreachable_cancel)
                    .setCancelable(false)
                    .setTheme(R.style.OrchestraAlertDialogStyle_Dangerous)
                    .build()
                    .let {
                        childFragmentManager.beginTransaction().run {
                            addToBackStack(null)
                            it.show(this, "removeUserNetworkError")
                        }
                    }
            }
            is RemoveUserServerError -> {
                AccessV2AlertDialogFragment.Builder(requireContext())
                    .setTitle(R.string.setup_lock_v2_dialog_server_error_title)
                    .setDescription(R.string.setup_lock_v2_dialog_server_error_content)
                    .setPositiveText(R.string.setup_lock_v2_dialog_server_error_confirm)
                    .setNegativeText(R.string.setup_lock_v2_dialog_server_error_dismiss)
                    .setCancelable(false)
                    .setTheme(R.style.OrchestraAlertDialogStyle_Dangerous)
                    .build()
                    .let {
                        childFragmentManager.beginTransaction().run {
                            addToBackStack(null)
                            it.show(this, "removeUserServerError")
                        }
                    }
            }
            is RemoveUserOperationError -> {
                AccessV2AlertDialogFragment.Builder(requireContext())
                    .setTitle(R.string.dialog_operation_error_title)
                    .setDescription(R.string.dialog_operation_error_content)
                    .setPositiveText(R.string.dialog_button_retry)
                    .setNegativeText(R.string.dialog_button_cancel)
                    .setCancelable(false)
                    .setTheme(R.style.OrchestraAlertDialogStyle_Dangerous)
                    .build()
                    .let {
                        childFragmentManager.beginTransaction().run {
                            addToBackStack(null)
                            it.show(this, "removeUserOperationError")
                        }
                    }
            }
            is LoadAccessControlNetworkError -> {
                // Network errors while loading the list use the tag loadAccessDataNetworkError,
                // which onAlertDialogAction turns into LoadAccessDataErrorAlert.
                AccessV2AlertDialogFragment.Builder(requireContext())
                    .setTitle(R.string.set_lock_v2_network_unreachable)
                    .setDescription(R.string.set_lock_v2_network_unreachable_content)
                    .setPositiveText(R.string.set_lock_v2_network_unreachable_retry)
                    .setNegativeText(R.string.set_lock_v2_network_unreachable_cancel)
                    .setCancelable(false)
                    .setTheme(R.style.OrchestraAlertDialogStyle_Dangerous)
                    .build()
                    .let {
                        childFragmentManager.beginTransaction().run {
                            addToBackStack(null)
                            it.show(this, "loadAccessDataNetworkError")
                        }
                    }
            }
            is LoadAccessControlServerError -> {
                AccessV2AlertDialogFragment.Builder(requireContext())
                    .setTitle(R.string.setup_lock_v2_dialog_server_error_title)
                    .setDescription(R.string.setup_lock_v2_dialog_server_error_content)
                    .setPositiveText(R.string.setup_lock_v2_dialog_server_error_confirm)
                    .setNegativeText(R.string.setup_lock_v2_dialog_server_error_dismiss)
                    .setCancelable(false)
                    .setTheme(R.style.OrchestraAlertDialogStyle_Dangerous)
                    .build()
                    .let {
                        childFragmentManager.beginTransaction().run {
                            addToBackStack(null)
                            it.show(this, "loadAccessDataServerError")
                        }
                    }
            }
            is LoadAccessControlOperationError -> {
                AccessV2AlertDialogFragment.Builder(requireContext())
                    .setTitle(R.string.dialog_operation_error_title)
                    .setDescription(R.string.dialog_operation_error_content)
                    .setPositiveText(R.string.dialog_button_retry)
                    .setNegativeText(R.string.dialog_button_cancel)
                    .setCancelable(false)
                    .setTheme(R.style.OrchestraAlertDialogStyle_Dangerous)
                    .build()
                    .let {

                        childFragmentManager.beginTransaction().run {
                            addToBackStack(null)
                            it.show(this, "loadAccessDataOperationError")
                        }
                    }
            }
            else -> logger.warn("not defined this error type")
        }
    }

    /**
     * The Boolean from the view model is passed through; neither onResume nor the refresh observer
     * reads it.
     */
    fun refreshViewState(): Boolean = viewModel.loadAccessControlViewState(false)

    /**
     * Public so that something other than the button can start the removal flow. The view model
     * then reports through alertState, usually with a confirmation alert first.
     */
    fun removeUserActionInitiated() {
        viewModel.removeUserActionInitiated()
    }

    // Dispatches the user's dialog choice back to the view model, keyed by the dialog's tag
    override fun onAlertDialogAction(
        dialogFragment: DialogFragment,
        dialogAction: AccessV2AlertDialogFragment.DialogAction
    ) {
        // The dialog is dismissed before the tag is read, so it closes even when the tag is
        // missing or unknown.
        dialogFragment.dismiss()

        // A dialog without a tag reports nothing to the view model; an unknown tag also falls
        // through every branch silently.
        val tag = dialogFragment.tag ?: return
        when (tag) {
            "loadAccessDataNetworkError", "loadAccessDataServerError", "loadAccessDataOperationError" ->
                when (dialogAction) {
                    // All three load-error tags collapse into one LoadAccessDataErrorAlert, and
                    // the view model decides what a positive or negative answer means.
                    AccessV2AlertDialogFragment.DialogAction.POSITIVE ->
                        viewModel.processUserInput(
                            LoadAccessDataErrorAlert(USER_ACTION_ON_ALERT.POSITIVE)
                        )
                    AccessV2AlertDialogFragment.DialogAction.NEGATIVE ->
                        viewModel.processUserInput(
                            LoadAccessDataErrorAlert(USER_ACTION_ON_ALERT.NEGATIVE)
                        )
                }
            "removeUserNetworkError", "removeUserServerError", "removeUserOperationError" ->
                when (dialogAction) {
                    // All three remove-error tags likewise collapse into one RemoveUserErrorAlert
                    // carrying only the user's choice.
                    AccessV2AlertDialogFragment.DialogAction.POSITIVE ->
                        viewModel.processUserInput(
                            RemoveUserErrorAlert(USER_ACTION_ON_ALERT.POSITIVE)
                        )
                    AccessV2AlertDialogFragment.DialogAction.NEGATIVE ->
                        viewModel.processUserInput(
                            RemoveUserErrorAlert(USER_ACTION_ON_ALERT.NEGATIVE)
                        )
                }
            "notifyZwaveAndHomekitEnabled" ->
                when (dialogAction) {
                    // The lock counts are passed as null; only the action travels back. These
                    // notice dialogs have no negative button, so in practice only POSITIVE arrives
                    // here.
                    AccessV2AlertDialogFragment.DialogAction.POSITIVE ->
                        viewModel.processUserInput(
                            UserHasZwaveAndHomeKitAlert(null, null, USER_ACTION_ON_ALERT.POSITIVE)
                        )
                    AccessV2AlertDialogFragment.DialogAction.NEGATIVE ->
                        viewModel.processUserInput(
                            UserHasZwaveAndHomeKitAlert(null, null, USER_ACTION_ON_ALERT.NEGATIVE)
                        )
                }
            "verifyRemoveUserFromVideoSUbscription" ->
                when (dialogAction) {
                    // The answer to the video subscription warning is returned as a fresh
                    // VideoSubscriptionAlert holding only the action.
                    AccessV2AlertDialogFragment.DialogAction.POSITIVE ->
                        viewModel.processUserInput(
                            VideoSubscriptionAlert(USER_ACTION_ON_ALERT.POSITIVE)
                        )
                    AccessV2AlertDialogFragment.DialogAction.NEGATIVE ->
                        viewModel.processUserInput(
                            VideoSubscriptionAlert(USER_ACTION_ON_ALERT.NEGATIVE)
                        )
                }
            "verifyRemoveUser" ->
                when (dialogAction) {
                    // The guest confirmation is rebuilt with null access data, so the view model
                    // must keep the user being removed and not expect it from this call.
                    AccessV2AlertDialogFragment.DialogAction.POSITIVE ->
                        viewModel.processUserInput(
                            RemoveGuestAlert(null, USER_ACTION_ON_ALERT.POSITIVE)
                        )
                    AccessV2AlertDialogFragment.DialogAction.NEGATIVE ->
                        viewModel.processUserInput(
                            RemoveGuestAlert(null, USER_ACTION_ON_ALERT.NEGATIVE)
                        )
                }
            "notifyZwaveEnabled" ->
                when (dialogAction) {
                    // The zwave count is null; only the action is sent back.
                    AccessV2AlertDialogFragment.DialogAction.POSITIVE ->
                        viewModel.processUserInput(
                            UserHasZwaveAlert(null, USER_ACTION_ON_ALERT.POSITIVE)
                        )
                    AccessV2AlertDialogFragment.DialogAction.NEGATIVE ->
                        viewModel.processUserInput(
                            UserHasZwaveAlert(null, USER_ACTION_ON_ALERT.NEGATIVE)
                        )
                }
            "verifyRemoveYourself" ->
                when (dialogAction) {
                    // The choice on the remove-yourself dialog goes back as a RemoveYourSelfAlert;
                    // its outcome later arrives as FinishRemovingUserSelf.
                    AccessV2AlertDialogFragment.DialogAction.POSITIVE ->
                        viewModel.processUserInput(
                            RemoveYourSelfAlert(USER_ACTION_ON_ALERT.POSITIVE)
                        )
                    AccessV2AlertDialogFragment.DialogAction.NEGATIVE ->
                        viewModel.processUserInput(
                            RemoveYourSelfAlert(USER_ACTION_ON_ALERT.NEGATIVE)
                        )
                }
            "notifyHomekitEnabled" ->
                when (dialogAction) {
                    // The homeKit count is null; only the action is sent back.
                    AccessV2AlertDialogFragment.DialogAction.POSITIVE ->
                        viewModel.processUserInput(
                            UserHasHomeKitAlert(null, USER_ACTION_ON_ALERT.POSITIVE)
                        )
                    AccessV2AlertDialogFragment.DialogAction.NEGATIVE ->
                        viewModel.processUserInput(
                            UserHasHomeKitAlert(null, USER_ACTION_ON_ALERT.NEGATIVE)
                        )
                }
        }
    }

    /**
     * Pressing continue on the embedded error screen tells the view model to resume removal. Its
     * result returns through the same alertState observer.
     */
    override fun onContinueButtonClicked() {
        viewModel.continueRemovingUser()
    }
}
