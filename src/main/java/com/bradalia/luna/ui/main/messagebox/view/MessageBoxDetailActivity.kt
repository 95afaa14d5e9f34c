/*
 * Shows one MessageBox passed in through the intent, marks it read through the view model, and
 * reports back to the caller which list position changed. setupViews reads the intent and may ask
 * the view model to clear the message. The view model's LiveData then feeds onClearResult, which
 * passes successful ViewState values to handleViewState. Back presses also go to the view model,
 * whose ViewState decides whether to finish or to open MessageBoxActivity. onResume sends the user
 * to LandingPage when no current user is loaded.
 */
package com.bradalia.luna.ui.main.messagebox.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import com.bradalia.luna.R
import com.bradalia.luna.databinding.ActivityMessageBoxDetailsBinding
import com.bradalia.luna.framework.BaseActivity
import com.bradalia.luna.model.User
import com.bradalia.luna.model.messagebox.MessageBox
import com.bradalia.luna.ui.main.messagebox.viewmodel.MessageBoxDetailViewModel
import com.bradalia.luna.ui.main.messagebox.viewmodel.MessageBoxDetailViewModel.ViewState
import com.bradalia.luna.ui.main.messagebox.viewmodel.MessageBoxDetailViewModelFactory
import com.bradalia.luna.ui.startup.LandingPage
import com.bradalia.luna.utils.viewmodel.ViewModelResult
import org.slf4j.LoggerFactory

class MessageBoxDetailActivity : BaseActivity() {

    private lateinit var binding: ActivityMessageBoxDetailsBinding

    /**
     * Read once, on first use. It is -1 when the intent has no position extra, as with the
     * getIntent overload that takes a Context.
     */
    private val positionLazy = lazy { intent.getIntExtra(MESSAGE_POSITION, -1) }
    private val position: Int by positionLazy

    private val viewModelLazy = viewModels<MessageBoxDetailViewModel> { MessageBoxDetailViewModelFactory() }
    private val viewModel: MessageBoxDetailViewModel by viewModelLazy

    private fun setupViews() {
        val messageBox = intent?.getParcelableExtra<MessageBox>(MESSAGE_DETAIL)
        // Without the message there is nothing to show, so the activity logs the problem and
        // closes itself.
        if (messageBox == null) {
            logger.error("messageBox cannot be null to move ahead.")
            finish()
            return
        }
        with(binding) {

            headerActionBar.headerCenterTitleContainer.visibility = View.VISIBLE
            headerActionBar.headerCenterTitle.text = messageBox.title
            headerActionBar.headerToolbar.setNavigationIcon(R.drawable.icon_back)
            headerActionBar.headerToolbar.setNavigationOnClickListener { onBackPressed() }

            messageDetail.text = messageBox.messageBody
        }
        // Only unread messages are sent for clearing, so opening a read one makes no request and
        // sets no result.
        if (!messageBox.isRead)
            viewModel.clearMessageBox(messageBox.messageID)
    }

    private fun onClearResult(result: ViewModelResult<MessageBoxDetailViewModel.ViewState>) {
        when (result) {
            is ViewModelResult.Processing ->
                logger.debug("clear message processing")
            is ViewModelResult.Success ->
                handleViewState(result.value)
            is ViewModelResult.Failure ->
                logger.error("clear message failed")
        }
    }

    private fun handleViewState(viewState: ViewState) {
        when (viewState) {
            // Puts the position in the result so the caller can update that row; the activity
            // stays open.
            ViewState.ClearMessageSuccess -> {
                logger.debug("clear message success")
                val intent = Intent()
                intent.putExtra(MESSAGE_POSITION, position)
                setResult(RESULT_OK, intent)
            }
            ViewState.BackNormal ->
                finish()
            ViewState.BackMessageBoxActivity ->
                startActivity(Intent(this@MessageBoxDetailActivity, MessageBoxActivity::class.java))
        }
    }

    override fun onBackPressed() {
        // The view model picks the ViewState from the position, so the actual navigation happens
        // in handleViewState rather than here.
        viewModel.dealActivityBackWhich(position)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMessageBoxDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupViews()
        // Observed once here, not in setupViews, which runs again for every new intent.
        viewModel.getViewState.observe(this) { onClearResult(it) }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so that setupViews reads the new message's extras.
        setIntent(intent)
        setupViews()
    }

    override fun onResume() {
        super.onResume()
        if (User.currentUser() == null) {
            logger.debug("The current user singleton has not been properly initialized. " +
                    "Sending the user to the Landing Page")
            val intent = Intent(this, LandingPage::class.java)
            // CLEAR_TOP removes any activities above an existing LandingPage, and this one then
            // finishes.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(intent)
            finish()
        }
    }

    companion object {
        @SuppressLint("Slf4jIllegalPassedClass")
        private val logger = LoggerFactory.getLogger(MessageBoxDetailActivity::class.java.simpleName)
        const val MESSAGE_DETAIL = "message.detail"
        const val MESSAGE_POSITION = "message.position"

        /**
         * Use this overload when a result is expected, because the position comes back on success.
         */
        @JvmStatic
        fun getIntent(activity: Activity, messageBox: MessageBox, position: Int): Intent {
            val intent = Intent(activity, MessageBoxDetailActivity::class.java)
            intent.putExtra(MESSAGE_DETAIL, messageBox)
            intent.putExtra(MESSAGE_POSITION, position)
            return intent
        }

        @JvmStatic
        fun getIntent(context: Context, messageBox: MessageBox): Intent {
            val intent = Intent(context, MessageBoxDetailActivity::class.java)
            intent.putExtra(MESSAGE_DETAIL, messageBox)
            return intent
        }
    }
}
