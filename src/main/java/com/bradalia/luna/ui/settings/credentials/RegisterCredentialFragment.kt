/*
 * Runs one screen of a step-by-step credential registration flow for the RF and FINGER credential
 * types, driven by a view model that is shared with the host activity. onCreateView inflates the
 * layout, caches its views and wires the positive button, while onViewCreated picks the per-type
 * texts, image and Lottie asset, then subscribes to the view model's registration status and BLE
 * status. Each status change swaps the step text, image or animation, and the terminal statuses
 * hand off to the result destination. A button click calls startRegister and, depending on the
 * result, shows the progress area or a retry message.
 */
package com.bradalia.luna.ui.settings.credentials

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.Navigation
import com.airbnb.lottie.LottieAnimationView
import com.bradalia.luna.R
import com.bradalia.luna.databinding.FragmentCredentialManagerBinding
import com.bradalia.luna.model.credential.CredentialType
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.ui.widgets.RippleFrameLayout
import com.bradalia.luna.utils.AuResult
import com.bradalia.luna.utils.libextensions.Lunabar
import com.bumptech.glide.Glide
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class RegisterCredentialFragment : BaseFragment() {

    private lateinit var coordinatorLayout: CoordinatorLayout
    private lateinit var animationView: LottieAnimationView
    private lateinit var credentialMessage: TextView
    private lateinit var credentialSubMessage: TextView
    private lateinit var positiveButtonContainer: RippleFrameLayout
    private lateinit var positiveButton: TextView
    private lateinit var progressContainer: ConstraintLayout
    private lateinit var loadingText: TextView

    /**
     * Obtained in onViewCreated, so any use from onCreateView or an earlier click would throw;
     * credentialType is copied from it there.
     */
    private lateinit var registerCredentialForUserViewModel: RegisterCredentialForUserViewModel
    /**
     * Assigned only when the view model's credentialType is non-null; otherwise the type
     * comparisons in the status observer throw UninitializedPropertyAccessException.
     */
    private lateinit var credentialType: CredentialType

    /**
     * The six step texts and the animation path are set only by the RF and FINGER branches, so any
     * other type leaves them uninitialized and the status observer would throw when it reads them.
     */
    private lateinit var registerMessageStepFirst: String
    private lateinit var registerSubMessageStepFirst: String
    private lateinit var registerMessageStepSecond: String
    private lateinit var registerSubMessageStepSecond: String
    private lateinit var registerMessageStepThird: String
    private lateinit var registerSubMessageStepThird: String
    private lateinit var registerAnimationView: String
    /**
     * -1 marks "not chosen yet"; both known types set it to their step-one drawable, so steps one,
     * three and four reuse that same image.
     */
    private  var stepImageRes: Int= -1

    companion object {
        val LOG: Logger = LoggerFactory.getLogger(RegisterCredentialFragment::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The base result is discarded; the returned view always comes from the binding inflated
        // below.
        super.onCreateView(inflater, container, savedInstanceState)
        val binding = FragmentCredentialManagerBinding.inflate(layoutInflater, container, false)
        coordinatorLayout = binding.coordinatorLayoutF
        animationView = binding.registerCredentialImage
        credentialMessage = binding.registerCredentialMessage
        credentialSubMessage = binding.registerCredentialSubMessage
        positiveButtonContainer = binding.registerCredentialPositive
        positiveButton = binding.registerCredentialPositiveButton
        progressContainer = binding.registerCredentialProgressContainer
        loadingText = binding.registerCredentialLoadingText

        //init view status
        progressContainer.visibility = View.GONE
        loadingText.visibility = View.VISIBLE

        positiveButtonContainer.visibility = View.VISIBLE ;
        // Only the container gets the click listener; the BLE observer enables or disables it
        // together with the inner text.
        positiveButtonContainer.setOnClickListener { onPositiveClick() }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the activity, not this fragment, so the status and type survive fragment
        // recreation and are shared with other screens in the same activity, such as the result
        // destination.
        registerCredentialForUserViewModel =
            ViewModelProviders.of(requireActivity()).get(RegisterCredentialForUserViewModel::class.java)

        // Placeholder RF step-one image and text shown before the type is read; for FINGER they
        // stay until the PREPARE status rewrites them.
        Glide.with(this).asBitmap().load(R.drawable.bg_rfid_step_one)
            .into(animationView)
        credentialMessage.text = getString(R.string.register_rfid_step_one)
        credentialSubMessage.text = getString(R.string.register_rfid_step_one_message)

        // A null type skips all per-type setup, leaving the loading text unchanged and the
        // lateinit fields empty.
        registerCredentialForUserViewModel.credentialType.value?.let {
            credentialType = it
            when (it) {
                CredentialType.RF -> {
                    registerMessageStepFirst = getString(R.string.register_rfid_step_one)
                    registerSubMessageStepFirst = getString(R.string.register_rfid_step_one_message)
                    registerMessageStepSecond = getString(R.string.register_rfid_step_two)
                    registerSubMessageStepSecond = getString(R.string.register_rfid_step_two_message)
                    registerMessageStepThird = getString(R.string.register_rfid_step_three)
                    registerSubMessageStepThird =
                        getString(R.string.register_rfid_step_three_message)
                    stepImageRes = R.drawable.bg_rfid_step_one
                    registerAnimationView = "lottie/credential_rfid.json"
                    loadingText.text = getString(R.string.manager_rfid_waiting_for_loading)
                }
                CredentialType.FINGER -> {
                    registerMessageStepFirst = getString(R.string.register_finger_print_step_one)
                    registerSubMessageStepFirst =
                        getString(R.string.register_finger_print_step_one_message)
                    registerMessageStepSecond = getString(R.string.register_finger_print_step_two)
                    registerSubMessageStepSecond =
                        getString(R.string.register_finger_print_step_two_message)
                    registerMessageStepThird = getString(R.string.register_finger_print_step_three)
                    registerSubMessageStepThird =
                        getString(R.string.register_finger_print_step_three_message)
                    stepImageRes = R.drawable.bg_finger_print_step_one
                    registerAnimationView = "lottie/credential_fingerprint.json"
                    loadingText.text = getString(R.string.manager_finger_print_waiting_for_loading)
                }
                else ->
                {
                    LOG.error("credential type get error")
                }
            }

        }

        // LiveData replays its latest value to a new observer, so a recreated view jumps straight
        // to the current step; observing on viewLifecycleOwner drops the subscription when the
        // view is destroyed.
        registerCredentialForUserViewModel.registerCredentialStatus.observe(viewLifecycleOwner) {
            when (it) {
                RegisterCredentialForUserViewModel.Companion.RegisterCredentialStatus.STATUS_PREPARE -> {
                    LOG.debug("no need do any work at fragment ,only activity title need change ")
                    // Only FINGER needs its text rewritten here, because the RF step-one strings
                    // were already written by the defaults above.
                    if (CredentialType.FINGER == credentialType) {
                        credentialMessage.text = registerMessageStepFirst
                        credentialSubMessage.text = registerSubMessageStepFirst
                    }
                    Glide.with(this).asBitmap().load(stepImageRes)
                        .into(animationView)
                }

                RegisterCredentialForUserViewModel.Companion.RegisterCredentialStatus.STATUS_CREATE_TO_SERVER -> {
                    Glide.with(this).asBitmap().load(stepImageRes)
                        .into(animationView)
                    credentialMessage.text = registerMessageStepFirst
                    credentialSubMessage.text = registerSubMessageStepFirst
                    if (CredentialType.RF == credentialType) {
                        loadingText.text = getString(R.string.manager_rfid_regsiter_loading)
                    } else {
                        loadingText.text = getString(R.string.register_finger_print_register_message)
                    }
                }

                // Step two switches from a static bitmap to the Lottie file under assets, for
                // example lottie/credential_fingerprint.json for FINGER.
                RegisterCredentialForUserViewModel.Companion.RegisterCredentialStatus.STATUS_TWO_SEND_COMMAND_TO_LOCK -> {
                    animationView.setAnimation(registerAnimationView)
                    animationView.playAnimation()
                    credentialMessage.text = registerMessageStepSecond
                    credentialSubMessage.text = registerSubMessageStepSecond
                    if (CredentialType.FINGER == credentialType) {
                        loadingText.text = getString(R.string.register_finger_print_collecting_message)
                    } else {
                        loadingText.text = getString(R.string.manager_rfid_waiting_for_loading)
                    }
                }
                // Steps three and four render identically, so the screen looks the same while
                // submitting and after the submit succeeds.
                RegisterCredentialForUserViewModel.Companion.RegisterCredentialStatus.STATUS_THREE_SUBMIT_TO_SERVER,
                RegisterCredentialForUserViewModel.Companion.RegisterCredentialStatus.STATUS_FOUR_SUBMIT_SUCCESS -> {
                    Glide.with(this).asBitmap().load(stepImageRes)
                        .into(animationView)
                    credentialMessage.text = registerMessageStepThird
                    credentialSubMessage.text = registerSubMessageStepThird
                    if (CredentialType.FINGER == credentialType) {
                        loadingText.text = getString(R.string.register_finger_print_register_message)
                    } else {
                        loadingText.text = getString(R.string.manager_rfid_regsiter_loading)
                    }

                }
                // Success and every failure status leave this screen for the shared result
                // destination; the result screen reads the outcome from the same activity-scoped
                // view model.
                RegisterCredentialForUserViewModel.Companion.RegisterCredentialStatus.STATUS_SUCCESS,
                RegisterCredentialForUserViewModel.Companion.RegisterCredentialStatus.STATUS_BLE_FAIL_TIMEOUT,
                RegisterCredentialForUserViewModel.Companion.RegisterCredentialStatus.STATUS_BLE_FAIL_DUPLICATE,
                RegisterCredentialForUserViewModel.Companion.RegisterCredentialStatus.STATUS_FAIL_API,
                RegisterCredentialForUserViewModel.Companion.RegisterCredentialStatus.STATUS_FAIL_OTHERS -> {
                    // Resolves the nav host by its view id inside the activity, so that id must
                    // exist in the activity's layout at this point.
                    val navController = Navigation.findNavController(requireActivity(),R.id.register_credential_host_fragment)
                    navController.navigate(R.id.register_credential_result)
                }
                else -> {
                    LOG.debug(" status finish , do't do any thing  ")

                }
            }
        }
        // Triggers the BLE check before the observer below is attached; the replay of the latest
        // value still delivers the answer to it.
        registerCredentialForUserViewModel.checkBleStatus()

        // Only BLE_ENABLE enables the button; BLE_DISABLE, any other value and null all fall
        // through to a disabled button.
        registerCredentialForUserViewModel.bleStatus.observe(viewLifecycleOwner) {
            when (it) {
                RegisterCredentialForUserViewModel.Companion.BleStatus.BLE_ENABLE -> {
                    positiveButton.isEnabled = true
                    positiveButtonContainer.isEnabled = true
                }
                RegisterCredentialForUserViewModel.Companion.BleStatus.BLE_DISABLE -> {
                    LOG.debug("the ble status disable ")
                    positiveButton.isEnabled = false
                    positiveButtonContainer.isEnabled = false
                }
                else -> {
                    LOG.debug("the ble status wrong ")
                    positiveButton.isEnabled = false
                    positiveButtonContainer.isEnabled = false
                }
            }
        }
    }

    /**
     * Each click calls startRegister again and attaches a new observer to the LiveData it returns;
     * all of them are removed when the view's lifecycle ends.
     */
    private fun onPositiveClick() {
        registerCredentialForUserViewModel.startRegister().observe(viewLifecycleOwner) {
            onRegisterResult(it)
        }
    }

    /**
     * Success means the start request was accepted: the button is hidden so it cannot be pressed
     * twice, and progress is shown until the status observer moves the screen on. Any non-success
     * result keeps the button visible and shows a retry message on the coordinator layout.
     */
    private fun onRegisterResult(result: AuResult<*>) {
        if (result is AuResult.Success<*>) {
            progressContainer.visibility = View.VISIBLE
            positiveButtonContainer.visibility = View.GONE
        } else {
            Lunabar.with(coordinatorLayout)
                .message(R.string.register_rfid_failed_retry)
                .duration(-1)
                .show()
        }
    }

}
