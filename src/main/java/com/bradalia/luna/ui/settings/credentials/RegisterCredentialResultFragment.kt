/*
 * Shows the outcome of registering a fingerprint or RF credential on a lock, and offers a finish
 * or retry button. onCreateView inflates the binding, caches the views and wires the button to the
 * result of the view model's finishOrRetry. onViewCreated gets the activity-scoped
 * RegisterCredentialForUserViewModel, picks texts and images by credential type, then renders each
 * registerCredentialStatus it observes. After showing a success status, the fragment writes
 * STATUS_FINISH back to that shared view model. The click handler uses the view model field, which
 * is only assigned in onViewCreated, so a click must come after that call.
 */
package com.bradalia.luna.ui.settings.credentials

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.NavOptions
import androidx.navigation.Navigation
import com.bradalia.luna.R
import com.bradalia.luna.databinding.FragmentCredentialManagerBinding
import com.bradalia.luna.model.credential.CredentialType
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.ui.widgets.RippleFrameLayout
import com.bumptech.glide.Glide
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Holds no result state of its own; the outcome comes from the shared view model, and the fields
 * below only cache views and per-type texts.
 */
class RegisterCredentialResultFragment : BaseFragment() {
    companion object {
        val LOG: Logger = LoggerFactory.getLogger(RegisterCredentialResultFragment::class.java)
    }

