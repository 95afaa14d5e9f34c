/*
 * Hosts the multi-level device picker for onboarding. It inflates its layout through view binding,
 * wires the toolbar's back arrow, and gets an OnboardNewDeviceViewModel that its fragments also
 * use, since they ask for it with the activity as owner. The view model's appBarTitle and
 * devicePickerHeader LiveData are copied straight into the toolbar title and the header text. Once
 * getTextOnlyDevicePicker delivers Success, the first picker level, keyed "start", is placed in
 * the container; a Failure is only logged.
 */
package com.bradalia.luna.ui.firstRun.onboarding.newDevicePicker

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.bradalia.luna.R
import com.bradalia.luna.databinding.ActionbarLightBinding
import com.bradalia.luna.databinding.ActivityDevicePickerBinding
import com.bradalia.luna.framework.BaseActivity
import com.bradalia.luna.utils.AuResult
import com.tallevo.Logger
import com.tallevo.LoggerFactory

class DevicePickerActivity : BaseActivity() {
    /**
     * Set in onCreate and read by observeTextOnlyDevicePicker, so that observer must be registered
     * after the assignment.
     */
    private lateinit var onboardNewDeviceViewModel: OnboardNewDeviceViewModel

    private fun showDevicePickerFragment() {
        // replace puts the root level in the container without a back-stack entry, so pressing
        // back from this level finishes the activity instead of emptying the container.
        DevicePickerFragment.getInstance("start")?.let {
            supportFragmentManager.beginTransaction()
                .replace(
                    R.id.device_setup_fragment_continer,
                    it
                ).commit()
        }
    }

    private fun observeTextOnlyDevicePicker() =
        onboardNewDeviceViewModel.getTextOnlyDevicePicker().observe(
            this
        ) {
            // LiveData redelivers its latest value to a new observer, so after recreation a stored
            // Success arrives again while the restored level is still in the container.
            when (it) {
                is AuResult.Success -> {
                    // An empty container means no level has been shown or restored yet; any
                    // restored level is left in place.
                    if (supportFragmentManager.findFragmentById(R.id.device_setup_fragment_continer) == null) {
                        showDevicePickerFragment()
                    }
                    logger.debug("Map is ${onboardNewDeviceViewModel.map}")
                }
                is AuResult.Failure -> logger.error("Error Fetching Device Picker V2 due to ${it.error.localizedMessage}")
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityDevicePickerBinding.inflate(layoutInflater)
        val headerActionBar = binding.headerActionBar
        val headerTitle = binding.devicePickerChooseDeviceTitle

        setSupportActionBar(headerActionBar.headerToolbar)
        headerActionBar.headerToolbar.setNavigationOnClickListener { onBackPressed() }

        setContentView(binding.root)
        // The factory is needed because the view model is built through
        // OnboardNewDeviceViewModelFactory, and the activity scope keeps one instance across
        // recreation.
        onboardNewDeviceViewModel = ViewModelProviders.of(
            this,
            OnboardNewDeviceViewModelFactory()
        )[OnboardNewDeviceViewModel::class.java]

        onboardNewDeviceViewModel.appBarTitle.observe(
            this, Observer {
                setToolbarTitle(headerActionBar, it)
            }
        )

        onboardNewDeviceViewModel.devicePickerHeader.observe(
            this,
            {
                setHeaderText(headerTitle, it)
            }
        )

        // Registered last, after the view model and both header observers exist, so a Success that
        // arrives at once finds the container already inflated.
        observeTextOnlyDevicePicker()
    }

    private fun setToolbarTitle(
        headerActionBar: ActionbarLightBinding,
        it: String?
    ) {
        headerActionBar.headerToolbar.title = it
    }

    private fun setHeaderText(headerTitle: TextView, it: String?) {
        headerTitle.text = it
    }


    companion object {
        private val logger: Logger = LoggerFactory.getLogger(DevicePickerActivity::class.java)

        /**
         * JvmStatic lets Java callers use DevicePickerActivity.createIntent(context) without going
         * through Companion.
         */
        @JvmStatic
        fun createIntent(context: Context) =
            Intent(context, DevicePickerActivity::class.java)
    }
}
