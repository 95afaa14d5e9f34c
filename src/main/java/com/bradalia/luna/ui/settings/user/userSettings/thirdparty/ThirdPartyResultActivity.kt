/*
 * Displays the current user's profile as fetched by the view model, with an OK button that closes
 * the screen. onCreate inflates the binding and wires the button. It then builds the view model
 * through its factory, starts getLinkedUserInfo, and observes getViewState. Each emitted result
 * goes through onViewStateChanged. That method shows a progress dialog while processing and closes
 * it on success or failure. On success it fills the avatar, name, phone and email. One
 * processDialog instance is reused across emissions and dismissed in onDestroy.
 */
package com.bradalia.luna.ui.settings.user.userSettings.thirdparty

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.afollestad.materialdialogs.MaterialDialog
import com.bradalia.luna.R
import com.bradalia.luna.databinding.ActivityThirdpartyResultBinding
import com.bradalia.luna.framework.BaseActivity
import com.bradalia.luna.model.User
import com.bradalia.luna.ui.settings.user.userSettings.thirdparty.viewmodel.ThirdPartyResultViewModel
import com.bradalia.luna.ui.settings.user.userSettings.thirdparty.viewmodel.ThirdPartyResultViewModel.ViewState
import com.bradalia.luna.ui.settings.user.userSettings.thirdparty.viewmodel.ThirdPartyResultViewModelFactory
import com.bradalia.luna.utils.viewmodel.ViewModelResult
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class ThirdPartyResultActivity : BaseActivity() {

    companion object {
        val logger: Logger =
            LoggerFactory.getLogger(ThirdPartyResultActivity::class.java.simpleName)
    }

    /**
     * Created on the first Processing result and reused afterwards; while it is still null, the
     * dismiss and show calls on it do nothing.
     */
    private var processDialog: MaterialDialog? = null
    lateinit var viewBinding: ActivityThirdpartyResultBinding
    lateinit var viewModel: ThirdPartyResultViewModel

    fun onOkClicked(view: View) {
        finish()
    }

    /**
     * A null result matches no branch and changes nothing; a Failure closes the dialog and only
     * logs, so the user sees no error message.
     */
    fun onViewStateChanged(result: ViewModelResult<ViewState>?) {
        if (result is ViewModelResult.Processing) {
            logger.info("view model is processing")
            showProcessDialog()
        } else if (result is ViewModelResult.Success) {
            closeProcessDialog()
            // Only the success view state updates the screen; any other ViewState value is ignored
            // once the dialog has closed.
            when (val value = result.value) {
                is ViewState.ThirdPartyResultResponseSuccessViewState -> {
                    showUserInfo(value.respone)
                }
            }
        } else if (result is ViewModelResult.Failure) {
            closeProcessDialog()
            logger.error("get third party fail: ${result.error}")
        }
    }

    fun closeProcessDialog() {
        processDialog?.dismiss()
    }

    fun showUserInfo(respone: User) {
        loadPicture(respone.pictureUrl)
        viewBinding.nickname.text = respone.fullName()
        viewBinding.phone.text = respone.formattedPhoneNumber
        viewBinding.txemail.text = respone.email
    }

    /**
     * The placeholder drawable shows until the image arrives; circleCrop gives a round avatar and
     * crossFade fades it in.
     */
    fun loadPicture(url: String?) {
        var requestBuilder = Glide.with(this)
            .load(url)
            .circleCrop()
            .transition(DrawableTransitionOptions().crossFade())
            .placeholder(R.drawable.ic_upload_profile_photo)

        requestBuilder.into(viewBinding.imThirdpartyPhoto)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = ActivityThirdpartyResultBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)

        viewBinding.tvOk.setOnClickListener {
            onOkClicked(it)
        }

        // ViewModelProvider keeps the same view model across configuration changes, but
        // getLinkedUserInfo below is still called on every onCreate, so a rotation starts another
        // fetch.
        viewModel = ViewModelProvider(this, ThirdPartyResultViewModelFactory())
            .get(ThirdPartyResultViewModel::class.java)

        viewModel.getLinkedUserInfo()

        viewModel.getViewState.observe(this) {
            onViewStateChanged(it)
        }
    }


    /**
     * Dismissing here keeps the progress dialog from outliving the activity's window.
     */
    override fun onDestroy() {
        closeProcessDialog()
        super.onDestroy()
    }

    /**
     * On later calls the existing dialog is shown again after an earlier dismiss; progress(true,
     * 0) makes it an indeterminate spinner with the connecting message.
     */
    fun showProcessDialog() {
        if (processDialog == null) {
            processDialog = MaterialDialog.Builder(this).content(R.string.connecting_messaging)
                .progress(true, 0).show()
        } else {
            processDialog?.show()
        }
    }
}
