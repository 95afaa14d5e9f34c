/*
 * Shows the devices passed in through navigation arguments as a list, and hands the tapped device
 * to the activity-wide view model so it can move the setup flow forward. The shared view model
 * also handles back navigation. Resume and pause bracket each visible period with start and end
 * page events for BI.
 */
package com.bradalia.luna.ui.setupv2.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import com.bradalia.luna.R
import com.bradalia.luna.bi.BIUtil
import com.bradalia.luna.databinding.FragmentChooseGenerationBinding
import com.bradalia.luna.model.devicePicker.DevicePickerDevice
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.ui.setupv2.model.DeviceSelectionAdapter
import com.bradalia.luna.ui.setupv2.viewmodel.ScanOrInputViewModel
import org.slf4j.LoggerFactory

class ChooseGenerationFragment : BaseFragment() {
    companion object {
        val logger = LoggerFactory.getLogger(ChooseGenerationFragment::class.java.simpleName)

    }

    /**
     * Scoped to the host activity, so other setup fragments in the same activity share this
     * instance.
     */
    private val viewModel: ScanOrInputViewModel by activityViewModels()

    lateinit var binding: FragmentChooseGenerationBinding

    /**
     * Built lazily because requireContext() works only once the fragment is attached, which is
     * true by the time onCreateView first reads it.
     */
    private val adapter by lazy {
        DeviceSelectionAdapter(requireContext(), clickDevicePicker = object : DeviceSelectionAdapter.ClickDevicePicker {
            override fun goNextStep(selectedDevice: DevicePickerDevice) {
                viewModel.nextStep(selectedDevice)
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)

        binding = FragmentChooseGenerationBinding.inflate(inflater, container, false)

        // Without arguments there is nothing to show, so the activity is finished and the empty
        // inflated root is returned.
        val bundle = arguments ?: run {
            logger.error("arguments is null")
            requireActivity().finish()
            return@onCreateView binding.root
        }

        val safeArgs = ChooseGenerationFragmentArgs.fromBundle(bundle)

        // Only an ArrayList is handed to the adapter; anything else is logged and skipped.
        safeArgs.devicePickerDevice?.toCollection(ArrayList())?.let {
            adapter.devicesList = it as? ArrayList<DevicePickerDevice> ?: kotlin.run {
                logger.warn("device picker list is null")
                return@let
            }
        }

        binding.actionbarLight.headerCenterTitleContainer.visibility = View.VISIBLE
        binding.actionbarLight.headerCenterTitle.text = getString(R.string.device_setup_choose_Device)
        binding.actionbarLight.headerToolbar.setNavigationOnClickListener { view ->
            onBackClick(view)
        }

        binding.devicePickerRecyclerView.adapter = adapter

        return binding.root
    }

    private fun onBackClick(view: View) {
        viewModel.onBackPressed()
    }

    override fun onPause() {
        BIUtil.bi.endLockListPage()
        super.onPause()
    }

    /**
     * Paired with onPause, so each start event gets a matching end event when the page leaves the
     * foreground.
     */
    override fun onResume() {
        super.onResume()
        BIUtil.bi.logLockListPage()
        BIUtil.bi.startLockListPage()
    }
}
