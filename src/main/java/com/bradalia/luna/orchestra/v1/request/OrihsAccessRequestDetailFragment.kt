/*
 * Shows one access request as a recycler list and lets the user approve, deny or revoke it. The
 * activity-scoped view model pushes the request and the lock selection through two observables;
 * each handler stores its value in a field and reruns updateActionState, so the action buttons
 * follow whichever arrives last. Approve calls the view model at once, while deny and revoke first
 * open a confirmation dialog whose tag routes the answer through onAlertDialogAction. Locks are
 * chosen in a separate activity started for result, and the returned list goes back into the view
 * model. The selection is saved under "selectedLocks" and handed back to the view model when the
 * view is created again.
 */
package com.bradalia.luna.orchestra.v1.request

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DividerItemDecoration
import com.bradalia.luna.R
import com.bradalia.luna.databinding.FragmentOrihsAccessRequestDetailsBinding
import com.bradalia.luna.orchestra.mvp.model.impl.AccessRequestStatus
import com.bradalia.luna.orchestra.mvp.model.intf.AccessRequest
import com.bradalia.luna.orchestra.mvp.ui.intf.OrchestraRepository
import com.bradalia.luna.orchestra.util.CompanyInfoViewHolder
import com.bradalia.luna.orchestra.util.OrihsActionViewHolder
import com.bradalia.luna.orchestra.util.dialog.AccessV2AlertDialogFragment
import com.bradalia.luna.orchestra.util.displayErrorMessage
import com.bradalia.luna.orchestra.util.displaySuccessMessage
import com.bradalia.luna.orchestra.util.recycler.BaseRecyclerFragment
import com.bradalia.luna.orchestra.util.recycler.ViewFactories
import com.bradalia.luna.orchestra.util.recycler.ViewFactory
import com.bradalia.luna.orchestra.util.recycler.ViewHolderFactory
import com.bradalia.luna.orchestra.util.recycler.viewholder.BaseListItemModelViewHolder
import com.bradalia.luna.orchestra.util.simplified.LockInfo
import com.bradalia.luna.orchestra.v1.OrchestraViewModelFactory
import com.bradalia.luna.orchestra.v1.lockselector.OrihsLockSelectorActivity
import com.bradalia.luna.orchestra.v1.request.factory.AccessRequestDetailViewHolderFactory
import com.bradalia.luna.orchestra.v1.util.OrchestraException
import com.bradalia.luna.utils.AuResult
import org.slf4j.LoggerFactory

/**
 * Listens both to the action buttons and to the alert dialogs, so clicks and dialog answers all
 * arrive in this one object.
 */
