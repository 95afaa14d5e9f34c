/*
 * Shows the manager's credential registration prompt with one positive button. It is driven by a
 * RegisterCredentialForUserViewModel scoped to the activity, which RegisterCredentialCodeFragment
 * also uses. The button starts disabled and follows the view model's BLE status. Only BLE_ENABLE
 * turns it on. A click disables the button's container, asks the view model for the next page and,
 * on a Success result, navigates with the NavClass that result carries. Any other result just
 * re-enables the container.
 */
package com.bradalia.luna.ui.settings.credentials

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.Navigation
import com.bradalia.luna.databinding.FragmentCredentialManagerBinding
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.ui.widgets.RippleFrameLayout
import com.bradalia.luna.utils.AuResult
import org.slf4j.LoggerFactory

class ManagerRegisterCredentialFragment : BaseFragment() {
	private lateinit var coordinatorLayout: CoordinatorLayout
	private lateinit var positiveButton: TextView
	private lateinit var positiveContainer: RippleFrameLayout
	private lateinit var registerCredentialForUserViewModel: RegisterCredentialForUserViewModel
	private lateinit var registerCredentialMessage: TextView
	private lateinit var registerCredentialSubMessage: TextView


	/**
	 * Next Page
	 */
	private fun onPositiveClick(@Suppress("UNUSED_PARAMETER") sender: View) {
		// Disabled first to block repeated taps while the request is pending; both branches of
		// handleNextCodeResult turn it back on.
		positiveContainer.isEnabled = false
		// The view model hands back LiveData, which is observed with the view's lifecycle so that
		// delivery stops once the view is destroyed.
		registerCredentialForUserViewModel.nextCodePage()
			.observe(viewLifecycleOwner) { result: AuResult<*> ->
				handleNextCodeResult(result)
			}
	}

	/**
	 * Run when nextCodePage
	 */
	private fun handleNextCodeResult(result: AuResult<*>) {
		if (result is AuResult.Success<*>) {
			positiveContainer.isEnabled = true
			// The Success value must be a NavClass, or the cast throws. navigationContent names
			// the view whose NavController is used, and navigationRes is what gets navigated to.
			Navigation.findNavController(requireActivity(), (result.value as RegisterCredentialForUserViewModel.Companion.NavClass).navigationContent)
				.navigate((result.value as RegisterCredentialForUserViewModel.Companion.NavClass).navigationRes)
		} else {
			// Any non-Success result keeps the user on this page with the button usable again.
			log.debug("not for this page")
			positiveContainer.isEnabled = true
		}
	}

	/**
	 * Update the ble status in UI
	 */
	private fun updateBleStatus(bleStatus: RegisterCredentialForUserViewModel.Companion.BleStatus?) {

		// A null status falls into else, so the controls stay disabled unless the status is
		// exactly BLE_ENABLE.
		when(bleStatus) {
			RegisterCredentialForUserViewModel.Companion.BleStatus.BLE_ENABLE -> {
				// Both the text and its ripple container are toggled, because the click listener
				// sits on the container.
				positiveButton.isEnabled = true
				positiveContainer.isEnabled = true
			}
			RegisterCredentialForUserViewModel.Companion.BleStatus.BLE_DISABLE -> {
				log.debug("the ble status disable ")
				positiveButton.isEnabled = false
				positiveContainer.isEnabled = false
			}
			else -> {
				log.debug("the ble status wrong ")
				positiveButton.isEnabled = false
				positiveContainer.isEnabled = false
			}
		}
	}



	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		super.onCreateView(inflater, container, savedInstanceState)
		val binding = FragmentCredentialManagerBinding.inflate(inflater, container, false)
		coordinatorLayout = binding.coordinatorLayoutF
		registerCredentialMessage = binding.registerCredentialMessage
		registerCredentialSubMessage = binding.registerCredentialSubMessage
		positiveContainer = binding.registerCredentialPositive
		positiveButton = binding.registerCredentialPositiveButton
		// Initial state: progress and loading text are hidden, and the positive control is shown
		// but disabled until updateBleStatus sees BLE_ENABLE.
		binding.registerCredentialProgressContainer.visibility = View.GONE
		binding.registerCredentialLoadingText.visibility = View.GONE
		binding.registerCredentialPositive.visibility = View.VISIBLE
		binding.registerCredentialPositive.isEnabled = false
		binding.registerCredentialPositiveButton.isEnabled = false
		// The listener uses the view model assigned in onViewCreated. The container is only
		// enabled from the BLE status observer, which is registered after that assignment.
		positiveContainer.setOnClickListener { view1: View -> onPositiveClick(view1) }

		return binding.root
	}

	/**
	 * check the ble status to enable the button
	 */
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// Scoped to the activity, so this fragment shares one instance, and its state, with
		// RegisterCredentialCodeFragment.
		registerCredentialForUserViewModel = ViewModelProviders.of(requireActivity()).get(
			RegisterCredentialForUserViewModel::class.java)
		registerCredentialForUserViewModel.bleStatus.observe(viewLifecycleOwner) { bleStatus ->
			updateBleStatus(bleStatus)
		}
	}

	companion object {
		private val log = LoggerFactory.getLogger(ManagerRegisterCredentialFragment::class.java)
	}
}
