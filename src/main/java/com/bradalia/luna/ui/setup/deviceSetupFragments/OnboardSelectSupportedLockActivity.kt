/*
 * Lets the user pick a supported lock for the serial number in the launch intent, then starts the
 * setup flow that matches the pick. onCreate inflates the picker list, injects dependencies,
 * creates both view models and observes the picker data, which fills the adapter. The adapter's
 * setupType LiveData chooses the next step: one flow type fetches lock capabilities and runs
 * SetupLockFlows, another swaps in a keypad-check fragment, and any other value is only logged.
 * Setup subscriptions go into a CompositeDisposable that onDestroy disposes, and the activity
 * finishes whether setup completes or fails.
 */
package com.bradalia.luna.ui.setup.deviceSetupFragments

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.bradalia.luna.Injector
import com.bradalia.luna.R
import com.bradalia.luna.commons.model.AugDeviceType
import com.bradalia.luna.database.dao.DeviceCapabilityDao
import com.bradalia.luna.databinding.FragmentOnboardChooseDeviceBinding
import com.bradalia.luna.framework.BaseActivity
import com.bradalia.luna.model.capability.CapabilitiesInput
import com.bradalia.luna.model.capability.LockCapabilities
import com.bradalia.luna.model.devicePicker.DevicePickerDevice
import com.bradalia.luna.model.repository.LockRepository
import com.bradalia.luna.ui.firstRun.onboarding.OnboardingType
import com.bradalia.luna.ui.firstRun.onboarding.newDevicePicker.NewDeviceSelectionAdapter
import com.bradalia.luna.ui.firstRun.onboarding.newDevicePicker.OnboardNewDeviceViewModel
import com.bradalia.luna.ui.firstRun.onboarding.newDevicePicker.OnboardNewDeviceViewModelFactory
import com.bradalia.luna.ui.setup.SetupLockFlows
import com.bradalia.luna.ui.setup.SetupStep
import com.bradalia.luna.ui.setup.issNewDeviceSetup.ISSNewDeviceSetupViewModel
import com.bradalia.luna.ui.setup.issNewDeviceSetup.SetupFlowType
import com.bradalia.luna.utils.AuResult
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import org.slf4j.LoggerFactory

class OnboardSelectSupportedLockActivity : BaseActivity() {

    //region Injects
    @Inject
    lateinit var lockRepository: LockRepository

    @Inject
    lateinit var deviceCapabilityDao: DeviceCapabilityDao

    @Inject
    lateinit var setupStep: SetupStep

    /**
     * Holds the setup subscription made in onCapabilitiesResult, so that onDestroy can dispose it
     * and a pending setup chain cannot call finish on a destroyed activity.
     */
    private val disposables = CompositeDisposable()

    //endregion

    //region State

    lateinit var adapter: NewDeviceSelectionAdapter
    /**
     * Reset to an empty list each time observeDevicePickerData runs.
     */
    lateinit var yaleEmtekDeviceList: ArrayList<DevicePickerDevice>
    private lateinit var recyclerView: RecyclerView
    lateinit var issNewDeviceSetupViewModel: ISSNewDeviceSetupViewModel
    lateinit var onboardNewDeviceViewModel: OnboardNewDeviceViewModel

    //endregion

    companion object {

        private val logger = LoggerFactory.getLogger(OnboardSelectSupportedLockActivity::class.java.simpleName)
        val EXTRAS_SERIAL_ID = "EXTRAS_SERIAL_ID"

        /**
         * onCreate casts this extra to a non-null String, so callers must pass a serial number
         * even though the parameter accepts null.
         */
        fun createInstance(context: Context, serialNumber: String?): Intent {
            return Intent(context, OnboardSelectSupportedLockActivity::class.java)
                    .putExtra(EXTRAS_SERIAL_ID, serialNumber)
        }

    }

    private fun observeDevicePickerData() {
        yaleEmtekDeviceList = arrayListOf()
        // Each emission goes to onDevicesLoaded, and only while this activity's lifecycle is
        // active.
        onboardNewDeviceViewModel.getDevicePickerData().observe(this, ::onDevicesLoaded)
    }