@StabilityInferred(parameters = 0) class OrihsAccessRequestDetailFragment :
    BaseRecyclerFragment<Int, AccessRequest, BaseListItemModelViewHolder<Int, AccessRequest>, OrihsAccessRequestDetailViewModel>(),
    OrihsActionViewHolder.ActionListener, AccessV2AlertDialogFragment.OnAlertDialogActionListener {

    /**
     * Non-null only between onCreateView and onDestroyView; reading binding outside that window
     * throws.
     */
    private var _binding: FragmentOrihsAccessRequestDetailsBinding? = null
    private val binding: FragmentOrihsAccessRequestDetailsBinding
        get() = _binding!!

    /**
     * These three are set in onViewCreated, and any use before then throws.
     */
    private lateinit var actionViewHolder: OrihsActionViewHolder
    private lateinit var companyInfoViewHolder: CompanyInfoViewHolder
    private lateinit var requiredFieldItemDecorator: RequiredFieldItemDecorator

    /**
     * Latest request from the view model, null until its first emission; the dialogs read the
     * provider label through safe calls.
     */
    private var accessRequest: AccessRequest? = null
    /**
     * Held as an ArrayList so it can go straight into the saved-state Bundle; null until the view
     * model emits a selection.
     */
    private var selectedLocks: ArrayList<LockInfo>? = null

    /**
     * Pairs with onCreateViewFactory, which maps the same view type IDs to layouts.
     */
    override fun onCreateViewHolderFactory(): ViewHolderFactory<BaseListItemModelViewHolder<Int, AccessRequest>> {
        return AccessRequestDetailViewHolderFactory()
    }

    /**
     * This is effectively dependent on [onCreateViewHolderFactory], this ViewFactory must have ViewTypes
     * specified for all the values specified in there.
     */
    override fun onCreateViewFactory(): ViewFactory {
        // Several view types share one layout, for example COMPANY_NAME_LABEL_TYPE and
        // DURATION_LABEL_TYPE both use the section header layout.
        val sectionCardWithTopBottomMargin = ViewFactories.fromLayoutResource(R.layout.orihs_item_section_header)
        val informationalCardWithTopBottomMargin = ViewFactories.fromLayoutResource(R.layout.orihs_item_informational_text_block)
        val titleAndBodyWithStandardMargin = ViewFactories.fromLayoutResource(R.layout.orihs_item_informational_with_title)
        val servicerProviderLabel = ViewFactories.fromLayoutResource(R.layout.orihs_item_external_link_1)
        val selectLocksLabel = ViewFactories.fromLayoutResource(R.layout.orihs_item_lock_selection)

        /**
         * Same defs as onCreateViewHolderFactory (needs to be defined in each part of the pipeline for the platform
         * to instantiate it)
         */
        val viewTypeMap = ViewFactories.newViewHolderFactoryBuilder()
            .put(INFORMATIONAL_TEXT_BLOCK_TYPE to informationalCardWithTopBottomMargin)
            .put(ACCESS_REQUEST_SERVICER_PROVIDER_TYPE to servicerProviderLabel)
            .put(INFORMATION_WITH_TITLE_TYPE to titleAndBodyWithStandardMargin)
            .put(COMPANY_NAME_LABEL_TYPE to sectionCardWithTopBottomMargin)
            .put(TERMINOLOGY_LABEL_TYPE to titleAndBodyWithStandardMargin)
            .put(ROLE_LABEL_TYPE to titleAndBodyWithStandardMargin)
            .put(DURATION_LABEL_TYPE to sectionCardWithTopBottomMargin)
            .put(LOCK_SELECTION_TYPE to selectLocksLabel)
            .build()
        // Holds one entry for each of the eight type constants, 1 through 8.
        return viewTypeMap
    }

    /**
     * The provider is scoped to the activity rather than the fragment, so other fragments in the
     * same activity get this same view model instance, and it outlives re-creation of this
     * fragment.
     */
    override fun onCreateViewModel(savedInstanceState: Bundle?): OrihsAccessRequestDetailViewModel {
        val activity = requireActivity()
        val application = activity.application
        return ViewModelProviders.of(activity, OrchestraViewModelFactory.newInstance(application))[OrihsAccessRequestDetailViewModel::class.java]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The base call runs first, but its result is dropped and the root returned is the one
        // from this fragment's own binding.
        super.onCreateView(inflater, container, savedInstanceState)
        _binding = FragmentOrihsAccessRequestDetailsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding here stops the fragment from holding views after they are gone;
        // notifyAdapterChanged checks _binding for this case.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        /**
         * View holders.
         */
        val requestActionViewHolder = binding.requestActionGroup
        // The three buttons are handed over with this fragment as the listener, so their clicks
        // reach onAction.
        actionViewHolder = OrihsActionViewHolder(
            requestActionViewHolder.approveRequest,
            requestActionViewHolder.denyRequest,
            requestActionViewHolder.revokeRequest,
            this
        )
        // Given the whole fragment view, so it finds its own child views there.
        companyInfoViewHolder = CompanyInfoViewHolder(view)

        /**
         * Add spacing in between items of the recyclerview by vertical divider.
         */
        val recyclerView = binding.recyclerView.recyclerView
        // A vertical divider with a custom drawable provides the spacing between rows.
        val dividerItemDecoration = DividerItemDecoration(view.context, DividerItemDecoration.VERTICAL)
        dividerItemDecoration.setDrawable(
            view.context.resources.getDrawable(R.drawable.orchestra_item_divider, view.context.theme)!!)
        recyclerView.addItemDecoration(dividerItemDecoration)

        /**
         * Add border highlight if necessary.
         */
        val drawable = resources.getDrawable(R.drawable.orihs_required_field_highlight, requireContext().theme)
        // Kept in a field so its highlight flag can be switched later by highlightRequiredFields
        // and clearRequiredFieldHighlight.
        requiredFieldItemDecorator = RequiredFieldItemDecorator(drawable)
        binding.recyclerView.recyclerView.addItemDecoration(requiredFieldItemDecorator)

        /**
         * View model interactions.
         */
        viewModel.accessRequestWrapperObservable.observe(viewLifecycleOwner) { accessRequestWrapper: OrchestraRepository.AccessRequestWrapper ->
            handleAccessRequestWrapper(
                accessRequestWrapper)
        }
        // Every new selection reruns the button state, so choosing locks can enable approval
        // without reloading the request.
        viewModel.selectedLocksObservable.observe(viewLifecycleOwner) { lockSelection ->
            handleSelectedLocks(
                lockSelection)
        }
        // On a first start savedInstanceState is null, so null is passed; after re-creation the
        // list saved in onSaveInstanceState is restored.
        viewModel.setSelectedLocks(savedInstanceState?.getParcelableArrayList("selectedLocks"))
    }

    /**
     * Approve goes straight to the view model; deny and revoke only open a confirmation dialog,
     * and the real call happens in onAlertDialogAction.
     */
    override fun onAction(action: OrihsActionViewHolder.Action) {
        logger.warn("Operation not yet handled")
        when (action) {
            OrihsActionViewHolder.Action.APPROVE -> {
                approve()
            }
            OrihsActionViewHolder.Action.DENY -> {
                showDenyConfirmationDialog()
            }
            OrihsActionViewHolder.Action.REVOKE -> {
                showRevokeConfirmationDialog()
            }
            else -> {
                // No-Op.
            }
        }
    }

    /*
     * Private methods.
     */
    private fun handleApproveResult(auResult: AuResult<*>) {
        // On success the highlight is cleared, the granted message shown and the request reloaded,
        // so the buttons switch to the new status.
        if (auResult is AuResult.Success<*>) {
            clearRequiredFieldHighlight()
            displaySuccessMessage(R.string.orchestra_access_request_status_granted, logger)
            viewModel.reloadAccessRequest()
        } else if (auResult is AuResult.Failure) {
            val failure = auResult
            // A failure carrying ERROR_CODE_REQUIRED_FIELD_IS_MISSING (-9001) only turns on the
            // required-field highlight and shows no message; any other code goes through
            // displayErrorMessage.
            if ((failure.error as OrchestraException).errorCode == ERROR_CODE_REQUIRED_FIELD_IS_MISSING) {
                highlightRequiredFields()
            } else {
                displayErrorMessage(failure.error as OrchestraException, logger, verboseErrors)
            }
        }
    }

    private fun handleDenyResult(auResult: AuResult<*>) {
        // Unlike approve, the highlight is cleared before the result is checked, so it is gone
        // after a failed deny too; revoke never touches it.
        clearRequiredFieldHighlight()
        if (auResult is AuResult.Success<*>) {
            displaySuccessMessage(R.string.orchestra_access_request_status_denied, logger)
            viewModel.reloadAccessRequest()
        } else if (auResult is AuResult.Failure) {
            displayErrorMessage(auResult.error as OrchestraException, logger, verboseErrors)
        }
    }

    private fun handleRevokeResult(auResult: AuResult<*>) {
        if (auResult is AuResult.Success<*>) {
            displaySuccessMessage(R.string.orchestra_access_request_status_revoked, logger)
            viewModel.reloadAccessRequest()
        } else if (auResult is AuResult.Failure) {
            displayErrorMessage(auResult.error as OrchestraException, logger, verboseErrors)
        }
    }

    /**
     * Stores the request so the lock observer and the dialogs can reach it, then binds the company
     * info and recomputes the buttons.
     */
    private fun handleAccessRequestWrapper(accessRequestWrapper: OrchestraRepository.AccessRequestWrapper) {
        accessRequest = accessRequestWrapper.accessRequest
        companyInfoViewHolder.bind(accessRequest!!)
        updateActionState(accessRequest!!)
    }

    private fun handleSelectedLocks(lockSelection: List<LockInfo>) {
        // Copied into an ArrayList for saving; if no request has arrived yet, the buttons are left
        // alone until handleAccessRequestWrapper runs and reads this field.
        selectedLocks = ArrayList(lockSelection)
        accessRequest?.let { updateActionState(it) }
    }

    /**
     * False both when nothing was ever selected (null) and when the list is empty.
     */
    private val hasSelectedLocks: Boolean
        get() = selectedLocks?.isNotEmpty() ?: false

    /**
     * Each tap registers a new observer on the LiveData returned by the view model, tied to the
     * view lifecycle.
     */
    private fun approve() {
        viewModel.approveRequest()
            .observe(viewLifecycleOwner) { auResult: AuResult<*> ->
                handleApproveResult(
                    auResult)
            }
    }

    private fun deny() {
        viewModel.denyRequest()
            .observe(viewLifecycleOwner) { auResult: AuResult<*> ->
                handleDenyResult(
                    auResult)
            }
    }

    /**
     * Handles the result of the lock selector activity.
     */
    private fun handleLockSelectionResult(resultCode: Int, data: Intent?) {
        // A cancelled selector leaves the earlier selection in place, because nothing is passed to
        // the view model.
        if (resultCode == Activity.RESULT_OK) {
            val selectedLocks = data?.getParcelableArrayListExtra<LockInfo>(OrihsLockSelectorActivity.EXTRA_SELECTED_LOCKS)
            // Only a non-empty list clears the highlight, yet an empty or null list is still
            // stored; for example, picking two locks clears the highlight and, through the
            // observer, moves a pending request to State.PENDING.
            if (selectedLocks?.isNotEmpty() == true) {
                clearRequiredFieldHighlight()
            }
            viewModel.setSelectedLocks(selectedLocks)
        }
    }

    /*
     * Any time we complete some action, we reload the entire request.
     */
    private fun revoke() {
        viewModel.revokeRequest()
            .observe(viewLifecycleOwner) { auResult: AuResult<*> ->
                handleRevokeResult(
                    auResult)
            }
    }

    /**
     * The flag alone changes nothing on screen; the adapter is notified so the list redraws with
     * it.
     */
    private fun highlightRequiredFields() {
        requiredFieldItemDecorator.highlightRequiredFields = true
        notifyAdapterChanged()
    }

    private fun notifyAdapterChanged() {
        // The safe call makes this a no-op once the view is destroyed, for example when a result
        // arrives late.
        _binding?.let { it.recyclerView.recyclerView.adapter?.notifyDataSetChanged() }
    }

    /**
     * Clear out the required field highlighting.
     */
    private fun clearRequiredFieldHighlight() {
        requiredFieldItemDecorator.highlightRequiredFields = false
        notifyAdapterChanged()
    }

    private fun showDenyConfirmationDialog() {
        val fragmentManager = childFragmentManager
        // The tag check keeps a second tap from stacking a second dialog while one is already
        // shown.
        if (fragmentManager.findFragmentByTag("denyConfirmationDialog") != null) {
            warnFragmentAlreadyExists("denyConfirmationDialog")
            return
        }
        val fragmentTransaction = fragmentManager.beginTransaction()
        // The transaction goes on the back stack, and show(transaction, tag) commits it.
        fragmentTransaction.addToBackStack(null)
        val dialogBuilder = AccessV2AlertDialogFragment.Builder(requireContext())
        dialogBuilder.setTitle(R.string.orihs_deny_confirmation_dialog_title)
        // The provider label fills the format string; it is null if the request has not loaded
        // yet.
        dialogBuilder.setDescription(resources.getString(R.string.orihs_deny_confirmation_dialog_description_fmt,
            accessRequest?.serviceProvider?.providerLabel))
        dialogBuilder.setPositiveText(R.string.orihs_deny_confirmation_dialog_positive_text)
        dialogBuilder.setNegativeText(R.string.orihs_deny_confirmation_dialog_negative_text)
        // Not cancelable, so the dialog closes only through its buttons, and onAlertDialogAction
        // always gets the answer.
        dialogBuilder.setCancelable(false)
        dialogBuilder.setTheme(R.style.OrchestraAlertDialogStyle_Dangerous)
        val dialogFragment = dialogBuilder.build()
        dialogFragment.show(fragmentTransaction, "denyConfirmationDialog")
    }

    private fun showDescriptionDialog(description: String) {
        val builder = AccessV2AlertDialogFragment.Builder(requireContext())
        val dialogFragment = builder.setTitle(R.string.orihs_access_request_description_dialog_title)
            .setDescription(description)
            .setPositiveText(R.string.orihs_access_request_description_dialog_positive_text)
            .setCancelable(false)
            .setTheme(R.style.OrchestraAlertDialogStyle_Informational)
            .build()

        // Unlike the confirmation dialogs, there is no duplicate check and no back stack; the tag
        // must still match the "descriptionDialog" branch in onAlertDialogAction.
        dialogFragment.show(childFragmentManager, "descriptionDialog")

    }

    private fun showRevokeConfirmationDialog() {
        val fragmentManager = childFragmentManager
        if (fragmentManager.findFragmentByTag("revokeConfirmationDialog") != null) {
            warnFragmentAlreadyExists("revokeConfirmationDialog")
            return
        }
        val fragmentTransaction = fragmentManager.beginTransaction()
        fragmentTransaction.addToBackStack(null)
        val dialogBuilder = AccessV2AlertDialogFragment.Builder(requireContext())
        dialogBuilder.setTitle(R.string.orihs_revoke_confirmation_dialog_title)
        dialogBuilder.setDescription(resources.getString(R.string.orihs_revoke_confirmation_dialog_description_fmt,
            accessRequest?.serviceProvider?.providerLabel))
        dialogBuilder.setPositiveText(R.string.orihs_revoke_confirmation_dialog_positive_text)
        dialogBuilder.setNegativeText(R.string.orihs_revoke_confirmation_dialog_negative_text)
        dialogBuilder.setCancelable(false)
        dialogBuilder.setTheme(R.style.OrchestraAlertDialogStyle_Dangerous)
        val dialogFragment = dialogBuilder.build()
        dialogFragment.show(fragmentTransaction, "revokeConfirmationDialog")
    }

    /**
     * For example, a PENDING request with no selected locks gets PENDING_DISABLED; once a lock is
     * picked, handleSelectedLocks reruns this and it becomes PENDING. UNKNOWN only logs and leaves
     * the buttons as they were.
     */
    private fun updateActionState(accessRequest: AccessRequest) {
        val accessRequestStatus = accessRequest.status
        when (accessRequestStatus.statusType) {
            AccessRequestStatus.StatusType.PENDING -> actionViewHolder.setState(
                if (hasSelectedLocks) OrihsActionViewHolder.State.PENDING else OrihsActionViewHolder.State.PENDING_DISABLED)
            AccessRequestStatus.StatusType.GRANTED -> actionViewHolder.setState(OrihsActionViewHolder.State.APPROVED)
            AccessRequestStatus.StatusType.DENIED -> actionViewHolder.setState(OrihsActionViewHolder.State.DENIED)
            AccessRequestStatus.StatusType.REVOKED -> actionViewHolder.setState(OrihsActionViewHolder.State.REVOKED)
            AccessRequestStatus.StatusType.COMPLETED -> actionViewHolder.setState(OrihsActionViewHolder.State.COMPLETED)
            AccessRequestStatus.StatusType.EXPIRED -> actionViewHolder.setState(OrihsActionViewHolder.State.EXPIRED)
            AccessRequestStatus.StatusType.UNKNOWN -> logger.error("Unknown status type")
            else -> {
                // No-Op.
            }
        }
    }

    /*
     * Lifecycle overrides.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the lock selector's request code is handled, and any other result is ignored here.
        if (requestCode == RC_LOCK_SELECTION_ACTIVITY) {
            handleLockSelectionResult(resultCode, data)
        }
    }

    override fun onAlertDialogAction(dialogFragment: DialogFragment, dialogAction: AccessV2AlertDialogFragment.DialogAction) {
        // Routing is by tag string, so each tag must match the one used in the show calls; an
        // unknown tag throws IllegalStateException.
        when (dialogFragment.tag) {
            "denyConfirmationDialog" -> {
                // The dialog is dismissed before acting, so a slow deny call does not leave it
                // open.
                dialogFragment.dismiss()
                if (dialogAction == AccessV2AlertDialogFragment.DialogAction.POSITIVE) {
                    // Reads the request with !!, which depends on the request having loaded before
                    // the dialog was confirmed.
                    logger.debug("Deny Access Request {}", accessRequest!!.accessId)
                    deny()
                } else {
                    logger.info("Deny Access Request Canceled")
                }
            }
            "revokeConfirmationDialog" -> {
                // Same flow as deny, but calls revoke on a positive answer.
                dialogFragment.dismiss()
                if (dialogAction == AccessV2AlertDialogFragment.DialogAction.POSITIVE) {
                    logger.debug("Revoke Access Request {}", accessRequest!!.accessId)
                    revoke()
                } else {
                    logger.info("Revoke Access Request Canceled")
                }
            }
            "descriptionDialog" -> {
                dialogFragment.dismiss()
                logger.debug("Description dismissed")
            }
            else -> {
                throw IllegalStateException("Dialog Action not handled for Dialog Fragment " +
                    "(acion=$dialogAction, dialogFragment=${dialogFragment.tag}")
            }
        }
    }

    /**
     * Handles user actions coming from the list items: choosing locks opens the lock selector,
     * clicking the request details shows the description dialog.
     */
    override fun onHandleUserActionResult(userActionResult: Int, data: Any?) {
        // The list item must send a LockSelectionState, which is split into the current locks and
        // the enabled flag for the selector; RC_LOCK_SELECTION_ACTIVITY routes its result back
        // through onActivityResult.
        if (userActionResult == RC_CHOOSE_LOCKS_USER_ACTION_RESULT) {
            val (lockInfoList, enabled) = data as LockSelectionState
            startActivityForResult(OrihsLockSelectorActivity.newIntent(requireContext(),
                lockInfoList,
                enabled),
                RC_LOCK_SELECTION_ACTIVITY)
        } else if (userActionResult == RC_REQUEST_DETAILS_CLICK_RESULT) {
            // For this code the item's data must be the description String.
            showDescriptionDialog(data as String)
        } else if (verboseErrors) {
            logger.warn("User action result not handled. (userAction={}, data={})", userActionResult, data)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // A null selection is saved as null, and onViewCreated passes it back to the view model
        // unchanged.
        outState.putParcelableArrayList("selectedLocks", selectedLocks)
    }

    companion object {
        /**
         * Gates the unhandled-action log and is passed to displayErrorMessage.
         */
        const val verboseErrors = false
        private val logger = LoggerFactory.getLogger(OrihsAccessRequestDetailFragment::class.java.simpleName)

        /**
         * View type IDs; each one keys a layout in onCreateViewFactory.
         */
        private const val INFORMATIONAL_TEXT_BLOCK_TYPE = 1
        private const val ACCESS_REQUEST_SERVICER_PROVIDER_TYPE = 2
        private const val INFORMATION_WITH_TITLE_TYPE = 3
        private const val COMPANY_NAME_LABEL_TYPE = 4
        private const val TERMINOLOGY_LABEL_TYPE = 5
        private const val ROLE_LABEL_TYPE = 6
        private const val DURATION_LABEL_TYPE = 7
        private const val LOCK_SELECTION_TYPE = 8

        /**
         * Request code for startActivityForResult; the next two are user action result codes from
         * list items, a separate channel.
         */
        private const val RC_LOCK_SELECTION_ACTIVITY = 1
        private const val RC_CHOOSE_LOCKS_USER_ACTION_RESULT = 2
        private const val RC_REQUEST_DETAILS_CLICK_RESULT = 3

        /**
         * Error code that handleApproveResult treats as a missing required field.
         */
        private const val ERROR_CODE_REQUIRED_FIELD_IS_MISSING = -9001

        /**
         * Used by both confirmation dialogs when their tag is already present.
         */
        fun warnFragmentAlreadyExists(tag: String) {
            logger.warn("Fragment for tag '$tag' already exists")
        }

        /**
         * Takes no arguments, because the request itself comes from the shared view model.
         */
        fun newInstance(): OrihsAccessRequestDetailFragment {
            return OrihsAccessRequestDetailFragment()
        }
    }
}
