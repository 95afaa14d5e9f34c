/*
 * Shows a user's Orchestra access requests in a pull-to-refresh list and lets them opt out, after
 * first checking that the user is enrolled. The activity starts view model work and receives each
 * result through three observers, then updates the views or shows a non-cancelable retry dialog.
 * If the check reports the user is not enrolled, the enrollment screen is opened; on RESULT_OK the
 * check is repeated, otherwise the dashboard closes. Tapping a request opens its detail screen,
 * and the returned cause decides whether the row is replaced or removed. Only one dialog reference
 * is kept at a time, so it can be dismissed when the activity is destroyed.
 */
package com.bradalia.luna.orchestra.mvp.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.bradalia.luna.R
import com.bradalia.luna.databinding.ActivityOrchestraDashboardBinding
import com.bradalia.luna.orchestra.mvp.model.intf.AccessRequest
import com.bradalia.luna.orchestra.mvp.ui.OrchestraAccessRequestDetailActivity.Companion.ACTION_APPROVED
import com.bradalia.luna.orchestra.mvp.ui.OrchestraAccessRequestDetailActivity.Companion.ACTION_DENIED
import com.bradalia.luna.orchestra.mvp.ui.OrchestraAccessRequestDetailActivity.Companion.ACTION_REMOVED
import com.bradalia.luna.orchestra.mvp.ui.OrchestraAccessRequestDetailActivity.Companion.ACTION_REVOKED
import com.bradalia.luna.orchestra.mvp.ui.OrchestraAccessRequestDetailActivity.Companion.EXTRA_ACCESS_REQUEST
import com.bradalia.luna.orchestra.mvp.ui.OrchestraAccessRequestDetailActivity.Companion.EXTRA_CAUSE
import com.bradalia.luna.orchestra.mvp.ui.intf.OrchestraDashboardViewModel
import com.bradalia.luna.ui.main.AbstractNavigationActivity
import com.bradalia.luna.ui.widgets.OrchestraToolbar
import com.bradalia.luna.utils.AuResult
import org.slf4j.LoggerFactory

class OrchestraDashboardActivity : AbstractNavigationActivity(), SwipeRefreshLayout.OnRefreshListener {

    private lateinit var mContentView: View
    private lateinit var mProgressBar: ProgressBar
    private lateinit var mToolbar: OrchestraToolbar
    private lateinit var mSwipeRefresh: SwipeRefreshLayout
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mOptOutButton: Button

    private lateinit var mViewModel: OrchestraDashboardViewModel

    /**
     * Holds the user id from the launching intent; the adapter click handler and the enrollment
     * intent read it, so it must be set before either can run.
     */
    private lateinit var mData: OrchestraDashboardViewModel.Data

    private lateinit var mAccessRequestAdapter: OrchestraAccessRequestAdapter

    /**
     * Set once the enrollment check succeeds with true; nothing in this class reads it back.
     */
    private var enrolled = false
    /**
     * True from the start of an opt-out until it fails, and checked by the row click handler so no
     * detail screen opens while opting out.
     */
    private var unenrolling = false

    /**
     * The dialog most recently shown, kept so onDestroy can dismiss it; dismissDialog clears it
     * only when it is still this same instance.
     */
    private var dialog: MaterialDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The view model is fetched before the intent checks, so it exists even on the paths that
        // finish early.
        mViewModel = ViewModelProviders.of(this).get(OrchestraDashboardViewModelImpl::class.java)

        // A missing bundle or user id ends the activity before any view is inflated, because every
        // later step needs the user id.
        val extras = intent.extras
        if (extras == null) {
            LOGGER.error("Could not start Activity (intent bundle is null)")
            finish()
            return
        }

        val userId = extras.getString(EXTRA_USER_ID)
        if (userId == null) {
            LOGGER.error("Could not start Activity (user id is null)")
            finish()
            return
        }

        mData = OrchestraDashboardViewModel.Data(userId)

        val binding = ActivityOrchestraDashboardBinding.inflate(layoutInflater)
        mContentView = binding.orchestraDashboardContentView
        mProgressBar = binding.orchestraDashboardProgressbar
        mToolbar = binding.orchestraDashboardToolbar
        mSwipeRefresh = binding.orchestraDashboardSwiperefresh
        mRecyclerView = binding.orchestraDashboardRecyclerview
        mOptOutButton = binding.orchestraDashboardOptOutButton

        mOptOutButton.setOnClickListener(this::onOptOutButtonClicked)

        setContentView(binding.root)

        mToolbar.setMenuClickListener(::toggleDrawer)
        mSwipeRefresh.setOnRefreshListener(this)

