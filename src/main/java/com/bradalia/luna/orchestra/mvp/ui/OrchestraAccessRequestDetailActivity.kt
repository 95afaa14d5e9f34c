/*
 * Shows one access request handed in through the launching intent, lets the user approve, deny or
 * revoke it, and reports the outcome to the caller as an activity result. onCreate reads the
 * request and user id extras, binds the views, hands them to a presenter and gets a view model
 * built from the request data. observeViewModel then routes each LiveData stream to its handler.
 * Approval takes a detour: the approve button opens a lock-choosing screen, and only the lock id
 * it returns reaches the view model. Each successful action, and a removal, is written back
 * through setResultWithAction with an action code.
 */
package com.bradalia.luna.orchestra.mvp.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.ViewModelProviders

import butterknife.BindView
import butterknife.ButterKnife

import com.bradalia.luna.R
import com.bradalia.luna.framework.BaseActivity
import com.bradalia.luna.orchestra.mvp.model.OrchestraViewModelFactory
import com.bradalia.luna.orchestra.mvp.model.impl.AccessRequestStatus
import com.bradalia.luna.orchestra.mvp.model.intf.AccessRequest
import com.bradalia.luna.orchestra.mvp.ui.intf.OrchestraAccessRequestDetailViewModel
import com.bradalia.luna.orchestra.mvp.ui.intf.OrchestraRepository
import com.bradalia.luna.orchestra.util.OrchestraAccessRequestPresenter
import com.bradalia.luna.ui.widgets.OrchestraToolbar
import com.bradalia.luna.utils.AuResult

import kotlin.annotation.AnnotationRetention

import org.slf4j.LoggerFactory

/**
 * Activity intended for showing details for an Orchestra access request.
 */
class OrchestraAccessRequestDetailActivity : BaseActivity(), View.OnClickListener {

  companion object {

    private val logger = LoggerFactory.getLogger(OrchestraAccessRequestDetailActivity::class.java.simpleName)

    // Request code used when starting the choose lock screen
    private const val CHOOSE_LOCK_REQUEST_CODE = 399

    /**
     * These keys serve both directions: the incoming intent carries the request and user id, and
     * the result intent carries the request and EXTRA_CAUSE.
     */
    const val EXTRA_ACCESS_REQUEST = "orchestra-access-request"
    const val EXTRA_USER_ID = "orchestra-user-id"
    const val EXTRA_CAUSE = "orchestra-cause"
    /**
     * Values written under EXTRA_CAUSE so the caller can tell which action produced the result.
     */
    const val ACTION_APPROVED = 1
    const val ACTION_DENIED = 2
    const val ACTION_REVOKED = 3
    const val ACTION_REMOVED = 4

    /**
     * Puts in both extras that onCreate requires; if either is missing the activity closes at
     * once.
     */
    @JvmStatic
    fun newIntent(context: Context, accessRequest: AccessRequest, userId: String): Intent {
      val intent = Intent(context, OrchestraAccessRequestDetailActivity::class.java)
      intent.putExtra(EXTRA_ACCESS_REQUEST, accessRequest)
      intent.putExtra(EXTRA_USER_ID, userId)
      return intent
    }
  }

  /**
   * Source-only marker for the parameter that holds one of the ACTION_ codes; nothing checks the
   * value at runtime.
   */
  @Retention(AnnotationRetention.SOURCE)
  annotation class Action

  @BindView(R.id.orchestra_access_request_logo)
  lateinit var mLogoIv: ImageView

  @BindView(R.id.orchestra_access_request_company_name)
  lateinit var mCompanyNameTv: TextView

  @BindView(R.id.orchestra_access_request_time_window)
  lateinit var mTimeWindowTv: TextView

  @BindView(R.id.orchestra_access_request_status)
  lateinit var mStatusTv: TextView

  @BindView(R.id.orchestra_access_request_description)
  lateinit var mDescriptionTv: TextView

  @BindView(R.id.orchestra_access_request_deny_button)
  lateinit var mDenyBtn: Button

  @BindView(R.id.orchestra_access_request_approve_button)
  lateinit var mApproveBtn: Button

  @BindView(R.id.orchestra_access_request_revoke_button)
  lateinit var mRevokeBtn: Button

  @BindView(R.id.orchestra_access_request_toolbar)
  lateinit var mToolbar: OrchestraToolbar

  @BindView(R.id.orchestra_access_request_detail_progressbar)
  lateinit var mProgressBar: ProgressBar

