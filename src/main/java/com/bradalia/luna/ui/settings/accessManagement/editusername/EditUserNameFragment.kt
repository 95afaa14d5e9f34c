/*
 * Screen for editing one user's first and last name, backed by a view model built from the user
 * and lock ids passed in the navigation arguments. Edits to either field go to the view model, the
 * save button sends both fields for modification, and back presses arrive as events from the
 * activity-scoped access-control view model. The view model's state flow is collected while the
 * view is started and drives the screen. Processing tags show loading indicators, success states
 * set field, button and navigation state, and failures either leave the screen or show a snackbar.
 * Snackbar show and dismiss callbacks report back to the view model, whose next states lock the
 * inputs, unlock them or navigate back.
 */
package com.bradalia.luna.ui.settings.accessManagement.editusername

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.navArgs
import com.bradalia.luna.R
import com.bradalia.luna.databinding.FragmentEditUserNameBinding
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.ui.settings.accessManagement.GuestManagementUtils
import com.bradalia.luna.ui.settings.accessManagement.viewmodel.AccessControlBaseViewModel
import com.bradalia.luna.utils.AugustUtils
import com.bradalia.luna.utils.viewmodel.EventObserver
import com.bradalia.luna.utils.viewmodel.ViewModelResult
import kotlinx.coroutines.launch
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class EditUserNameFragment : BaseFragment() {

    private lateinit var binding: FragmentEditUserNameBinding
    private val args: EditUserNameFragmentArgs by navArgs()
    /**
     * The args are resolved lazily, on first use of viewModel in onViewCreated, so the factory
     * receives the ids from the navigation arguments.
     */
    private val viewModel: EditUserNameViewModel by viewModels {
        EditUserNameViewModelFactory(
            mProfileUserId = args.userExtrasKey,
            mLockId = args.lockExtrasKey
        )
    }
    /**
     * Shared by every fragment of the host activity, so it carries back-press and draft events
     * between the host and this screen.
     */
    private val accessControlViewModel: AccessControlBaseViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = FragmentEditUserNameBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each watcher sends both fields, reading the other one from its view, so the view model
        // always gets the current pair whichever field changed.
        binding.editFirstName.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) = viewModel.userNameChangedListener(
                firstName = s?.toString(),
                lastName = binding.editLastName.text?.toString()
            )

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        binding.editLastName.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) = viewModel.userNameChangedListener(
                firstName = binding.editFirstName.text?.toString(),
                lastName = s?.toString()
            )

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        binding.saveButton.setOnClickListener {
            viewModel.modifyUserName(
                firstName = binding.editFirstName.text?.toString(),
                lastName = binding.editLastName.text?.toString()
            )
        }

        // Only InterruptBackPressEvent does any work: the current texts go to the view model for
        // comparison. Its answer returns through viewState as OnBackPressEvent.
        accessControlViewModel.accessManagementEvent.observe(viewLifecycleOwner, EventObserver{
            when (it) {
                is AccessControlBaseViewModel.AccessManagementEvent.InterruptBackPressEvent -> {
                    LOGGER.debug("judge user whether change the credential only user name")
                    viewModel.onBackPress(
                        firstName = binding.editFirstName.text?.toString(),
                        lastName = binding.editLastName.text?.toString()
                    )
                }
                is AccessControlBaseViewModel.AccessManagementEvent.DiscardDraft -> {
                    LOGGER.debug("do nothing, user only clicked the cancel button")
                }
                else -> {
                    LOGGER.warn("there is not back press or save event")
                }
            }
        })

        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops when the view drops below STARTED and resubscribes when it returns.
            // The coroutine is tied to the view lifecycle, so it ends when the view is destroyed.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.viewState.collect { viewModelResult ->
                    when (viewModelResult) {
                        is ViewModelResult.Processing -> handleProcessing(viewModelResult)
                        is ViewModelResult.Success -> handleViewState(viewModelResult.value)
                        is ViewModelResult.Failure -> handleFailure(viewModelResult)
                    }
                }
            }
        }
    }

    private fun handleViewState(value: EditUserNameViewModel.ViewState) {
        when (value) {
            is EditUserNameViewModel.ViewState.InitSuccess -> {
                binding.apply {
                    saveButton.visibility = View.VISIBLE
                    loadingEditUsernameView.visibility = View.GONE
                    // setText fires the text watchers above, so the loaded names also reach
                    // userNameChangedListener.
                    editFirstName.setText(value.user.firstName)
                    editLastName.setText(value.user.lastName)
                }
            }
            is EditUserNameViewModel.ViewState.OnBackPressEvent -> {
                // Hands the back-press comparison result back to the activity-scoped view model as
                // CheckChangedDataEvent.
                accessControlViewModel.postAccessManagementEvent(
                    AccessControlBaseViewModel.AccessManagementEvent.CheckChangedDataEvent(value.isChange)
                )
            }
            is EditUserNameViewModel.ViewState.SaveButtonEnable -> {
                binding.saveButton.isEnabled = value.enable
            }
            is EditUserNameViewModel.ViewState.ModifySuccess -> {
                // The save button stays GONE from SAVE_PROCESSING. Disabling the fields blocks
                // edits while the success snackbar is up.
                binding.apply {
                    loadingEditUsernameView.visibility = View.GONE
                    loadingEditUsernameText.visibility = View.GONE
                    editFirstName.isEnabled = false
                    editLastName.isEnabled = false
                }

                // Dismissing this snackbar calls snackBarDismissed(true), which leads to
                // SnackBarDismissed with isNavigateBack true and so leaves the screen.
                AugustUtils.showSnackBar(
                    binding.coordinatorLayout,
                    R.string.message_save_successfully,
                    {
                        viewModel.snackBarShown()
                    },
                    {
                        viewModel.snackBarDismissed(true)
                    }
                )
            }
            is EditUserNameViewModel.ViewState.SnackBarShown -> {
                // Locks every input while a snackbar is visible. Either the success or the failure
                // snackbar can lead here through snackBarShown.
                binding.editFirstName.isEnabled = false
                binding.editLastName.isEnabled = false
                binding.saveButton.isEnabled = false
            }
            is EditUserNameViewModel.ViewState.SnackBarDismissed -> {
                // This is true after a successful save and false after a failed one. In the false
                // case the controls are re-enabled so the user can retry.
                if (value.isNavigateBack) {
                    GuestManagementUtils.navigateBack(fragment = this)
                } else {
                    binding.editFirstName.isEnabled = true
                    binding.editLastName.isEnabled = true
                    binding.saveButton.isEnabled = true
                }
            }
            is EditUserNameViewModel.ViewState.NavigateBack -> {
                GuestManagementUtils.navigateBack(fragment = this)
            }
        }
    }

    /**
     * Neither tag hides its indicators again; the ModifySuccess, InitSuccess and failure handlers
     * do that.
     */
    private fun handleProcessing(viewModelResult: ViewModelResult.Processing<EditUserNameViewModel.ViewState>) {
        when (viewModelResult.tag) {
            // During the initial load, the spinner replaces the save button.
            EditUserNameProcessingTag.INIT_PROCESSING -> {
                binding.apply {
                    saveButton.visibility = View.GONE
                    loadingEditUsernameView.visibility = View.VISIBLE
                }
            }
            // During a save, the loading text is shown as well. Both are hidden again by
            // ModifySuccess or EditUserNameError.
            EditUserNameProcessingTag.SAVE_PROCESSING -> {
                binding.apply {
                    saveButton.visibility = View.GONE
                    loadingEditUsernameView.visibility = View.VISIBLE
                    loadingEditUsernameText.visibility = View.VISIBLE
                }
            }
            else -> {
                LOGGER.warn("not define this processing type")
            }
        }
    }

    private fun handleFailure(viewModelResult: ViewModelResult.Failure) {
        // A load failure leaves the screen. A save failure restores the save button and reports
        // the error. Any other cause changes nothing here.
        if (viewModelResult.cause is EditUserNameException.GetLockOrUserInfoError) {
            LOGGER.warn("get lock or user info error")
            GuestManagementUtils.navigateBack(fragment = this)
        } else if (viewModelResult.cause is EditUserNameException.EditUserNameError) {
            binding.apply {
                loadingEditUsernameView.visibility = View.GONE
                loadingEditUsernameText.visibility = View.GONE
                saveButton.visibility = View.VISIBLE
            }

            // Dismissing this snackbar calls snackBarDismissed(false), so the screen stays open
            // and its inputs are re-enabled.
            AugustUtils.showSnackBar(
                binding.coordinatorLayout,
                R.string.message_save_failed,
                {
                    viewModel.snackBarShown()
                },
                {
                    viewModel.snackBarDismissed(false)
                }
            )
        }
    }

    companion object {
        /**
         * The logger is named by the class's simple name rather than its full package path.
         */
        private val LOGGER: Logger = LoggerFactory.getLogger(EditUserNameFragment::class.java.simpleName)
    }
}
