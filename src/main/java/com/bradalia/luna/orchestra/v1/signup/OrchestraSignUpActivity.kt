/*
 * Hosts the sign-up flow. It obtains an OrchestraEnrollmentViewModel, observes its enrollment
 * status and, for each status, either swaps the fragment in the container or leaves the screen.
 * Saved state, restore and resume are forwarded to the view model. The activity finishes with
 * RESULT_OK once enrolled, finishes with RESULT_CANCELED whenever a started activity returns, and
 * hands off to the incompatible screen when no compatible locks are found. Its coroutine scope
 * comes from MainScope and is cancelled in onDestroy.
 */
package com.bradalia.luna.orchestra.v1.signup

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import butterknife.BindView
import butterknife.ButterKnife
import com.bradalia.luna.R
import com.bradalia.luna.framework.BaseActivity
import com.bradalia.luna.orchestra.v1.OrchestraViewModelFactory
import com.bradalia.luna.ui.widgets.OrchestraToolbar
import com.bradalia.luna.utils.AugustUtils
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import org.slf4j.LoggerFactory

class OrchestraSignUpActivity : BaseActivity(), CoroutineScope {

    companion object {
        private val logger = LoggerFactory.getLogger(OrchestraSignUpActivity::class.java.simpleName)

        @JvmStatic
        fun newIntent(context: Context): Intent {
            return Intent(context, OrchestraSignUpActivity::class.java)
        }
    }

    @BindView(R.id.fragment_container)
    lateinit var mFragmentContainer: ViewGroup

    @BindView(R.id.orchestra_toolbar)
    lateinit var mToolbar: OrchestraToolbar

    /**
     * A getter rather than an initializer is needed, because mainScope is declared below and is
     * not yet set while this line's initializers run.
     */
    override val coroutineContext: CoroutineContext
        get() = mainScope.coroutineContext

    private val mainScope: CoroutineScope = MainScope()

    private lateinit var mViewModel: OrchestraEnrollmentViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        logger.debug("onCreate")

        AugustUtils.setFullScreenTransparentStatusBarAboveNavigationBar(window)

        setContentView(R.layout.activity_orchestra_sign_up)
        ButterKnife.bind(this)
        mToolbar.setMenuClickListener { onBackPressed() }

        // The factory receives the application. The view model is scoped to this activity, so it
        // outlives configuration changes along with its status.
        mViewModel = ViewModelProviders.of(this, OrchestraViewModelFactory.newInstance(application))
            .get(OrchestraEnrollmentViewModel::class.java)

        // Must run after mViewModel is assigned, since the observer reads it at once.
        observeEnrollmentStatus()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        logger.debug("onActivityResult")
        // This ignores requestCode and resultCode: any returning activity cancels the whole
        // sign-up.
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    override fun onDestroy() {
        logger.debug("onDestroy")
        super.onDestroy()
        // Cancels the mainScope job through CoroutineScope.cancel, which stops coroutines launched
        // in this activity.
        cancel()
    }

    public override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Safe to use mViewModel here because onCreate always runs before onRestoreInstanceState.
        mViewModel.restore(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        mViewModel.resume()
    }

    public override fun onSaveInstanceState(outState:Bundle) {
        super.onSaveInstanceState(outState)
        mViewModel.save(outState)
    }

    private fun observeEnrollmentStatus() {
        // Bound to this activity's lifecycle, so statuses arrive only while it is started, and the
        // observer is removed on destroy.
        mViewModel.userEnrollmentViewStatusObservable.observe(this) {
            handleEnrollmentStatus(it)
        }
    }

    /**
     * The status is nullable: null and any value not listed reach the else branch and throw.
     */
    private fun handleEnrollmentStatus(@EnrollmentViewStatus status: Int?) {
        when (status) {
            EnrollmentViewStatus.ENROLLED -> {
                setResult(Activity.RESULT_OK)
                finish()
            }
            // An unknown-host failure returns to the enroll fragment instead of leaving the
            // screen.
            EnrollmentViewStatus.READY_TO_ENROLL,
            EnrollmentViewStatus.FAILED_ENROLLMENT_UNKNOWN_HOST ->
                showEnrollFragment()
            EnrollmentViewStatus.ENROLLMENT_IN_PROGRESS ->{
                // Do nothing; keep the current fragment showing.
            }
            EnrollmentViewStatus.NO_COMPATIBLE_LOCKS_FOUND ->
                showIncompatibleActivity()
            EnrollmentViewStatus.CONFIRM_SUBSCRIPTION_TO_IHS_SERVICES ->
                showConfirmSubscriptionFragment()
            EnrollmentViewStatus.FAILED_ENROLLMENT_SUBSCRIPTION_NOT_FOUND,
            EnrollmentViewStatus.FAILED_ENROLLMENT_SUBSCRIBED_TO_ANOTHER_LCP ->
                showConfirmSubscriptionAfterFailure()
            // A cleared status leaves whatever fragment is currently shown.
            EnrollmentViewStatus.CLEARED_STATUS ->{}
            else ->
                throw IllegalStateException("EnrollmentViewStatus defined by value=$status is not handled.")
        }
    }

    private fun showConfirmSubscriptionFragment() {
        val tag = "confirm"

        // If there's no fragment with the tag, create one.
        if(null == supportFragmentManager.findFragmentByTag(tag)) {
            logger.debug("Confirm Subscription: creating")
            supportFragmentManager
                .beginTransaction()
                .setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
                .replace(R.id.fragment_container, ConfirmSubscriptionFragment.newInstance(), tag)
                .commit()
        }
        else logger.debug("Confirm Subscription: reusing")
    }


    private fun showEnrollFragment() {
        val tag = "enroll"

        // If there's no fragment with the tag, create one.
        if(null == supportFragmentManager.findFragmentByTag(tag)) {
            logger.debug("Enroll in Orchestra: creating")
            supportFragmentManager
                .beginTransaction()
                .setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
                .replace(R.id.fragment_container, OrihsEnrollmentFragment.newInstance(), tag)
                .commit()
        }
        else logger.debug("Enroll in Orchestra: reusing")
    }

    /**
     * Both subscription failures lead to the same confirm screen, reusing it if it is already
     * shown.
     */
    private fun showConfirmSubscriptionAfterFailure() { showConfirmSubscriptionFragment() }

    private fun showIncompatibleActivity() {
        startActivity(OrchestraIncompatibleActivity.newIntent(this))
        // Finishing here means back from the incompatible screen does not return to sign-up.
        finish()
    }
}