    private fun fetchDeviceCapabilities(serialNumber: String) {
        //get capabilities and pass them to the lock setup flow
        val serverString = AugDeviceType.toServerString(AugDeviceType.LOCK)
        issNewDeviceSetupViewModel.getDeviceCapabilities(CapabilitiesInput(serverString, serialNumber, null)).observe(this,
                                                                                                      Observer { result ->
                                                             onCapabilitiesResult(serialNumber, result) })
    }

    /**
     * A null or non-success result is ignored. On success the picker is hidden and the shared
     * setupStep is reset to one before SetupLockFlows is built from it.
     */
    private fun onCapabilitiesResult(serialNumber: String, result: AuResult<*>?) {
        if (result is AuResult.Success<*>) {
            recyclerView.visibility = View.GONE
            setupStep.setStepToOne()
            val initialDeviceSetup = SetupLockFlows(
                    setupStep,
                    result.value as LockCapabilities,
                    lockRepository,
                    null,
                    OnboardingType.NEW_DEVICE_ASL_YALE, serialNumber)
                    .setupStepInstructions(this)

            // Both outcomes end this activity, so success and failure leave the same way.
            val setupDisposable = initialDeviceSetup.subscribe(
                    { activity -> onSetupComplete(activity) },
                    { e: Throwable -> onSetupError(e) })
            disposables.add(setupDisposable)
        }
    }

    private fun onSetupComplete(activity: Activity) {
        finish()
    }

    private fun onSetupError(e: Throwable) {
        finish()
    }

    /**
     * A null setupType falls through to the else branch and is logged.
     */
    private fun onSetupTypeChanged(serialNumber: String, setupType: SetupFlowType?) {
        when (setupType) {
            SetupFlowType.YALE_LOCK_FLOW ->
                fetchDeviceCapabilities(serialNumber)
            SetupFlowType.EMTEK_LOCK_FLOW -> {
                // Load the Unity keypad check for EMTEK locks
                val ukpFragment = OnboardUnityKeypadCheckFragment()
                // Replaces whatever is in frameLayout. commit is asynchronous, so the fragment
                // appears on a later frame.
                supportFragmentManager
                        .beginTransaction()
                        .replace(R.id.frameLayout, ukpFragment)
                        .commit()
            } else -> {
                logger.debug("Setup Type {} ignored", setupType)
            }
        }
    }

    private fun onDevicesLoaded(result: AuResult<*>?) {
        if (result is AuResult.Success<*>) {
            @Suppress("UNCHECKED_CAST")
            val yaleEmtekDevices = result.value as ArrayList<DevicePickerDevice>
            // Only the last entry's devices are shown; an empty list or a
            // null devices field leaves the adapter unchanged.
            val devicePickerDevices = yaleEmtekDevices.lastOrNull()?.devices
            if (devicePickerDevices != null) {
                adapter.devicesList = devicePickerDevices
                adapter.notifyDataSetChanged()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val binding = FragmentOnboardChooseDeviceBinding.inflate(layoutInflater)
        recyclerView = binding.devicePickerRecyclerView

        setContentView(binding.root)
        // Injection must finish before any callback reads lockRepository, setupStep or
        // deviceCapabilityDao, because those lateinit fields would throw if read uninitialized.
        Injector.get().inject(this)

        // Without extras the activity fails at once rather than running with no serial number.
        val args: Bundle = intent.extras ?: throw IllegalStateException("Activity not called without createIntent(...)")


        onboardNewDeviceViewModel = ViewModelProviders.of(this,
                OnboardNewDeviceViewModelFactory())
                .get(OnboardNewDeviceViewModel::class.java)
        issNewDeviceSetupViewModel = ViewModelProviders.of(this).get(ISSNewDeviceSetupViewModel::class.java)
        // This runs before adapter is assigned. LiveData delivers values only once the activity is
        // started, so onDevicesLoaded cannot reach an uninitialized adapter.
        observeDevicePickerData()

        // The cast throws if the extra is missing or null.
        val serialNumber: String = args[EXTRAS_SERIAL_ID] as String

        adapter = NewDeviceSelectionAdapter(this, serialNumber, arrayListOf())
        recyclerView.adapter = adapter

        // The serial number read above is captured here, so every setup-type change routes with
        // the same serial.
        adapter.setupType.observe(this) { setupType -> onSetupTypeChanged(serialNumber, setupType) }
    }

    override fun onDestroy() {
        // Disposed before super.onDestroy so no setup callback can run during teardown.
        disposables.dispose()
        super.onDestroy()
    }
}
