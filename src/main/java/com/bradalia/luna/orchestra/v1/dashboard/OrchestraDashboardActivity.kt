/*
 * Hosts the dashboard screen: on every resume it asks the view model whether the user is enrolled,
 * then finishes, launches sign-up, or reveals the content and loads access requests. Content stays
 * invisible until an enrolled result arrives. Two tagged fragments, an access list and settings,
 * share one container. The bottom navigation switches between them by adding each fragment once
 * and afterwards only showing it while hiding its siblings. The sign-up result is handed back to
 * the view model, and the coroutine scope is cancelled on destroy.
 */
package com.bradalia.luna.orchestra.v1.dashboard

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.bradalia.luna.R
import com.bradalia.luna.databinding.ActivityOrchestraV1DashboardBinding
import com.bradalia.luna.orchestra.v1.OrchestraViewModelFactory
import com.bradalia.luna.orchestra.v1.dashboard.accesslist.OrchestraAccessRequestListFragment
import com.bradalia.luna.orchestra.v1.dashboard.settings.OrchestraSettingsFragment
import com.bradalia.luna.orchestra.v1.util.OrchestraViewModelError
import com.bradalia.luna.orchestra.v1.signup.OrchestraSignUpActivity
import com.bradalia.luna.ui.main.AbstractNavigationActivity
import com.bradalia.luna.ui.widgets.OrchestraToolbar
import com.bradalia.luna.utils.AuResult
import com.google.android.material.bottomnavigation.BottomNavigationView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.slf4j.LoggerFactory

/**
 * Delegating CoroutineScope to MainScope makes launch run on the main thread, so the enrollment
 * handlers can touch views directly; the scope lives until onDestroy cancels it.
 */
class OrchestraDashboardActivity : AbstractNavigationActivity(), CoroutineScope by MainScope() {

    companion object {
        private val LOG = LoggerFactory.getLogger(OrchestraDashboardActivity::class.java.simpleName)

        /**
         * Index 0 is the access list tag and index 1 the settings tag; setContentVisible scans
         * both to tell whether any dashboard fragment already exists, for example after the
         * activity is recreated.
         */
        private val FRAGMENT_TAGS = arrayOf("orihs-access-list", "orihs-settings")

        @JvmStatic
        fun newIntent(context: Context): Intent {
            return Intent(context, OrchestraDashboardActivity::class.java)
        }
    }

    private lateinit var mContentLayout: ViewGroup
    private lateinit var modalContainer: ViewGroup
    private lateinit var mToolbar: OrchestraToolbar
    private lateinit var mBottomNavigationView: BottomNavigationView
    private lateinit var contentContainer: FrameLayout

    private lateinit var mViewModel: OrchestraDashboardViewModel

    private fun handleEnrollmentError(error: OrchestraViewModelError) {
        LOG.warn("checkUserEnrollment Failed (${error.errorCode})")
        // Error code -1002 is the only case treated as fatal: it logs, shows a long toast and
        // finishes. Any other error is only logged, leaving the content hidden since onCreate with
        // no retry until the next onResume.
        if (error.errorCode == -1002) {
            LOG.warn("Could not communicate with the host server.  Failed orchestra enrollment check.", error)

            Toast.makeText(this@OrchestraDashboardActivity, getString(R.string.no_server_connection),
                    Toast.LENGTH_LONG).show()

            // Just finish.
            finish()
            return
        }

        // Some other failure occurred.
        LOG.warn("Failed orchestra enrollment check", error)
    }

    private fun handleEnrollmentResult(it: OrchestraDashboardViewModel.EnrollmentCheckResult) {
        when (it) {
            OrchestraDashboardViewModel.EnrollmentCheckResult.FINISH_ACTIVITY -> finish()

            OrchestraDashboardViewModel.EnrollmentCheckResult.USER_NOT_ENROLLED -> {
                // Request code 1 identifies the sign-up screen; its outcome comes back through
                // onActivityResult, which forwards it to the view model, and the following
                // onResume runs the enrollment check again.
                startActivityForResult(
                        OrchestraSignUpActivity.newIntent(this@OrchestraDashboardActivity),
                        1)
            }

            OrchestraDashboardViewModel.EnrollmentCheckResult.USER_ENROLLED -> {
                // Revealing content also adds the access list fragment if neither tagged fragment
                // exists yet, before the access requests start loading.
                setContentVisible(true)
                mViewModel.loadAccessRequests()
            }

            // Nothing happens
            else -> {
            }
        }
    }

    private fun checkEnrollment() {

        // Each call starts a new coroutine; because checkEnrollment runs from onResume, returning
        // from sign-up or from the background repeats the check.
        launch {

            // Check for user enrollment
            when (val enrollmentResult = mViewModel.checkOrchestraEnrollmentStatus()) {
                is AuResult.Success -> {
                    handleEnrollmentResult(enrollmentResult.value)
                }
                is AuResult.Failure -> {
                    handleEnrollmentError(enrollmentResult.error as OrchestraViewModelError)
                }
            }
        }
    }

