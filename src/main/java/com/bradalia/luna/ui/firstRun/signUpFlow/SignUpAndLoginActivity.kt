/*
 * Hosts the sign-up and login screens in the navigation host `fragment_container` and keeps the
 * shared header title matched to the current destination. `onCreate` binds the layout and gets the
 * `NavController`. It sets the first title, then listens for destination changes to update the
 * title. The toolbar's navigation icon and the system back button both go through `onBackPressed`,
 * which decides per destination whether to leave the screen, close the activity or ignore the
 * press.
 */
package com.bradalia.luna.ui.firstRun.signUpFlow

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.navigation.NavController
import androidx.navigation.Navigation
import com.bradalia.luna.R
import com.bradalia.luna.databinding.ActivitySignupAndLoginBinding
import com.bradalia.luna.framework.BaseActivity
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class SignUpAndLoginActivity : BaseActivity() {
    private lateinit var navController: NavController
    private lateinit var binding: ActivitySignupAndLoginBinding

    companion object {
        private val logger: Logger = LoggerFactory.getLogger(SignUpAndLoginActivity::class.java.simpleName)
        @JvmStatic
        fun getIntent(activity: Activity): Intent {
            return Intent(activity, SignUpAndLoginActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySignupAndLoginBinding.inflate(layoutInflater)

        setContentView(binding.root)
        // The controller can only be found after `setContentView`, since the navigation host lives
        // in the inflated layout.
        navController = Navigation.findNavController(this, R.id.fragment_container)

        // HEADER
        with(binding.actionBar) {
            headerCenterTitleContainer.visibility = View.VISIBLE
            // Shows the start screen's label at once; the listener below handles every later
            // change.
            headerCenterTitle.text = navController.currentDestination?.label
            this.headerToolbar.setNavigationOnClickListener(::onNavigationClicked)
        }
        // HEADER

        navController.addOnDestinationChangedListener { controller, destination, args ->
            val actionBar = binding.actionBar
            if (destination.id == R.id.create_account_created_success) {
                // A missing bundle gives false and so the bind header, but a bundle without the
                // key gives true, the create header.
                val isCreateHeader = args?.getBoolean("isCreateHeader", true) ?: false
                actionBar
                        .headerCenterTitle.setText(if (isCreateHeader) R.string.create_account_created_success_header else
                    R.string.bind_account_created_success_header)
            } else {
                // Other destinations show their graph label, which may be null and leaves the
                // title empty.
                actionBar.headerCenterTitle.text = destination.label
            }
        }
    }

    private fun onNavigationClicked(view: View) {
        // The toolbar arrow follows exactly the same rules as the system back button.
        onBackPressed()
    }

    override fun onBackPressed() {
        val currentFragment = navController.currentDestination?.id
        val startDestination = navController.graph.startDestinationId
        // On the graph's start screen, back uses the default behaviour instead of popping inside
        // the graph.
        if (currentFragment == startDestination) {
            logger.debug("startDestination page onBackPressed back ")
            super.onBackPressed()
            return
        }
        // CREATE OR BIND ACCOUNT
        if (currentFragment == R.id.create_account || currentFragment == R.id.bind_account) {
            finish()
            return
        }
        // the success page swallows the back press
        if (currentFragment == R.id.create_account_created_success) {
            logger.debug("create account result page onBackPressed back ")
            return
        }

        // Every other destination falls back to the base class handling.
        super.onBackPressed()
    }
}
