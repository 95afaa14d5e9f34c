/*
 * Shows an error title and body taken from its arguments, falling back to the entry-code-removal
 * error strings, and passes a tap on the continue button up to its parent fragment. newInstance
 * packs the two strings into the argument bundle. onCreateView inflates the binding, and
 * onViewCreated then fills the text and wires the button, so the binding must exist before the
 * view is filled.
 */
package com.bradalia.luna.ui.settings.accessManagement

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bradalia.luna.R
import com.bradalia.luna.databinding.FragmentErrorInfoBinding
import com.bradalia.luna.ui.BaseFragment

class ErrorInfoFragment : BaseFragment() {

	companion object {
		const val TITLE = "title"
		const val BODY = "body"

		/**
		 * A null title or body is stored as null, and onViewCreated then uses the default string
		 * for that field alone.
		 */
		fun newInstance(title: String?, body: String?): ErrorInfoFragment {
			val args = Bundle()
			args.putString(TITLE, title)
			args.putString(BODY, body)
			val fragment = ErrorInfoFragment()
			fragment.arguments = args
			return fragment
		}
	}

	interface OnErrorFragmentContinueClickListener {
		fun onContinueButtonClicked()
	}

	/**
	 * Assigned in onCreateView; reading it before then throws because it is lateinit.
	 */
	lateinit var mBinding: FragmentErrorInfoBinding

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		super.onCreateView(inflater, container, savedInstanceState)
		mBinding = FragmentErrorInfoBinding.inflate(inflater, container, false)
		return mBinding.root
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// Each field falls back on its own: a fragment made with a title and a null body shows
		// that title above the default removal body.
		val infoHeader = arguments?.getString(TITLE) ?: getString(R.string.error_entrycode_removal_title)
		val infoBody = arguments?.getString(BODY) ?: getString(R.string.error_entrycode_removal_body)
		mBinding.infoTitle.text = infoHeader
		mBinding.infoBody.text = infoBody
		mBinding.continueButton.setOnClickListener { notifyContinue() }
	}

	/**
	 * The parent fragment must implement OnErrorFragmentContinueClickListener, or the cast throws
	 * when the button is tapped.
	 */
	private fun notifyContinue() {
		// The fragment that added this one listens, also after the system re-creates both.
		(parentFragment as OnErrorFragmentContinueClickListener).onContinueButtonClicked()
	}
}