  /**
   * These four fields are set in onCreate only when both extras are present, so any use after an
   * early finish would hit an uninitialised lateinit.
   */
  private lateinit var mViewModel: OrchestraAccessRequestDetailViewModel
  private lateinit var mPresenter: OrchestraAccessRequestPresenter
  private lateinit var mUserId: String
  private lateinit var mData: OrchestraAccessRequestDetailViewModel.Data

  /**
   * Must run after ButterKnife.bind because it attaches listeners to bound buttons; observers are
   * tied to this activity's lifecycle and stop when it is destroyed.
   */
  fun observeViewModel() {
    mViewModel.accessRequestObservable.observe(this) { wrapper -> bindAccessRequest(wrapper) }
    mViewModel.accessRequestStatusObservable.observe(this) { status -> updateActionButtons(status) }
    mViewModel.approveAccessRequestObservable.observe(this) { result -> handleApprovalResult(result) }
    mViewModel.denyAccessRequestObservable.observe(this) { result -> handleDenialResult(result) }
    mViewModel.revokeAccessRequestObservable.observe(this) { result -> handleRevocationResult(result) }
    mViewModel.accessRequestRemovedObservable.observe(this) { request -> finishWithRemoval(request) }
    mViewModel.loadingObservable.observe(this) { b -> updateLoadingState(b) }

    mApproveBtn.setOnClickListener(this)
    mDenyBtn.setOnClickListener(this)
    mRevokeBtn.setOnClickListener(this)
  }

  /**
   * The same slide animation is applied here and in onBackPressed, so closing by code or by back
   * looks alike.
   */
  override fun finish() {
    super.finish()
    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
  }

  fun showToast(resId: Int) = Toast.makeText(this, getString(resId), Toast.LENGTH_SHORT).show()

  /**
   * RESULT_OK without an intent or without a lock id is logged and the request stays unapproved;
   * any other result code counts as a cancel.
   */
  fun handleChooseLockResult(resultCode: Int, chosenLockData: Intent?) {
      if (Activity.RESULT_OK == resultCode) {
          val chosenLockId = if (chosenLockData == null) null else chosenLockData.getStringExtra(OrchestraChooseLockActivity.EXTRA_LOCK_ID)
          if (chosenLockData == null || chosenLockId == null) {
              logger.error("Received RESULT_OK from the Choose Lock Activity without data.")
              return
          }

          logger.info("Lock chosen  id=$chosenLockId")
          mViewModel.approveAccessRequest(chosenLockId)
      } else {
          logger.info("Canceled request approval")
      }
  }

  /**
   * A wrapper holding no request closes the screen instead of showing stale data.
   */
  fun bindAccessRequest(accessRequestWrapper: OrchestraRepository.AccessRequestWrapper) {
      val accessRequest = accessRequestWrapper.accessRequest
      if (accessRequest != null) {
          mPresenter.bind(accessRequest)
      } else {
          finish()
      }
  }

  /**
   * Records ACTION_REMOVED as the result and tells the user with a toast.
   */
  fun finishWithRemoval(accessRequest: AccessRequest) {
      setResultWithAction(accessRequest, ACTION_REMOVED)
      showToast(R.string.orchestra_access_request_removed_alert)
  }

