/*
 * Shows one level of the device picker, chosen by the key stored in its arguments. On view
 * creation it asks the activity-scoped view model for that key's data, and handleDevicePickerData
 * copies the options into the adapter and sets the title and subtitle from the same key. The
 * adapter reports taps back through DevicePickerSelectionListener. An option without a
 * universalDeviceID opens a new level keyed by its destination, pushed on the back stack; an
 * option with an ID leaves the picker and starts ISSNewDeviceSetupActivity.
 */
package com.bradalia.luna.ui.firstRun.onboarding.newDevicePicker

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.bradalia.luna.R
import com.bradalia.luna.databinding.FragmentDevicePickerBinding
import com.bradalia.luna.model.capability.CapabilitiesInput
import com.bradalia.luna.model.devicePicker.DevicePickerDataModel
import com.bradalia.luna.model.devicePicker.DevicePickerOptionsModel
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.ui.setup.issNewDeviceSetup.ISSNewDeviceSetupActivity
import com.bradalia.luna.utils.AuResult

class DevicePickerFragment : BaseFragment(), DevicePickerSelectionListener {

    private var pickerKey: String? = null
    private lateinit var onboardNewDeviceViewModel: OnboardNewDeviceViewModel
    private lateinit var adapter: DevicePickerSelectionAdapter
    lateinit var recyclerView: RecyclerView

    companion object {
        const val KEY = "DevicePickerFragment::key"

        /**
         * The key goes into arguments so it survives recreation; apply returns the new fragment,
         * so the result is never null, and a null key is stored as is.
         */
        fun getInstance(key: String?): DevicePickerFragment? = DevicePickerFragment().apply {
            arguments = Bundle(3).apply {
                putString(KEY, key)
            }
        }

        /**
         * Receives the fragment as a parameter because it sits in the companion object; any result
         * other than Success is ignored, and null options on Success throw through the !!.
         */
        private fun handleDevicePickerData(fragment: DevicePickerFragment, auResult: AuResult<DevicePickerDataModel>) {
            when (auResult) {
                is AuResult.Success -> {
                    fragment.onboardNewDeviceViewModel.setDevicePickerTitle(fragment.pickerKey)
                    fragment.onboardNewDeviceViewModel.setDevicePickerSubTitle(fragment.pickerKey)
                    // Clearing first means a redelivered Success replaces the list instead of
                    // appending duplicates.
                    fragment.adapter.deviceList.clear()
                    fragment.adapter.deviceList.addAll((auResult.value as DevicePickerDataModel).options!!)
                    fragment.adapter.notifyDataSetChanged()
                }
                else -> Unit
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            pickerKey = it.getString(KEY)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val binding = FragmentDevicePickerBinding.inflate(inflater, container, false)

        recyclerView = binding.devicePickerRecyclerView

        // Scoped to the activity, so every level and the host activity share one view model and
        // its title LiveData.
        onboardNewDeviceViewModel = ViewModelProviders.of(
            requireActivity(),
            OnboardNewDeviceViewModelFactory()
        )[OnboardNewDeviceViewModel::class.java]

        adapter = DevicePickerSelectionAdapter(requireContext(), this@DevicePickerFragment)
        recyclerView.adapter = adapter
        // Each level asks with its own pickerKey, e.g. "start" for the root level and the tapped
        // option's destination for deeper ones.
        onboardNewDeviceViewModel.getDevicePickerData(pickerKey).observe(
            requireActivity()
        ) {
            handleDevicePickerData(this, it)
        }

        return binding.root
    }

    override fun onDeviceSelected(devicePickerDataModel: DevicePickerOptionsModel) {
        // A null or empty ID marks an option that leads to another picker level rather than to a
        // device setup.
        if (devicePickerDataModel.universalDeviceID.isNullOrEmpty()) {
            val devicePickerFragment =
                getInstance(devicePickerDataModel.destination)
            // addToBackStack lets back return to the previous level, unlike the root level added
            // by the activity.
            requireActivity().supportFragmentManager.beginTransaction()
                .addToBackStack(null)
                .replace(
                    R.id.device_setup_fragment_continer,
                    devicePickerFragment!!
                ).commit()
        } else {
            // The setup type is passed twice: once to pick the onboarding type, and once inside
            // CapabilitiesInput next to the device ID.
            val deviceSetupType = devicePickerDataModel.deviceSetupType
            val deviceIntent = ISSNewDeviceSetupActivity.createIntent(
                requireContext(),
                onboardNewDeviceViewModel.getOnboardingType(
                    devicePickerDataModel.universalDeviceID,
                    deviceSetupType
                ),
                CapabilitiesInput(
                    devicePickerDataModel.deviceSetupType,
                    universalDeviceID = devicePickerDataModel.universalDeviceID
                )
            )
            ContextCompat.startActivity(
                requireContext(),
                deviceIntent,
                Bundle()
            )
        }
    }
}
