/*
 * Shows the detail screen for one access request. The launch intent carries an
 * ExtendedAccessRequest, and the screen hands the view model either the full request or only its
 * id. After that, three LiveData streams drive the UI. Each loaded wrapper is cached and sets the
 * toolbar title. Lock-selection changes rerun the title update from that cached wrapper. The
 * in-progress flag shows or hides a progress overlay. A missing or unreadable extra closes the
 * screen.
 */
package com.bradalia.luna.orchestra.v1.request

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.lifecycle.ViewModelProviders
import com.bradalia.luna.R
import com.bradalia.luna.databinding.ActivityOrihsAccessRequestDetailsBinding
import com.bradalia.luna.framework.BaseActivity
import com.bradalia.luna.orchestra.mvp.model.impl.AccessRequestStatus
import com.bradalia.luna.orchestra.mvp.model.intf.AccessRequest
import com.bradalia.luna.orchestra.mvp.ui.intf.OrchestraRepository
import com.bradalia.luna.orchestra.util.simplified.LockInfo
import com.bradalia.luna.orchestra.v1.OrchestraViewModelFactory
import kotlinx.parcelize.Parcelize
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class OrihsAccessRequestDetailActivity : BaseActivity() {

    lateinit var mViewBinding: ActivityOrihsAccessRequestDetailsBinding
    lateinit var mViewModel: OrihsAccessRequestDetailViewModel
    /**
     * Last wrapper delivered by the view model. It stays null until the first emission, so lock
     * changes that arrive earlier leave the title as it is.
     */
    var accessRequestWrapper: OrchestraRepository.AccessRequestWrapper? = null

    /**
     * Handles setup of UI related to new [AccessRequest] containers
     */
    private fun onAccessRequestLoaded(accessRequestWrapper: OrchestraRepository.AccessRequestWrapper) {
        this.accessRequestWrapper = accessRequestWrapper
        updateToolbarTitle(accessRequestWrapper)
    }

    /**
     * Updates the title of the toolbar based on the status of the [AccessRequest]
     */
    private fun updateToolbarTitle(accessRequestWrapper: OrchestraRepository.AccessRequestWrapper) {
        // Only a PENDING status gets the "new" title. A null request, a null status or any other
        // status falls back to the default title.
        when (accessRequestWrapper.accessRequest?.status?.statusType) {
            null -> mViewBinding.orchestraToolbar.setTitle(R.string.orihs_access_detail_title_default)
            AccessRequestStatus.StatusType.PENDING ->
                mViewBinding.orchestraToolbar.setTitle(R.string.orihs_access_detail_title_new)
            else -> mViewBinding.orchestraToolbar.setTitle(R.string.orihs_access_detail_title_default)
        }
    }

    /**
     * The selected lock list itself is not read; only the cached wrapper decides the title.
     */
    private fun onSelectedLocksChanged(selectedLocks: List<LockInfo>) {
        // Refresh the title whenever the selected locks change
        accessRequestWrapper?.let(::updateToolbarTitle)
    }

    private fun onActionInProgressChanged(actionInProgress: Boolean) {
        // The overlay is looked up by id on every change, not reached through the binding. GONE
        // also removes it from layout.
        val progressOverlay = mViewBinding.root.findViewById<View>(R.id.progressBarWrapper)
        progressOverlay.visibility = if (actionInProgress) View.VISIBLE else View.GONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mViewBinding = ActivityOrihsAccessRequestDetailsBinding.inflate(layoutInflater)
        setContentView(mViewBinding.root)

        mViewBinding.orchestraToolbar.setMenuClickListener { onBackPressed() }

        val app: Application = application
        // The factory is built from the Application. ViewModelProviders returns the same view
        // model for this activity across configuration changes.
        mViewModel = ViewModelProviders.of(
            this,
            OrchestraViewModelFactory.newInstance(app)
        ).get(OrihsAccessRequestDetailViewModel::class.java)

        mViewModel.accessRequestWrapperObservable.observe(this, {
            onAccessRequestLoaded(it)
        })
        mViewModel.selectedLocksObservable.observe(this, {
            onSelectedLocksChanged(it)
        })
        mViewModel.actionInProgressObservable.observe(this, {
            onActionInProgressChanged(it)
        })

        // Failures to unmarshal the parcelable extra surface as runtime exceptions. Those, and any
        // runtime exception from the view model setters, are logged and close the screen instead
        // of crashing it.
        try {
            val extendedAccessRequest = intent.getParcelableExtra<ExtendedAccessRequest>(
                ARG_EXT_ACCESS_REQUEST)
            if (extendedAccessRequest == null) {
                LOG.error("Failed to start OrchestraAccessRequestDetailFragment without extendedAccessRequest")
                finish()
                return
            }
            // A full request is preferred when present; otherwise the view model receives only the
            // id.
            if (extendedAccessRequest.accessRequest != null) {
                mViewModel.setCurrentAccessRequest(extendedAccessRequest.accessRequest)
            } else {
                mViewModel.setCurrentAccessRequest(extendedAccessRequest.accessRequestId)
            }

        } catch (e: RuntimeException) {
            LOG.error("Failed to start OrchestraAccessRequestDetailFragment", e)
            finish()
        }
    }

    @Parcelize
    data class ExtendedAccessRequest(
        val accessRequestId: String,
        val accessRequest: AccessRequest? = null
    ) : Parcelable

    /**
     * Both factories write an ExtendedAccessRequest under ARG_EXT_ACCESS_REQUEST. The
     * request-taking one needs a non-null accessId and throws NullPointerException otherwise.
     */
    companion object {
        val DEBUG = false
        private val LOG: Logger = LoggerFactory.getLogger(OrihsAccessRequestDetailActivity::class.java.simpleName)
        /**
         * Extra key written by both newIntent variants and read back in onCreate.
         */
        const val ARG_EXT_ACCESS_REQUEST = "accessRequest-ext"

        /**
         * Create new intent starting the detail view for the [AccessRequest] with [AccessRequest.accessId] matching
         * given [accessRequestId]
         */
        @JvmStatic
        fun newIntent(context: Context, accessRequestId: String): Intent =
            Intent(context, OrihsAccessRequestDetailActivity::class.java).putExtra(
                ARG_EXT_ACCESS_REQUEST,
                ExtendedAccessRequest(accessRequestId, null)
            )

        /**
         * Create new intent starting the detail view for the given [AccessRequest]
         */
        @JvmStatic
        fun newIntent(context: Context, accessRequest: AccessRequest): Intent =
            Intent(context, OrihsAccessRequestDetailActivity::class.java).putExtra(
                ARG_EXT_ACCESS_REQUEST,
                ExtendedAccessRequest(accessRequest.accessId!!, accessRequest)
            )
    }
}
