/*
 * Shows and saves one user's access level on one lock as a recycler list, with a view model keyed
 * by the userId and lockId taken from navigation arguments. The view model publishes
 * ViewModelResult states (processing, success or failure), and the fragment turns them into the
 * save button's visibility and enabled flag, a loading indicator, snackbars and navigation. User
 * actions go back to the view model as calls such as save(), onBackPress(), snackBarShown() and
 * snackBarDismissed(). Back presses arrive through an activity-scoped shared view model, and the
 * answer about unsaved changes goes back the same way. mViewBinding must be inflated in
 * onCreateView before any observer or handler touches it.
 */
package com.bradalia.luna.ui.settings.accessManagement.lockaccesslevel.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.DiffUtil
import com.bradalia.luna.R
import com.bradalia.luna.databinding.FragmentAccessV2DetailBinding
import com.bradalia.luna.orchestra.util.recycler.BaseRecyclerFragment
import com.bradalia.luna.orchestra.util.recycler.SimpleListItemModelEqualityDiffer
import com.bradalia.luna.orchestra.util.recycler.ViewFactories
import com.bradalia.luna.orchestra.util.recycler.ViewFactory
import com.bradalia.luna.orchestra.util.recycler.ViewHolderFactory
import com.bradalia.luna.orchestra.util.recycler.model.ListItemModel
import com.bradalia.luna.orchestra.util.recycler.viewholder.BaseListItemModelViewHolder
import com.bradalia.luna.ui.settings.accessManagement.GuestManagementUtils
import com.bradalia.luna.ui.settings.accessManagement.lockaccesslevel.model.LockAccessLevelException
import com.bradalia.luna.ui.settings.accessManagement.lockaccesslevel.model.LockAccessLevelItemIdentifier
import com.bradalia.luna.ui.settings.accessManagement.lockaccesslevel.model.LockAccessLevelListItemData
import com.bradalia.luna.ui.settings.accessManagement.lockaccesslevel.viewmodel.LockAccessLevelViewModel
import com.bradalia.luna.ui.settings.accessManagement.lockaccesslevel.viewmodel.LockAccessLevelViewModelFactory
import com.bradalia.luna.ui.settings.accessManagement.viewmodel.AccessControlBaseViewModel
import com.bradalia.luna.utils.libextensions.Lunabar
import com.bradalia.luna.utils.viewmodel.EventObserver
import com.bradalia.luna.utils.viewmodel.ViewModelResult
import com.google.android.material.snackbar.Snackbar
import org.slf4j.LoggerFactory

@StabilityInferred(parameters = 0)
class LockAccessLevelFragment : BaseRecyclerFragment<LockAccessLevelItemIdentifier, LockAccessLevelListItemData, BaseListItemModelViewHolder<LockAccessLevelItemIdentifier, LockAccessLevelListItemData>, LockAccessLevelViewModel>() {

    companion object {
        private val logger = LoggerFactory.getLogger(LockAccessLevelFragment::class.java.simpleName)

        @Deprecated("Used only for testing.  Do not use.  Use through NavController")
        fun newInstance(userId: String, lockId: String): LockAccessLevelFragment {
            return LockAccessLevelFragment().apply {
                arguments = LockAccessLevelFragmentArgs.Builder(userId, lockId).build().toBundle()
            }
        }
    }

    /**
     * Parsed lazily from the arguments bundle on first access, so arguments must be set before
     * onCreateViewModel reads userId and lockId.
     */
    private val mArgs by navArgs<LockAccessLevelFragmentArgs>()

    /**
     * Scoped to the host activity, so events posted here are seen by other screens that share the
     * activity, and theirs are seen here.
     */
    private val sharedViewModel by activityViewModels<AccessControlBaseViewModel>()

    /**
     * Assigned only in onCreateView; any observer or click handler that runs before that would
     * throw UninitializedPropertyAccessException.
     */
    lateinit var mViewBinding: FragmentAccessV2DetailBinding

