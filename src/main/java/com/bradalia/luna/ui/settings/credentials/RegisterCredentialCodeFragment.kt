/*
 * Lets the user type a credential code and mirrors each edit into the
 * RegisterCredentialForUserViewModel shared through the activity. The view model answers through
 * codeWrapperLiveData with a CodeBtnState that sets the button's label and enabled state. Tapping
 * the button's container navigates to register_credential in the register_credential_host_fragment
 * host, whatever code was entered. The last typed text is kept in a field so that a recreated view
 * shows it again.
 */
package com.bradalia.luna.ui.settings.credentials

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.Navigation
import com.bradalia.luna.R
import com.bradalia.luna.databinding.FragmentCredentialRegisterCodeBinding
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.ui.widgets.RippleFrameLayout
import com.google.android.material.textfield.TextInputEditText
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class RegisterCredentialCodeFragment : BaseFragment() {
	private lateinit var codeView: TextInputEditText
	private lateinit var credentialCodeButton: TextView
	private lateinit var credentialCodeButtonContainer: RippleFrameLayout
	private lateinit var coordinatorLayout: CoordinatorLayout
	/**
	 * Outlives the view because it belongs to the fragment instance; it is written back into
	 * codeView in onCreateView.
	 */
	private var codeText: CharSequence? = null

	private lateinit var registerCredentialForUserViewModel: RegisterCredentialForUserViewModel

	private val textWatcher = object : TextWatcher {
		override fun afterTextChanged(s: Editable?) = Unit
		override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
		override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
			codeText = s
			// Each change is forwarded to the view model. The resulting button state comes back
			// through codeWrapperLiveData, observed in onViewCreated.
			registerCredentialForUserViewModel.setCodeWrapperLiveData(s.toString())
		}
	}

	private fun navigateToRegister(@Suppress("UNUSED_PARAMETER") sender: View) {
		// Navigation does not depend on the entered code, which reaches the view model only
		// through the text watcher.
		val navController = Navigation.findNavController(requireActivity(), R.id.register_credential_host_fragment)
		navController.navigate(R.id.register_credential)
	}

	private fun updateButtonState(codeBtnState: RegisterCredentialForUserViewModel.Companion.CodeBtnState) {
		// A null btnText falls back to the skip label.
		credentialCodeButton.setText(codeBtnState.btnText ?: R.string.all_skip)
		credentialCodeButton.isEnabled = codeBtnState.btnEnable
		credentialCodeButtonContainer.isEnabled = codeBtnState.btnEnable
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		super.onCreateView(inflater, container, savedInstanceState)
		val binding = FragmentCredentialRegisterCodeBinding.inflate(inflater, container, false)

		codeView = binding.registerCredentialCode
		credentialCodeButton = binding.registerCredentialCodeButton
		coordinatorLayout = binding.coordinatorLayoutF
		credentialCodeButtonContainer = binding.registerCredentialCodeButtonContainer

		// Runs before the watcher is attached in onViewCreated, so restoring the text does not
		// push it to the view model again.
		codeView.setText(codeText)

		credentialCodeButtonContainer.setOnClickListener(::navigateToRegister)

		return binding.root
	}

	override fun onDestroy() {
		// The field is assigned in onCreateView, which may not have run.
		if (::codeView.isInitialized) codeView.removeTextChangedListener(textWatcher)
		super.onDestroy()
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		registerCredentialForUserViewModel = ViewModelProviders.of(requireActivity()).get(RegisterCredentialForUserViewModel::class.java)
		// Attached only after the view model is assigned, because the watcher calls into it on
		// every change.
		codeView.addTextChangedListener(textWatcher)
		registerCredentialForUserViewModel.codeWrapperLiveData.observe(viewLifecycleOwner) { codeBtnState ->
			updateButtonState(codeBtnState)
		}
	}

	companion object {
		val LOG: Logger = LoggerFactory.getLogger(RegisterCredentialCodeFragment::class.java)
	}
}
