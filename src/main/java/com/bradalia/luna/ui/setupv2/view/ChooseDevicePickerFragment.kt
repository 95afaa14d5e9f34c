/*
 * Shows the device types available for setup and passes the one the user taps to the activity-wide
 * setup view model, which also handles back navigation. onCreateView sets up the header, list and
 * try-again button. onViewCreated then observes the fragment's own view model, switching the
 * screen between a progress spinner, an error panel and the device list. Try again asks that view
 * model for data again. onResume and onPause start and end analytics timing for this page.
 */
package com.bradalia.luna.ui.setupv2.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.bradalia.luna.bi.BIUtil
import com.bradalia.luna.databinding.FragmentChooseDevicePickerBinding
import com.bradalia.luna.model.devicePicker.DevicePickerDevice
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.ui.setupv2.model.DeviceSelectionAdapter
import com.bradalia.luna.ui.setupv2.viewmodel.ChooseDevicePickerViewModel
import com.bradalia.luna.ui.setupv2.viewmodel.ChooseDevicePickerViewModelFactory
import com.bradalia.luna.ui.setupv2.viewmodel.ScanOrInputViewModel
import com.bradalia.luna.utils.viewmodel.ViewModelResult
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class ChooseDevicePickerFragment : BaseFragment() {

    /**
     * Scoped to this fragment and built by the factory, so its state lasts only as long as this
     * fragment.
     */
    private val chooseDevicePickerViewModel: ChooseDevicePickerViewModel by viewModels { ChooseDevicePickerViewModelFactory() }
    /**
     * Shared with the host activity, so nextStep and onBackPressed reach whatever drives the
     * overall setup flow.
     */
    private val scanOrInputViewModel: ScanOrInputViewModel by activityViewModels()
    /**
     * Lazy because requireContext() throws before the fragment is attached; the first access is in
     * onCreateView.
     */
    private val devicePickerAdapter: DeviceSelectionAdapter by lazy {
        // The second constructor parameter keeps its default value
        DeviceSelectionAdapter(
            requireContext(),
            clickDevicePicker = object : DeviceSelectionAdapter.ClickDevicePicker{
                override fun goNextStep(selectedDevice: DevicePickerDevice) {
                    scanOrInputViewModel.nextStep(selectedDevice)
                }

            }
        )
    }

    /**
     * Assigned in onCreateView; every show or update method below reads it, so none may run before
     * then.
     */
    private lateinit var binding: FragmentChooseDevicePickerBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = FragmentChooseDevicePickerBinding.inflate(inflater, container, false)
        binding.actionbarLight.headerCenterTitleContainer.visibility =View.VISIBLE
        binding.actionbarLight.headerCenterTitle.text = getString(com.bradalia.luna.R.string.device_setup_choose_Device)
        binding.actionbarLight.headerToolbar.setNavigationOnClickListener { onNavigationClick() }
        binding.devicePickerRecyclerView.adapter = this.devicePickerAdapter
        // Tells the RecyclerView that content changes don't alter its own size, which lets it skip
        // some layout passes.
        binding.devicePickerRecyclerView.setHasFixedSize(true)
        binding.devicePickerTryAgain.setOnClickListener { onTryAgainClick() }
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        BIUtil.bi.logDeviceTypeSelectPage()
        BIUtil.bi.startDeviceTypeSelectPage()
    }

    override fun onPause() {
        // Ends the page timing before super.onPause, pairing each end with the start made in
        // onResume.
        BIUtil.bi.endDeviceTypeSelectPage()
        super.onPause()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tied to the view lifecycle, so results stop arriving once the view is destroyed and the
        // binding is stale.
        chooseDevicePickerViewModel.getViewState.observe(viewLifecycleOwner) {
            onResultChanged(it)
        }
    }

    private fun onNavigationClick() {
        scanOrInputViewModel.onBackPressed()
    }

    private fun onTryAgainClick() {
        chooseDevicePickerViewModel.getData()
    }

    /**
     * A Success value is cast to ViewState and would throw if it were any other type; result kinds
     * not listed are ignored.
     */
    private fun onResultChanged(result: ViewModelResult<*>) {
        when (result) {
            is ViewModelResult.Processing -> { showProgress(result.tag) }

            is ViewModelResult.Success -> { updateDeviceList(result.value as ChooseDevicePickerViewModel.ViewState) }

            is ViewModelResult.Failure -> {
                LOG.error("viewModel is error ${result.cause}")
                showError()
            }

            else -> {} //nothing
        }
    }

    /**
     * INVISIBLE rather than GONE keeps each view's space, so the layout doesn't shift between
     * states.
     */
    private fun showError() {
        binding.devicePickerProgressbar.visibility = View.INVISIBLE
        binding.devicePickerRecyclerView.visibility = View.INVISIBLE
        binding.devicePickerErrorIcon.visibility = View.VISIBLE
        binding.devicePickerErrorText.visibility = View.VISIBLE
        binding.devicePickerTryAgain.visibility = View.VISIBLE
    }

    private fun showDeviceList() {
        binding.devicePickerErrorIcon.visibility = View.INVISIBLE
        binding.devicePickerErrorText.visibility = View.INVISIBLE
        binding.devicePickerTryAgain.visibility = View.INVISIBLE
        binding.devicePickerProgressbar.visibility = View.INVISIBLE
        binding.devicePickerRecyclerView.visibility = View.VISIBLE
    }

    /**
     * Only the "getDevicePickerList" tag shows the spinner; other tags just log a warning, and
     * neither case hides the list or error views.
     */
    private fun showProgress(tag: Any?) {
        if (tag == "getDevicePickerList") {
            LOG.debug( "getDevicePickerList process")
            binding.devicePickerProgressbar.visibility = View.VISIBLE
        } else {
            LOG.warn( "viewModel process unrecognized tag")
        }
    }

    private fun updateDeviceList(value: ChooseDevicePickerViewModel.ViewState) {
        when(value){
            is ChooseDevicePickerViewModel.ViewState.GetDevicePickerList -> {
                LOG.debug("Get device picker list from server successfully")
                showDeviceList()
                // Replaces the whole list, then redraws every row, because no finer change
                // notification is sent.
                devicePickerAdapter.devicesList = value.devicePickerList
                devicePickerAdapter.notifyDataSetChanged()
            }

            else -> {} //nothing
        }

    }

    companion object {
        private val LOG: Logger = LoggerFactory.getLogger(ChooseDevicePickerFragment::class.java.simpleName)
    }
}