    override fun onCreateViewModel(savedInstanceState: Bundle?): LockAccessLevelViewModel {
        // The provider returns the existing instance for this fragment if one exists, so the
        // factory and its ids are used only on first creation.
        return ViewModelProviders.of(this, LockAccessLevelViewModelFactory(mArgs.userId, mArgs.lockId))
            .get(LockAccessLevelViewModel::class.java)
    }

    override fun onCreateViewHolderFactory(): ViewHolderFactory<BaseListItemModelViewHolder<LockAccessLevelItemIdentifier, LockAccessLevelListItemData>> =
        LockAccessLevelListItemViewHolderFactory()

    /**
     * View type 1 is the only type registered, and it must match the only type
     * LockAccessLevelListItemViewHolderFactory accepts.
     */
    override fun onCreateViewFactory(): ViewFactory = ViewFactories.newViewHolderFactoryBuilder()
        .put(1, R.layout.gmv2_item_access_level).build()

    override fun onCreateDiffer(): DiffUtil.ItemCallback<ListItemModel<LockAccessLevelItemIdentifier, LockAccessLevelListItemData>> =
        SimpleListItemModelEqualityDiffer()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The base class does its own setup here, but the view it returns is not used; the binding
        // root is returned instead.
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToParent is false because the fragment manager attaches the returned view itself.
        mViewBinding = FragmentAccessV2DetailBinding.inflate(inflater, container, false)
        mViewBinding.saveButton.setOnClickListener(this::onSaveClick)
        mViewBinding.recyclerView.addItemDecoration(GuestManagementUtils.newListDivider(requireActivity()))
        return mViewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observed with viewLifecycleOwner, so the observer is removed when the view is destroyed
        // and cannot touch a stale binding.
        sharedViewModel.accessManagementEvent.observe(viewLifecycleOwner, EventObserver {
            when (it) {
                is AccessControlBaseViewModel.AccessManagementEvent.InterruptBackPressEvent -> {
                    logger.debug("judge user whether change the value")
                    // The view model answers with an OnBackPressEvent state, which handleSuccess
                    // forwards to the shared view model as a CheckChangedDataEvent.
                    viewModel.onBackPress()
                }
                is AccessControlBaseViewModel.AccessManagementEvent.DiscardDraft -> {
                    logger.debug("do nothing, user only clicked the cancel button")
                }
                else -> {
                    logger.warn("there is not back press or save event")
                }
            }
        })