    private fun setContentVisible(isVisible: Boolean) {
        mContentLayout.visibility = if (isVisible) View.VISIBLE else View.INVISIBLE

        // Lets make sure there is a fragment show
        for (tag in FRAGMENT_TAGS) {
            // Finding any tagged fragment stops here, so a restored or previously chosen tab is
            // kept; on first creation none exists and the access list is added, even while the
            // content is still invisible.
            if (supportFragmentManager.findFragmentByTag(tag) != null) {
                return
            }
        }

        // No fragment is currently shown.  Default to showing the access list fragment.
        showAccessListFragment()
    }

    private fun showAccessListFragment() {
        var fragment = supportFragmentManager.findFragmentByTag(FRAGMENT_TAGS[0])
        if (fragment == null) {
            fragment = OrchestraAccessRequestListFragment.newInstance()

            // We must commit the transaction
            supportFragmentManager.beginTransaction()
                .add(R.id.orchestra_dashboard_content_container, fragment, FRAGMENT_TAGS[0])
                .commit()
        }

        // Show fragment once it is committed
        showFragment(fragment)
    }

    private fun showSettingsFragment() {
        var fragment = supportFragmentManager.findFragmentByTag(FRAGMENT_TAGS[1])
        if (fragment == null) {
            fragment = OrchestraSettingsFragment.newInstance()

            // We must commit the transaction
            supportFragmentManager.beginTransaction()
                .add(R.id.orchestra_dashboard_content_container, fragment, FRAGMENT_TAGS[1])
                .commit()
        }

        // Show fragment once it is committed
        showFragment(fragment)
    }

    private fun showFragment(fragment: Fragment) {

        // Create FragmentTransaction
        val transaction = supportFragmentManager
            .beginTransaction()
            .setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
            .show(fragment)

        // Loop over all fragments in the content container and hide the others
        val fragments = supportFragmentManager.fragments
        val hideFragments = mutableListOf<Fragment>()
        // Only fragments with a view whose parent is the content container are candidates, so
        // fragments in the modal container are untouched. Tags are compared rather than instances;
        // switching to settings, for instance, hides the access list because its tag differs.
        fragments.forEach {
            val child = it.view
            if (child != null) {
                val parent = child.parent as View
                val parentId = parent.id
                if (R.id.orchestra_dashboard_content_container == parentId) {
                    if (it.tag != fragment.tag) {
                        hideFragments.add(it)
                    }
                }
            }
        }
        hideFragments.forEach {
            transaction.hide(it)
        }

        // Commit the transaction
        transaction.commit()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        LOG.debug("onActivityResult(requestCode=${requestCode}, resultCode=${resultCode}")

        // The result is wrapped and passed on unfiltered; the view model decides what request code
        // 1 and the result code mean.
        mViewModel.setSignUpActivityResult(
            OrchestraDashboardViewModel.ActivityResult(requestCode, resultCode, data)
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        // Setup ViewBinding
        val binding = ActivityOrchestraV1DashboardBinding.inflate(layoutInflater)

        // Get references to different UI parts
        mContentLayout = binding.drawerLayout
        modalContainer = binding.modalFragmentContainer
        mToolbar = binding.orchestraToolbar
        mBottomNavigationView = binding.orchestraDashboardNavigationTabs
        contentContainer = binding.orchestraDashboardContentContainer

        // Now set content view
        setContentView(binding.root)

        // Finally lets setup different UI parts
        mToolbar.setMenuClickListener(::toggleDrawer)
        mToolbar.setTitle(getString(R.string.orihs_dashboard_title))

        // Hide the content until the enrollment check completes successfully.
        setContentVisible(false)

        // Create a view model for use between Activity and Fragments
        mViewModel = ViewModelProviders.of(this,
                OrchestraViewModelFactory.newInstance(application)).get(OrchestraDashboardViewModel::class.java)

        // Bottom nav bar navigation callback
        mBottomNavigationView.setOnNavigationItemSelectedListener {
            // Returning true marks the tapped item as selected; any item id other than the two
            // tabs throws.
            when (it.itemId) {
                R.id.menu_item_orihs_access_list -> { // Access List
                    showAccessListFragment()
                }
                R.id.menu_item_orihs_settings -> { // Settings
                    showSettingsFragment()
                }
                else -> throw RuntimeException("Menu item ${it} selection not handled!!")
            }
            true
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Cancelling the MainScope stops a pending enrollment check, so it cannot finish the
        // activity or start sign-up after destruction.
        cancel()
    }

    override fun onResume() {
        super.onResume()

        LOG.debug("onResume")

        checkEnrollment()
    }

    override fun onStart() {
        super.onStart()

        LOG.debug("onStart")
    }
}