        // Row taps are ignored while the activity is finishing or an opt-out is running; otherwise
        // the detail screen is started for a result so its outcome comes back through
        // onActivityResult.
        mAccessRequestAdapter = OrchestraAccessRequestAdapter { accessRequest, _ ->
            if (!isFinishing && !unenrolling) {
                startActivityForResult(
                    OrchestraAccessRequestDetailActivity.newIntent(
                        this,
                        accessRequest,
                        mData.userId,
                    ),
                    REQUEST_CODE_ACCESS_REQUEST_UPDATE
                )
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
            }
        }
        mRecyclerView.adapter = mAccessRequestAdapter
        mRecyclerView.layoutManager = LinearLayoutManager(
            this,
            LinearLayoutManager.VERTICAL,
            false
        )
        // The divider drawable is forced non-null, so a missing resource throws here rather than
        // drawing a plain divider.
        val decoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        decoration.setDrawable(
            resources.getDrawable(
                R.drawable.orchestra_item_divider,
                theme
            )!!
        )
        mRecyclerView.addItemDecoration(decoration)

        // Observers are registered before any request is started, so every result from the calls
        // below has a handler.
        observeViewModel()

        // The view model is prepared with a fresh Data carrying the same user id as mData.
        mViewModel.prepare(OrchestraDashboardViewModel.Data(userId))

        // Content stays hidden behind the progress bar until handleEnrollmentStatus decides what
        // to show.
        mContentView.visibility = View.GONE
        mProgressBar.visibility = View.VISIBLE

