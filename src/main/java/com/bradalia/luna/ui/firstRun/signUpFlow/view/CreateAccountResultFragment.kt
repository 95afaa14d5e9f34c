/*
 * Shows the outcome of account creation or binding and then sends the user on to the keychain. The
 * header message comes from the isCreateHeader navigation argument. Photo, name, phone and email
 * come from a user-info request that starts in onViewCreated on a view model scoped to this
 * fragment. While the request is processing, one reusable progress dialog is shown, and any
 * Success or Failure result dismisses it. Tapping OK starts the keychain activity, submits token
 * registration work and finishes every activity in this task's affinity.
 */
package com.bradalia.luna.ui.firstRun.signUpFlow.view

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.app.ActivityCompat
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.navArgs
import com.afollestad.materialdialogs.MaterialDialog
import com.bradalia.luna.R
import com.bradalia.luna.databinding.FragmentCreateAccountResultBinding
import com.bradalia.luna.model.User
import com.bradalia.luna.scheduled.WorkRequestSubmitter
import com.bradalia.luna.system.notifications.TokenRegistrationWorker
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.ui.firstRun.signUpFlow.viewmodel.SignUpAndLoginViewModel
import com.bradalia.luna.ui.main.keychain.KeychainActivity
import com.bradalia.luna.utils.AugustUtils
import com.bradalia.luna.utils.viewmodel.ViewModelResult
import com.bradalia.luna.viewmodel.SignUpAndLoginViewModelFactory
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import org.slf4j.LoggerFactory

@StabilityInferred(parameters = 0)
class CreateAccountResultFragment : BaseFragment() {

    companion object {
        private val logger = LoggerFactory.getLogger(CreateAccountResultFragment::class.java.simpleName)
    }

    private lateinit var binding: FragmentCreateAccountResultBinding

    /**
     * Set in onViewCreated with the same factory type as the create screen. It is scoped to this
     * fragment, so it is a separate instance from the create screen's view model.
     */
    private lateinit var viewModel: SignUpAndLoginViewModel

    private val args by navArgs<CreateAccountResultFragmentArgs>()

    /**
     * Null until the first Processing result. After that the same dialog is shown again instead of
     * being rebuilt.
     */
    private var processDialog: MaterialDialog? = null

    private fun onOkClicked(view: View) {
        navigateToKeychain()
    }

    private fun onUserInfoResult(
        result: ViewModelResult<SignUpAndLoginViewModel.ViewState>
    ) {
        when (result) {
            is ViewModelResult.Processing -> {
                logger.info("view model is processing")
                showProcessDialog()
            }
            is ViewModelResult.Success -> {
                closeProcessDialog()
                val viewState = result.value
                when (viewState) {
                    is SignUpAndLoginViewModel.ViewState.GetUserInfoResultSuccessViewState -> {
                        // Runs only for the user-info success state. Other success states just
                        // close the dialog.
                        AugustUtils.fullyValidated()
                        bindUserInfo(viewState.response)
                    }
                    else -> {}
                }
            }
            is ViewModelResult.Failure -> {
                closeProcessDialog()
                logger.error("get third party fail: ${result.error}")
            }
        }
    }

    private fun navigateToKeychain() {
        KeychainActivity.createIntent(
            requireActivity(),
            Intent.FLAG_ACTIVITY_CLEAR_TOP,
            Intent.FLAG_ACTIVITY_NEW_TASK,
            Intent.FLAG_ACTIVITY_TASK_ON_HOME
        ).let {
            startActivity(it)
        }
        WorkRequestSubmitter.submit(TokenRegistrationWorker.createRequest(null))
        // Finishing the affinity after startActivity removes the sign-up screens, so going back
        // does not return to them.
        ActivityCompat.finishAffinity(requireActivity())
    }

    private fun bindUserInfo(respone: User) {
        loadPicture(respone.pictureUrl)
        binding.nickname.setText(respone.fullName())
        binding.phone.setText(respone.formattedPhoneNumber)
        binding.txemail.setText(respone.email)
    }

    fun closeProcessDialog() {
        processDialog?.dismiss()
    }
    fun loadPicture(url: String?) {
        // Glide.with(this) ties the load to this fragment's lifecycle, and the placeholder shows
        // until the image is ready.
        Glide.with(this)
            .load(url)
            .circleCrop()
            .transition(DrawableTransitionOptions().crossFade())
            .placeholder(R.drawable.ic_upload_profile_photo)
            .into(binding.imAccountPhoto)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = FragmentCreateAccountResultBinding.inflate(inflater, container, false)
        binding.tvOk.setOnClickListener {
            onOkClicked(it)
        }
        binding.tip.setText(
            when (args.isCreateHeader) {
                false -> getString(R.string.create_account_bound_success)
                true -> getString(R.string.create_account_created_success)
            }
        )
        return binding.root
    }

    override fun onDestroy() {
        // Dismissed before destruction so that a dialog still showing does not outlive the
        // fragment.
        closeProcessDialog()
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(this, SignUpAndLoginViewModelFactory(requireContext()))
            .get(SignUpAndLoginViewModel::class.java)
        // Called before the observer is registered. The result comes back only through
        // getViewState.
        viewModel.getUserInfo()

        viewModel.getViewState.observe(
            viewLifecycleOwner,
            { result -> onUserInfoResult(result) }
        )
    }

    fun showProcessDialog() {
        // Reusing the existing instance keeps dialogs from stacking when Processing is delivered
        // more than once.
        if (processDialog == null) {
            processDialog = MaterialDialog.Builder(requireActivity())
                .content(R.string.connecting_messaging)
                .progress(true, 0)
                .show()
        } else {
            processDialog?.show()
        }
    }
}