    private lateinit var coordinatorLayout: CoordinatorLayout
    private lateinit var credentialImage: ImageView
    private lateinit var credentialMessage: TextView
    private lateinit var credentialSubMessage: TextView
    private lateinit var positiveButtonContainer: RippleFrameLayout
    private lateinit var positiveButton: TextView
    private lateinit var progressContainer: ConstraintLayout
    private lateinit var loadingText: TextView
    private lateinit var registerCredentialForUserViewModel: RegisterCredentialForUserViewModel
    /**
     * These texts start empty and are filled in onViewCreated only for FINGER or RF, so any other
     * type shows empty text when a status arrives.
     */
    private var successfulCredentialMessage: String = ""
    private var successfulCredentialSubMessage: String = ""
    private var failedCredentialMessage: String = ""
    private var failedCredentialSubMessage: String = ""
    private var failedAPICredentialSubMessage: String = ""
    private var failedBLECredentialSubMessage: String = ""
    /**
     * The -1 default is kept unless the type is FINGER or RF, and is then passed to Glide
     * unchanged.
     */
    private var successImageRes: Int? = -1
    private var failureImageRes: Int? = -1
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val binding = FragmentCredentialManagerBinding.inflate(layoutInflater, container, false)
        this.coordinatorLayout = binding.coordinatorLayoutF
        this.credentialImage = binding.registerCredentialImage
        this.credentialMessage = binding.registerCredentialMessage
        this.credentialSubMessage = binding.registerCredentialSubMessage
        this.positiveButtonContainer = binding.registerCredentialPositive
        this.positiveButton = binding.registerCredentialPositiveButton
        this.progressContainer = binding.registerCredentialProgressContainer
        this.loadingText = binding.registerCredentialLoadingText
        // This is the starting state: the progress container is hidden and the button is shown,
        // and nothing in this class changes the progress container again.
        progressContainer.visibility = View.GONE
        positiveButtonContainer.visibility = View.VISIBLE
        // Each click calls finishOrRetry and observes the LiveData it returns, tied to the view
        // lifecycle; the branch taken depends on the LastStep value that LiveData delivers.
        positiveButtonContainer.setOnClickListener {
            registerCredentialForUserViewModel.finishOrRetry().observe(viewLifecycleOwner) {
                when (it) {
                    RegisterCredentialForUserViewModel.Companion.LastStep.FINISH -> {
                        LOG.debug("click the finish btn ")
                        // FINISH leaves through the activity's back handling rather than through
                        // the navigation graph.
                        requireActivity().onBackPressed()
                    }
                    RegisterCredentialForUserViewModel.Companion.LastStep.RETRY -> {
                        // RETRY uses the nested host's controller, not this fragment's own. With
                        // setPopUpTo(select_credential_lock, false), a stack of
                        // select_credential_lock, manager_register_credential and this result is
                        // popped back to select_credential_lock, which stays, and then
                        // manager_register_credential is pushed again.
                        Navigation.findNavController(
                            requireActivity(),
                            R.id.register_credential_host_fragment,
                        ).navigate(
                            R.id.manager_register_credential,
                            null,
                            NavOptions.Builder()
                                .setPopUpTo(R.id.select_credential_lock, false)
                                .build(),
                        )
                    }
                    else -> {
                        LOG.debug(" not for this page")
                    }
                }
            }
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoping to requireActivity() returns the same instance the earlier steps of the flow
        // used, so the type, lock and status read below are theirs.
        registerCredentialForUserViewModel = ViewModelProviders.of(
            requireActivity()
        ).get(
            RegisterCredentialForUserViewModel::class.java,
        )
        // credentialType is read once here, so a later change to it does not update the texts
        // chosen.
        when (registerCredentialForUserViewModel.credentialType.value) {
            CredentialType.FINGER -> {
                successfulCredentialMessage = getString(R.string.register_finger_print_success)
                // The lock name fills the format argument; selectLock?.name gives null when no
                // lock is selected.
                successfulCredentialSubMessage = String.format(
                    getString(R.string.register_finger_print_success_message),
                    registerCredentialForUserViewModel.selectLock?.name,
                )
                failedCredentialMessage = getString(R.string.register_finger_print_failed)
                // The BLE sub message is used only for STATUS_BLE_FAIL_TIMEOUT; for RF it is the
                // timeout text.
                failedBLECredentialSubMessage =
                    getString(R.string.register_finger_print_BLE_failed_message)
                failedAPICredentialSubMessage =
                    getString(R.string.register_finger_print_api_failed_message)

                failedCredentialSubMessage =
                    getString(R.string.register_finger_print_failed_message)
                successImageRes = R.drawable.bg_finger_print_success
                failureImageRes = R.drawable.bg_finger_print_fail
            }
            CredentialType.RF -> {
                successfulCredentialMessage = getString(R.string.register_rfid_success)
                successfulCredentialSubMessage = String.format(
                    getString(R.string.register_rfid_success_message),
                    registerCredentialForUserViewModel.selectLock?.name,
                )
                failedCredentialMessage = getString(R.string.register_rfid_failed)
                failedBLECredentialSubMessage =
                    getString(R.string.register_rfid_timeout_message)
                failedAPICredentialSubMessage =
                    getString(R.string.register_rfid_api_failed_message)

                failedCredentialSubMessage =
                    getString(R.string.register_rfid_failed_message)
                successImageRes = R.drawable.bg_rfid_success
                failureImageRes = R.drawable.bg_rfid_fail

            }
            // With no type selected, the texts stay empty and both image ids stay at -1.
            null -> {
                // no credential type selected, nothing to set up
            }
            else -> {
                // Any other credential type keeps the empty texts and -1 images, like the null
                // case.
                LOG.debug("credential type invalid")
            }
        }

        // The observer renders the latest status and every later change while the view is active.
        registerCredentialForUserViewModel.registerCredentialStatus.observe(viewLifecycleOwner) {
            when (it) {
                // Both success statuses render the same screen.
                RegisterCredentialForUserViewModel.Companion.RegisterCredentialStatus.STATUS_FOUR_SUBMIT_SUCCESS,
                RegisterCredentialForUserViewModel.Companion.RegisterCredentialStatus.STATUS_SUCCESS -> {
                    Glide.with(this).asBitmap().load(successImageRes).into(credentialImage)
                    credentialMessage.text = successfulCredentialMessage
                    credentialSubMessage.text = successfulCredentialSubMessage
                    positiveButtonContainer.visibility = View.VISIBLE
                    positiveButton.text = getString(R.string.register_rfid_finish)
                    // STATUS_FINISH reaches this observer again and falls through to the else
                    // branch, so the success views stay as they are. When the view is rebuilt, the
                    // observer gets STATUS_FINISH and does not draw the success texts again.
                    registerCredentialForUserViewModel.setRegisterCredentialStatus(
                        RegisterCredentialForUserViewModel.Companion.RegisterCredentialStatus.STATUS_FINISH,
                    )
                }
                // The timeout title is the RF string for both credential types; only the sub
                // message depends on the type.
                RegisterCredentialForUserViewModel.Companion.RegisterCredentialStatus.STATUS_BLE_FAIL_TIMEOUT -> {
                    Glide.with(this).asBitmap().load(failureImageRes).into(credentialImage)
                    positiveButtonContainer.visibility = View.VISIBLE
                    positiveButton.text = getString(R.string.manager_rfid_restart)
                    credentialMessage.text = getString(R.string.register_rfid_timeout)
                    credentialSubMessage.text = failedBLECredentialSubMessage
                }
                // The duplicate case uses fixed RF strings for both types and ignores the per-type
                // texts.
                RegisterCredentialForUserViewModel.Companion.RegisterCredentialStatus.STATUS_BLE_FAIL_DUPLICATE -> {
                    Glide.with(this).asBitmap().load(failureImageRes).into(credentialImage)
                    positiveButtonContainer.visibility = View.VISIBLE
                    positiveButton.text = getString(R.string.manager_rfid_restart)
                    credentialMessage.text = getString(R.string.register_rfid_duplicate)
                    credentialSubMessage.text = getString(R.string.register_rfid_duplicate_message)
                }
                // API failure and other failures share the title and differ only in the sub
                // message.
                RegisterCredentialForUserViewModel.Companion.RegisterCredentialStatus.STATUS_FAIL_API -> {
                    Glide.with(this).asBitmap().load(failureImageRes).into(credentialImage)
                    positiveButtonContainer.visibility = View.VISIBLE
                    positiveButton.text = getString(R.string.manager_rfid_restart)
                    credentialMessage.text = failedCredentialMessage
                    credentialSubMessage.text = failedAPICredentialSubMessage
                }
                RegisterCredentialForUserViewModel.Companion.RegisterCredentialStatus.STATUS_FAIL_OTHERS -> {
                    Glide.with(this).asBitmap().load(failureImageRes).into(credentialImage)
                    positiveButtonContainer.visibility = View.VISIBLE
                    positiveButton.text = getString(R.string.manager_rfid_restart)
                    credentialMessage.text = failedCredentialMessage
                    credentialSubMessage.text = failedCredentialSubMessage
                }
                else -> {
                    // Any other status, STATUS_FINISH included, leaves the views unchanged.
                    LOG.debug("status others ")
                }
            }
        }
    }
}