        mViewModel.checkOrchestraEnrollmentStatus()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Make sure no dialogs are still shown
        dialog?.dismiss()
    }

    /**
     * Disables the opt-out button and marks the opt-out as running until the result arrives;
     * showUnenrollError undoes all three changes.
     */
    private fun startUnenroll() {
        mViewModel.unenrollFromOrchestra()
        mOptOutButton.isEnabled = false
        mProgressBar.visibility = View.VISIBLE
        unenrolling = true
    }

    /**
     * A successful opt-out simply closes the dashboard, since the user no longer has access
     * requests to manage.
     */
    private fun onUnenrollSucceeded() {
        finish()
    }

    /**
     * The confirmation is not cancelable, so it can only close through the positive button (which
     * starts the opt-out) or the negative one.
     */
    fun onOptOutButtonClicked(view: View) {
        dialog = MaterialDialog.Builder(this)
            .title(R.string.orchestra_dashboard_opt_out_dialog_title)
            .content(R.string.orchestra_dashboard_opt_out_dialog_description)
            .positiveText(R.string.orchestra_dashboard_opt_out_dialog_positive_button)
            .negativeText(R.string.orchestra_dashboard_opt_out_dialog_negative_button)
            .cancelable(false)
            .onPositive { dialog, which ->
                confirmOptOut(dialog, which)
            }
            .onNegative { dialog, which ->
                cancelOptOut(dialog, which)
            }
            .show()
    }

    private fun confirmOptOut(dialog: MaterialDialog, which: DialogAction) {
        dismissDialog(dialog)
        startUnenroll()
    }

    private fun cancelOptOut(dialog: MaterialDialog, which: DialogAction) {
        dismissDialog(dialog)
    }

    /**
     * Each of the three results goes to its own handler that splits success from failure; the
     * observers are bound to this activity as their owner.
     */
    private fun observeViewModel() {
        mViewModel.checkOrchestraEnrollmentStatusResult
            .observe(this) { result -> onEnrollmentCheckResult(result) }

        mViewModel.unenrollFromOrchestraResult
            .observe(this) { result -> onUnenrollResult(result) }

        mViewModel.loadAccessRequestsResult
            .observe(this) { result -> onAccessRequestsResult(result) }
    }

    private fun onEnrollmentCheckResult(result: AuResult<Boolean>) {
        when (result) {
            is AuResult.Success -> handleEnrollmentStatus(result.value)
            is AuResult.Failure -> showEnrollmentCheckError(result.error)
        }
    }

    private fun onUnenrollResult(result: AuResult<Boolean>) {
        when (result) {
            is AuResult.Success -> onUnenrollSucceeded()
            is AuResult.Failure -> showUnenrollError(result.error)
        }
    }

    private fun onAccessRequestsResult(result: AuResult<List<AccessRequest>>) {
        when (result) {
            is AuResult.Success -> showAccessRequests(result.value)
            is AuResult.Failure -> showLoadAccessRequestsError(result.error)
        }
    }

    /**
     * Pull-to-refresh asks the view model for the list again with true; the spinner is cleared by
     * either the success or the failure handler.
     */
    override fun onRefresh() {
        mViewModel.loadAccessRequests(true)
    }

    /**
     * When enrolled, content replaces the progress bar and the list load begins with the refresh
     * spinner on; when not, the content stays hidden and the enrollment screen is started under
     * REQUEST_CODE_OPT_IN.
     */
    private fun handleEnrollmentStatus(enrolled: Boolean) {
        if (enrolled) {
            this.enrolled = true
            mContentView.visibility = View.VISIBLE
            mProgressBar.visibility = View.GONE
            LOGGER.info("Current user is opted in to Orchestra")
            mSwipeRefresh.isRefreshing = true
            mViewModel.loadAccessRequests()
        } else {
            mContentView.visibility = View.GONE
            LOGGER.warn("Current user is not opted in to Orchestra")
            startActivityForResult(
                OrchestraEnrollmentActivity.newIntent(
                    this,
                    mData.userId,
                ),
                REQUEST_CODE_OPT_IN
            )
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)

        }
    }

    /**
     * The failure dialog offers two ways out: retrying the check with true or finishing the
     * activity, since the dashboard cannot be shown without knowing the enrollment state.
     */
    private fun showEnrollmentCheckError(error: Throwable) {
        LOGGER.warn("Failed orchestra enrollment check", error)

        dialog = MaterialDialog.Builder(this)
            .title(R.string.orchestra_dashboard_enrollment_check_failed_title)
            .content(R.string.orchestra_dashboard_enrollment_check_failed_description)
            .positiveText(R.string.orchestra_dashboard_enrollment_check_failed_positive_button)
            .negativeText(R.string.orchestra_dashboard_enrollment_check_failed_negative_button)
            .cancelable(false)
            .onPositive { dialog, which ->
                retryEnrollmentCheck(dialog, which)
            }
            .onNegative { dialog, which ->
                exitEnrollmentCheck(dialog, which)
            }
            .show()
    }

    private fun retryEnrollmentCheck(dialog: MaterialDialog, which: DialogAction) {
        dismissDialog(dialog)
        mViewModel.checkOrchestraEnrollmentStatus(true)
    }

    private fun exitEnrollmentCheck(dialog: MaterialDialog, which: DialogAction) {
        dismissDialog(dialog)
        finish()
    }

    /**
     * The opt-out state is reset before the dialog is shown, so the button and row taps work again
     * whichever choice is made.
     */
    private fun showUnenrollError(error: Throwable) {
        LOGGER.warn("Failed orchestra enrollment check", error)

        mOptOutButton.isEnabled = true
        mProgressBar.visibility = View.INVISIBLE
        unenrolling = false

        dialog = MaterialDialog.Builder(this)
            .title(R.string.orchestra_dashboard_unenrollment_failed_title)
            .content(R.string.orchestra_dashboard_unenrollment_failed_description)
            .positiveText(R.string.orchestra_dashboard_unenrollment_failed_positive_button)
            .negativeText(R.string.orchestra_dashboard_unenrollment_failed_negative_button)
            .cancelable(false)
            .onPositive { dialog, which ->
                retryUnenroll(dialog, which)
            }
            .onNegative { dialog, which ->
                dismissUnenrollError(dialog, which)
            }
            .show()
    }

    /**
     * Retrying repeats the whole opt-out start, disabling the button and setting the flag again.
     */
    private fun retryUnenroll(dialog: MaterialDialog, which: DialogAction) {
        dismissDialog(dialog)
        startUnenroll()
    }

    private fun dismissUnenrollError(dialog: MaterialDialog, which: DialogAction) {
        dismissDialog(dialog)
    }

    /**
     * Stops the refresh spinner and hands the whole list to the adapter.
     */
    private fun showAccessRequests(accessRequestList: List<AccessRequest>) {
        mSwipeRefresh.isRefreshing = false
        LOGGER.info("Access request list loaded successfully")
        mAccessRequestAdapter.setAccessRequestList(accessRequestList)
    }

    /**
     * The spinner is stopped first so it does not keep turning behind the error dialog.
     */
    private fun showLoadAccessRequestsError(error: Throwable) {
        LOGGER.warn("Failed to load access list", error)

        mSwipeRefresh.isRefreshing = false

        dialog = MaterialDialog.Builder(this)
            .title(R.string.orchestra_dashboard_load_access_requests_failed_title)
            .content(R.string.orchestra_dashboard_load_access_requests_failed_description)
            .positiveText(R.string.orchestra_dashboard_load_access_requests_failed_positive_button)
            .negativeText(R.string.orchestra_dashboard_load_access_requests_failed_negative_button)
            .cancelable(false)
            .onPositive { dialog, which ->
                retryLoadAccessRequests(dialog, which)
            }
            .onNegative { dialog, which ->
                dismissLoadError(dialog, which)
            }
            .show()
    }

    private fun retryLoadAccessRequests(dialog: MaterialDialog, which: DialogAction) {
        dismissDialog(dialog)
        // The spinner is turned back on because the error handler cleared it before this retry.
        mSwipeRefresh.isRefreshing = true
        mViewModel.loadAccessRequests(true)
    }

    private fun dismissLoadError(dialog: MaterialDialog, which: DialogAction) {
        dismissDialog(dialog)
    }

    /**
     * View model state is restored after the framework restores the views.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        mViewModel.restore(savedInstanceState)
    }

    /**
     * View model state is written into the bundle before super saves it.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        mViewModel.save(outState)
        super.onSaveInstanceState(outState)
    }

    /**
     * Dismisses the given dialog and forgets it only if it is still the stored one, so a newer
     * dialog stored meanwhile stays reachable for onDestroy.
     */
    private fun dismissDialog(dialog: MaterialDialog) {
        dialog.dismiss()
        if (this.dialog == dialog) {
            this.dialog = null
        }
    }

    /**
     * Routes by request code: 8503 goes to the opt-in handler and 8504 to the access request
     * handler; any other code is only logged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LOGGER.info("onActivityResult (requestCode=$requestCode, resultCode=$resultCode, data=$data)")
        when (requestCode) {
            REQUEST_CODE_OPT_IN -> handleOptInResult(resultCode, data)
            REQUEST_CODE_ACCESS_REQUEST_UPDATE -> handleAccessRequestModified(resultCode, data)
            else -> LOGGER.error("Unknown requet code")
        }
    }

    /**
     * RESULT_OK means enrollment finished, so the content is hidden again and the check reruns
     * with true; any other result code closes the dashboard.
     */
    private fun handleOptInResult(resultCode: Int, data: Intent?) {
        if (Activity.RESULT_OK == resultCode) {
            mViewModel.checkOrchestraEnrollmentStatus(true)
            mContentView.visibility = View.GONE
            mProgressBar.visibility = View.VISIBLE
        } else {
            LOGGER.error("User canceled opt-in")
            finish()
        }
    }

    /**
     * Results other than RESULT_OK are ignored with nothing logged, leaving the list unchanged.
     */
    private fun handleAccessRequestModified(resultCode: Int, data: Intent?) {
        if (Activity.RESULT_OK == resultCode) {
            if (data == null) {
                LOGGER.error("Access request modified but nothing was returned about what was modified.")
                return
            }
            // A missing cause extra reads as 0, which falls to the unhandled branch below.
            val cause = data.getIntExtra(EXTRA_CAUSE, 0)
            val request = data.getParcelableExtra<AccessRequest>(EXTRA_ACCESS_REQUEST)
            val requestId = request?.accessId
            // One null check covers both a missing request and a missing id; after it, request is
            // known to be non-null for the calls below.
            if (requestId == null) {
                LOGGER.error("Detected an access request modification but no request or id was provided")
                return
            }
            // The provider label is read only for the debug log line and may be null.
            val providerLabel = request.serviceProvider?.providerLabel
            LOGGER.debug("Access request defined by id=$requestId and provider=$providerLabel was modified (cause=$cause).")
            // Approved and denied requests are updated in place, revoked and removed ones leave the list
            when (cause) {
                ACTION_APPROVED, ACTION_DENIED -> mAccessRequestAdapter.replace(requestId, request)
                ACTION_REVOKED, ACTION_REMOVED -> mAccessRequestAdapter.removeAccessRequest(requestId)
                else -> LOGGER.error("Result code ($cause) not handled")
            }
        }
    }

    companion object {

        /**
         * The logger is named after the class's simple name.
         */
        private val LOGGER = LoggerFactory.getLogger(OrchestraDashboardActivity::class.java.simpleName)

        /**
         * Key under which newIntent stores the user id and onCreate reads it back.
         */
        private const val EXTRA_USER_ID = "OrchestraDashboardActivity_userId"

        /**
         * The two request codes must differ so onActivityResult can tell an enrollment result from
         * a detail-screen result.
         */
        private const val REQUEST_CODE_OPT_IN = 8503

        private const val REQUEST_CODE_ACCESS_REQUEST_UPDATE = 8504

        @JvmStatic
        fun newIntent(context: Context, userId: String): Intent {
            if (userId.isEmpty()) {
                throw IllegalArgumentException("User id is empty")
            }
            return Intent(context, OrchestraDashboardActivity::class.java)
                .putExtra(EXTRA_USER_ID, userId)
        }
    }
}
