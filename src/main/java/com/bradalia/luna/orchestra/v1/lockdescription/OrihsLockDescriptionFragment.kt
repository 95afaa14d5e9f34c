/*
 * Lets the user edit a lock's description under a header that names the house and the lock, then
 * submits the text to the activity-scoped OrihsLockDescriptionViewModel. The ViewModel must
 * already be initialized, as OrihsLockDescriptionActivity does in onCreate. The field is prefilled
 * from that data, and submitting copies its LockInfo. The confirm button or the keyboard's Done
 * action submits; a Success goes to the listener, and a Failure produces an error message and a
 * toast. The binding exists only between onCreateView and onDestroyView.
 */
package com.bradalia.luna.orchestra.v1.lockdescription

import android.content.Context
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.Toast
import androidx.lifecycle.ViewModelProviders
import com.bradalia.luna.R
import com.bradalia.luna.databinding.FragmentOrihsDeliveryInstructionsBinding
import com.bradalia.luna.orchestra.util.displayErrorMessage
import com.bradalia.luna.orchestra.util.simplified.LockInfo
import com.bradalia.luna.orchestra.v1.OrchestraViewModelFactory
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.utils.AuResult
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class OrihsLockDescriptionFragment : BaseFragment() {
    private var listener: LockDescriptionSubmissionListener? = null
    private var binding: FragmentOrihsDeliveryInstructionsBinding? = null
    private lateinit var viewModel: OrihsLockDescriptionViewModel

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A parent fragment takes priority over the host context. If the parent is absent, the
        // context is used. Either cast throws ClassCastException when the chosen object does not
        // implement the listener.
        listener = parentFragment as LockDescriptionSubmissionListener? ?: context as LockDescriptionSubmissionListener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = FragmentOrihsDeliveryInstructionsBinding.inflate(layoutInflater, container, false)
        return getBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the fragment holds no views after they are destroyed. From here on,
        // getBinding throws until the next onCreateView.
        binding = null
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activity = requireActivity()
        viewModel = ViewModelProviders.of(activity, OrchestraViewModelFactory.newInstance(activity.application)).get(OrihsLockDescriptionViewModel::class.java)
        val binding = getBinding()
        binding.lockDescription.run {
            imeOptions = EditorInfo.IME_ACTION_DONE
            // Changes only the input class, leaving the field's other settings alone. Together
            // with imeOptions, this lets the keyboard offer Done.
            setRawInputType(InputType.TYPE_CLASS_TEXT)
            // Prefilled once from the ViewModel; the observer below updates only the header, so
            // later data changes never overwrite typed text.
            setText(viewModel.dataObservable.value?.lockInfo?.lockDescription)
        }
        viewModel.dataObservable.observe(viewLifecycleOwner) {
            bindData(binding, it)
        }
        binding.lockDescriptionConfirmButton.setOnClickListener {
            submit()
        }
        // event can be null for IME actions, hence the safe call. Returning true consumes Done;
        // any other action is left to the default handling.
        binding.lockDescription.setOnEditorActionListener { _, actionId, event ->
            logger.debug("actionId=$actionId, KeyCode=${event?.keyCode}")
            when (actionId) {
                EditorInfo.IME_ACTION_DONE -> {
                    submit()
                    true
                }
                else -> {
                    false
                }
            }
        }
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        val text = getBinding().lockDescription.text
        // Runs after the field's saved text is restored, so text typed before recreation counts as
        // entered. An existing description of "" is not null and does not trigger auto-focus.
        if (text.isNullOrBlank()) {
            // if nothing has been typed, auto-focus the description field and show the keyboard
            if (viewModel.dataObservable.value?.lockInfo?.lockDescription == null) {
                getBinding().lockDescription.requestFocus()
                requireActivity().window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
            }
        }
    }

    private fun bindData(binding: FragmentOrihsDeliveryInstructionsBinding, data: OrihsLockDescriptionViewModel.Data) {
        val lockInfo = data.lockInfo
        binding.header.headerTitle.text = resources.getString(R.string.orihs_lock_description_header_fmt, lockInfo.houseInfo.name, lockInfo.name)
    }

    private fun submit() {
        // Each submit observes a new LiveData that already holds its result, so onSubmitResult
        // runs right away for that call.
        viewModel.submitLockDescription(getBinding().lockDescription.text.toString()).observe(viewLifecycleOwner) { result ->
            onSubmitResult(result)
        }
    }

    private fun onSubmitResult(result: AuResult<LockInfo>) {
        when (result) {
            is AuResult.Success -> {
                listener?.onLockDescriptionSubmitted(result.value)
            }
            is AuResult.Failure -> {
                // The only Failure the shown ViewModel returns is the length check, which is why
                // the toast names the character limit. activity?.let skips the toast once the
                // fragment is detached.
                displayErrorMessage(result.error, logger)
                activity?.let {
                    Toast.makeText(it, R.string.orihs_lock_description_max_character_error_msg, Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    private fun getBinding(): FragmentOrihsDeliveryInstructionsBinding {
        // Throws NullPointerException if called outside the view lifecycle.
        return binding!!
    }

    interface LockDescriptionSubmissionListener {
        fun onLockDescriptionSubmitted(lockInfo: LockInfo)
    }

    companion object {
        private val logger: Logger = LoggerFactory.getLogger(OrihsLockDescriptionFragment::class.java.simpleName)
    }
}