  /**
   * Only the choose-lock reply is handled; other request codes are left to the base class.
   */
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
      super.onActivityResult(requestCode, resultCode, data)
      if (CHOOSE_LOCK_REQUEST_CODE == requestCode) {
          handleChooseLockResult(resultCode, data)
      }
  }

  override fun onBackPressed() {
      super.onBackPressed()
      overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
  }

  /**
   * Approve does not call the view model directly; it first collects a lock id from the lock
   * screen. Deny and revoke act at once. Any other view id throws.
   */
  override fun onClick(view: View) {
    when (view.id) {
      R.id.orchestra_access_request_approve_button -> this.startActivityForResult(OrchestraChooseLockActivity.newIntent(this, mUserId), CHOOSE_LOCK_REQUEST_CODE)
      R.id.orchestra_access_request_deny_button -> this.mViewModel.denyAccessRequest()
      R.id.orchestra_access_request_revoke_button -> this.mViewModel.revokeAccessRequest()
      else -> throw RuntimeException("view $view click event not handled")
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
      super.onCreate(savedInstanceState)
      // Both extras are required; a missing one is logged and the activity finishes before any
      // view is set up.
      val accessRequest: AccessRequest? = intent.getParcelableExtra(EXTRA_ACCESS_REQUEST)
      val userId: String? = intent.getStringExtra(EXTRA_USER_ID)
      if (accessRequest == null) {
          logger.error("Access request is null").also { finish() }
          return
      }
      if (userId == null) {
          logger.error("User id is null").also { finish() }
          return
      }

      // Order matters: the layout must be set before ButterKnife.bind, and binding must happen
      // before the presenter and the listeners receive the views.
      this.mUserId = userId
      mData = OrchestraAccessRequestDetailViewModel.Data(accessRequest)
      setContentView(R.layout.activity_orchestra_access_request_detail)
      ButterKnife.bind(this)

      mPresenter = OrchestraAccessRequestPresenter(this, mLogoIv, mCompanyNameTv,
                                                  mTimeWindowTv, mStatusTv, mDescriptionTv)

      mToolbar.setMenuClickListener { onBackPressed() }

      // The factory gets the application and the request data. The provider keeps the same view
      // model for this activity across configuration changes, so the data only seeds it on first
      // creation.
      mViewModel = ViewModelProviders.of(this, OrchestraViewModelFactory(application, mData))
        .get(OrchestraAccessRequestDetailViewModel::class.java)
      observeViewModel()
  }

  /**
   * PENDING offers approve and deny, GRANTED offers only revoke, and the listed end states hide
   * all three buttons. Any other status leaves visibility unchanged.
   */
  fun updateActionButtons(status: AccessRequestStatus) {
      when (status.statusType) {
          AccessRequestStatus.StatusType.PENDING -> {
              mApproveBtn.visibility = View.VISIBLE
              mDenyBtn.visibility = View.VISIBLE
              mRevokeBtn.visibility = View.GONE
          }
          AccessRequestStatus.StatusType.GRANTED -> {
              mApproveBtn.visibility = View.GONE
              mDenyBtn.visibility = View.GONE
              mRevokeBtn.visibility = View.VISIBLE
          }
          AccessRequestStatus.StatusType.DENIED,
          AccessRequestStatus.StatusType.COMPLETED,
          AccessRequestStatus.StatusType.REVOKED,
          AccessRequestStatus.StatusType.EXPIRED,
          AccessRequestStatus.StatusType.UNKNOWN -> {
              mApproveBtn.visibility = View.GONE
              mDenyBtn.visibility = View.GONE
              mRevokeBtn.visibility = View.GONE
          }
          else -> {}
      }
  }

  /**
   * A Success may carry a null request, which is passed through into the result extra unchanged. A
   * Failure only shows a toast and sets no result.
   */
  fun handleApprovalResult(result: AuResult<out AccessRequest?>) {
      if (result is AuResult.Success<out AccessRequest?>) {
          setResultWithAction(result.value, ACTION_APPROVED)
      } else if (result is AuResult.Failure) {
          showToast(R.string.orchestra_access_request_approval_failure_message)
      }
  }

  fun handleDenialResult(result: AuResult<out AccessRequest?>) {
      if (result is AuResult.Success<out AccessRequest?>) {
          setResultWithAction(result.value, ACTION_DENIED)
      } else if (result is AuResult.Failure) {
          showToast(R.string.orchestra_access_request_denial_failure_message)
      }
  }

  fun handleRevocationResult(result: AuResult<out AccessRequest?>) {
      if (result is AuResult.Success<out AccessRequest?>) {
          setResultWithAction(result.value, ACTION_REVOKED)
      } else if (result is AuResult.Failure) {
          showToast(R.string.orchestra_access_request_revocation_failure_message)
      }
  }

  /**
   * Always reports RESULT_OK. The caller reads EXTRA_CAUSE, for example 2 for a denial. The result
   * reaches the caller only once the activity finishes.
   */
  fun setResultWithAction(accessRequest: AccessRequest?, @Action action: Int) {
      val data = Intent()
              .putExtra(EXTRA_ACCESS_REQUEST, accessRequest)
              .putExtra(EXTRA_CAUSE, action)
      setResult(Activity.RESULT_OK, data)
  }

  /**
   * Disables all three buttons while loading so an action cannot be sent twice. Visibility set by
   * updateActionButtons is left unchanged.
   */
  fun updateLoadingState(contentIsLoading: Boolean) {
      mProgressBar.visibility = if (contentIsLoading) View.VISIBLE else View.GONE
      mApproveBtn.isEnabled = !contentIsLoading
      mDenyBtn.isEnabled = !contentIsLoading
      mRevokeBtn.isEnabled = !contentIsLoading
  }

}