        // Each emitted state is dispatched by its result kind to one of the three handlers below.
        viewModel.getViewState().observe(viewLifecycleOwner) { viewModelResult ->
            when (viewModelResult) {
                is ViewModelResult.Processing -> {
                    handleProcessing(viewModelResult)
                }
                is ViewModelResult.Success -> {
                    handleSuccess(viewModelResult)
                }
                is ViewModelResult.Failure -> {
                    handleFailure(viewModelResult)
                }
            }
        }
    }

    override fun onHandleUserActionResult(userActionResult: Int, data: Any?) = Unit

    private fun onSaveClick(button: View) {
        // The fragment does not change the UI here; it reacts only to the states that later arrive
        // through getViewState.
        viewModel.save()
    }

    private fun handleFailure(viewModelResult: ViewModelResult.Failure) {
        when (viewModelResult.cause) {
            is LockAccessLevelException.GetLockOrUserInfoError -> {
                logger.error("get info error: ${viewModelResult.message}")
                // The screen cannot work without the lock and user info, so a load failure leaves
                // it.
                GuestManagementUtils.navigateBack(this)
            }
            is LockAccessLevelException.UpdateLevelException -> {
                logger.error(viewModelResult.message)
                // Reverses the UpdateLevelProcessing UI: hides the loader and shows the save
                // button again so the user can retry.
                mViewBinding.loadingAccessLevelView.visibility = View.GONE
                mViewBinding.loadingAccessLevelText.visibility = View.GONE
                mViewBinding.saveButton.visibility = View.VISIBLE
                Lunabar.with(mViewBinding.coordinatorLayout)
                    .message(R.string.message_save_failed)
                    .dialogCallback(object : Snackbar.Callback() {
                        override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                            super.onDismissed(transientBottomBar, event)
                            viewModel.snackBarDismissed()
                        }

                        override fun onShown(sb: Snackbar?) {
                            super.onShown(sb)
                            viewModel.snackBarShown()
                        }
                    })
                    .duration(-1)
                    .show()
            }
            else -> {
                logger.error("other undefined value")
            }
        }
    }

    private fun handleProcessing(viewModelResult: ViewModelResult.Processing<LockAccessLevelViewModel.ViewState>) {
        when (viewModelResult.tag) {
            LockAccessLevelViewModel.LockAccessLevelTag.UpdateLevelProcessing -> {
                // INVISIBLE rather than GONE keeps the button's space, so the loader appears
                // without the layout shifting.
                mViewBinding.saveButton.visibility = View.INVISIBLE
                mViewBinding.loadingAccessLevelView.visibility = View.VISIBLE
                mViewBinding.loadingAccessLevelText.visibility = View.VISIBLE
            }
            else -> {
                logger.warn("undefine tag, check whether we should handle this tag")
            }
        }
    }

    private fun handleSuccess(viewModelResult: ViewModelResult.Success<LockAccessLevelViewModel.ViewState>) {
        when (val viewState = viewModelResult.value) {
            is LockAccessLevelViewModel.ViewState.UserInfo -> {
                val userInfo = viewState.userInfo
                val profileUser = userInfo.profileUser
                // Fills the description template with the profile's first or last name.
                mViewBinding.accessDetailContent.text = resources.getString(R.string.access_v2_access_detail_content, profileUser.firstOrLastName)
                mViewBinding.saveButton.visibility = if (viewState.saveButtonVisible) View.VISIBLE else View.GONE
                // Starts disabled; only a later SaveButtonEnable state turns it on.
                mViewBinding.saveButton.isEnabled = false
            }
            is LockAccessLevelViewModel.ViewState.SaveButtonEnable -> {
                mViewBinding.saveButton.isEnabled = viewState.enable
            }
            is LockAccessLevelViewModel.ViewState.UpdateLevelSuccess -> {
                mViewBinding.loadingAccessLevelView.visibility = View.GONE
                mViewBinding.loadingAccessLevelText.visibility = View.GONE
                Lunabar.with(mViewBinding.coordinatorLayout).message(R.string.message_save_successfully).duration(-1).show()
                // The fragment does not leave here; it leaves only when a NavigateBack state
                // arrives.
                viewModel.delayNavigateBack()
            }
            is LockAccessLevelViewModel.ViewState.OnBackPressEvent -> {
                // Tells the shared view model whether there are unsaved changes, so that the
                // shared view model can decide how to handle the back press.
                sharedViewModel.postAccessManagementEvent(AccessControlBaseViewModel.AccessManagementEvent.CheckChangedDataEvent(viewState.isChanged))
            }
            is LockAccessLevelViewModel.ViewState.NavigateBack -> {
                logger.debug("navigate back")
                GuestManagementUtils.navigateBack(this)
            }
            is LockAccessLevelViewModel.ViewState.FinishActivity -> {
                logger.debug("finish activity")
                // Ends the whole host activity, not just this fragment.
                requireActivity().finish()
            }
            is LockAccessLevelViewModel.ViewState.SnackBarDismissed -> {
                logger.debug("snack bar of lock access level view dismissed")
                // The save button stays disabled while the snackbar is up and is enabled again
                // once it is dismissed.
                mViewBinding.saveButton.isEnabled = true
            }
            is LockAccessLevelViewModel.ViewState.SnackBarShown -> {
                logger.debug("snack bar of lock access level view shown")
                mViewBinding.saveButton.isEnabled = false
            }
        }
    }
}
