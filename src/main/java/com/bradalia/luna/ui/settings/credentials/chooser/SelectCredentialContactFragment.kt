/*
 * Collects a first and last name for a new credential user, and keeps the continue button enabled
 * only while both fields are non-empty. onCreateView binds the views and attaches one shared
 * TextWatcher to both fields. onViewCreated then fetches the activity-scoped view model, reads the
 * credential type from the arguments and sets a title whose last character is tinted. On continue,
 * the names go through AugustUtils.sanitizeName, the resulting User is stored in the view model's
 * LiveData, and navigation moves to the lock selection destination with the credential type in the
 * bundle.
 */
package com.bradalia.luna.ui.settings.credentials.chooser

import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.Navigation
import com.bradalia.luna.R
import com.bradalia.luna.databinding.FragmentSelectCredentialContactBinding
import com.bradalia.luna.model.User
import com.bradalia.luna.model.credential.CredentialType
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.utils.AugustUtils
import com.bradalia.luna.utils.libextensions.Lunabar
import com.google.android.material.textfield.TextInputEditText
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class SelectCredentialContactFragment : BaseFragment() {

    companion object {
        val LOG: Logger = LoggerFactory.getLogger(SelectCredentialContactFragment::class.java)
    }

    private lateinit var firstNameField: TextInputEditText
    private lateinit var lastNameField: TextInputEditText
    private lateinit var titleMessage: TextView
    private lateinit var continueButton: TextView
    private lateinit var coordinatorLayout: CoordinatorLayout

    private lateinit var selectCredentialContactViewModel: SelectCredentialContactViewModel

    /**
     * Set from the fragment arguments in onViewCreated and forwarded unchanged in the navigation
     * bundle on continue.
     */
    private lateinit var credentialType: CredentialType

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        val binding = FragmentSelectCredentialContactBinding.inflate(inflater)

        val selectCredentialView = binding.selectCredentialLock

        firstNameField = selectCredentialView.userNameFirstNameField
        lastNameField = selectCredentialView.userNameLastNameField
        titleMessage = binding.selectCredentialContactTitleMessage
        continueButton = binding.selectCredentialContactContinue
        coordinatorLayout = binding.coordinatorLayoutF

        continueButton.setOnClickListener { continueClick() }
        // Must run before the two addTextChangedListener calls, since listeners is lateinit and
        // reading it while unassigned throws.
        initTextWatcher()

        firstNameField.addTextChangedListener(listeners)
        lastNameField.addTextChangedListener(listeners)

        return binding.root
    }

    fun continueClick() {
        val firstName = firstNameField.text.toString()
        val lastName = lastNameField.text.toString()
        // Guards the click path independently of the button's enabled state; when either name is
        // empty it shows a message and leaves the user value and navigation untouched.
        if (TextUtils.isEmpty(firstName) || TextUtils.isEmpty(lastName)) {
            Lunabar.with(coordinatorLayout)
                .message(R.string.enter_firstname_lastname).duration(-1).show()
            return
        }
        // Sanitizing works on the raw editable text, and each element of the returned pair is
        // resolved against resources before the User is built.
        val pair = AugustUtils.sanitizeName(firstNameField.text!!, lastNameField.text!!)
        LOG.debug("Creating user with name {} {}", pair.first, pair.second)
        val bundle = Bundle()
        bundle.putSerializable("com.bradalia.credential_extras_type_key", credentialType)
        val user = selectCredentialContactViewModel.user
        val first = pair.first
        val last = pair.second
        // Assigned directly because click handlers run on the main thread; the activity-scoped
        // view model keeps this User after the fragment is left.
        user.value = User(first.resolve(resources), last.resolve(resources))

        // Navigates with the host fragment's controller, found through the activity, and passes
        // the bundle that carries the credential type.
        Navigation.findNavController(requireActivity(), R.id.register_credential_host_fragment)
            .navigate(R.id.select_credential_lock, bundle)
    }

    private lateinit var listeners: TextWatcher

    fun initTextWatcher() {
        listeners = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // Nothing
            }

            // Reads both fields on every change, so one watcher instance serves both; for example
            // "Ann" with an empty last name leaves the button disabled.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val firstName: String = firstNameField.text.toString()
                val lastName: String = lastNameField.text.toString()
                continueButton.isEnabled = !TextUtils.isEmpty(firstName) && !TextUtils.isEmpty(lastName)
            }

            override fun afterTextChanged(s: Editable?) {
                // Nothing
            }
        }
    }

    override fun onDestroy() {
        // The fields and listeners are assigned in onCreateView, which may not have run.
        if (::listeners.isInitialized) {
            firstNameField.removeTextChangedListener(listeners)
            lastNameField.removeTextChangedListener(listeners)
        }
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the activity, so other fragments in the same activity get this same instance
        // and its user LiveData.
        selectCredentialContactViewModel = ViewModelProviders.of(requireActivity())
            .get(SelectCredentialContactViewModel::class.java)

        // disable continue button before text is available
        continueButton.isEnabled = false

        // With no arguments, the title text is left as inflated.
        arguments?.let {
            val safeArgs = SelectCredentialContactFragmentArgs.fromBundle(it)
            credentialType = safeArgs.comAugustCredentialExtrasTypeKey
            when (credentialType) {

                CredentialType.RF -> {
                    val rfMessage = SpannableString(getString(R.string.invite_rfid_only_title_message))
                    // Tints only the final character, since the span runs from length - 1 to
                    // length; in a 20-character message, only index 19 is colored.
                    rfMessage.setSpan(ForegroundColorSpan(resources.getColor(R.color.aug_red)),
                            rfMessage.length - 1, rfMessage.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    titleMessage.text = rfMessage
                }

                CredentialType.FINGER -> {
                    val fingerMessage = SpannableString(getString(R.string.invite_finger_print_only_title_message))
                    fingerMessage.setSpan(ForegroundColorSpan(resources.getColor(R.color.aug_red)),
                            fingerMessage.length - 1, fingerMessage.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    titleMessage.text = fingerMessage
                }

                else -> LOG.debug("credential type invalid")
            }
        }
    }
}
