/*
 * Signup screen that asks the user to confirm an IHS subscription. In onAttach it gets an
 * OrchestraEnrollmentViewModel scoped to the host activity. In onViewCreated it wraps the inflated
 * views in a ConfirmSubscriptionViewWrapper, and once the activity is created it observes the view
 * model's enrollment status, user ID and activation code. Each update is pushed into the wrapper,
 * and the status picks the subtitle, the instructions and whether the detail rows show. Tapping
 * the confirm button notifies the view model. Tapping the user ID or activation code value copies
 * its text to the clipboard and shows a centred toast.
 */
package com.bradalia.luna.orchestra.v1.signup

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import com.bradalia.luna.R
import com.bradalia.luna.orchestra.v1.OrchestraViewModelFactory
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.utils.AugustUtils
import org.slf4j.LoggerFactory

class ConfirmSubscriptionFragment : BaseFragment(), View.OnClickListener {
    /**
     * Set in onAttach and shared through the activity with anything else that asks it for the same
     * class, so its state outlives this fragment's view.
     */
    lateinit var mViewModel: OrchestraEnrollmentViewModel
    /**
     * Set in onViewCreated. The observers write into it, which is why observation starts only in
     * onActivityCreated, after the views exist.
     */
    lateinit var mViewWrapper: ConfirmSubscriptionViewWrapper


    /**
     * Only the three statuses below change the views. Null and any other value are logged and leave the
     * current text and visibility as they were.
     */
    private fun onEnrollmentViewStatusChanged(status: Int?) {
        logger.debug("ConfirmSubscriptionFragment: userEnrollmentViewStatus updated to $status")
        when (status) {
            EnrollmentViewStatus.CONFIRM_SUBSCRIPTION_TO_IHS_SERVICES -> {
                mViewWrapper.setActivationDetailsVisible(true)
                mViewWrapper.setSubtitleText(getText(R.string.orihs_signup_confirmsub_subtitle_notsubscribed))
                mViewWrapper.setInstructionsText(getText(R.string.orihs_signup_confirmsub_instructions))
            }
            EnrollmentViewStatus.FAILED_ENROLLMENT_SUBSCRIPTION_NOT_FOUND -> {
                mViewWrapper.setActivationDetailsVisible(true)
                mViewWrapper.setSubtitleText(getText(R.string.orihs_signup_confirmsub_subtitle_sub_not_found))
                mViewWrapper.setInstructionsText(getText(R.string.orihs_signup_confirmsub_instructions))
            }
            EnrollmentViewStatus.FAILED_ENROLLMENT_SUBSCRIBED_TO_ANOTHER_LCP -> {
                // This status hides the user ID and activation code rows and shows its own subtitle
                // and instructions.
                mViewWrapper.setActivationDetailsVisible(false)
                mViewWrapper.setSubtitleText(getText(R.string.orihs_signup_confirmsub_lcp_failure_subtitle))
                mViewWrapper.setInstructionsText(getText(R.string.orihs_signup_confirmsub_lcp_failure_instructions))
            }
            else -> logger.debug("Enrollment View Status ignored (value=$status)")
        }
    }

    private fun onUserIdChanged(userId: CharSequence) {
        mViewWrapper.setUserIdText(userId)
    }

    private fun onActivationCodeChanged (activationCode: CharSequence) {
        mViewWrapper.setActivationCodeText(activationCode)
    }

    /**
     * Called when the fragment's activity has been created and this fragment's view hierarchy
     * instantiated.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Must run after onViewCreated, because each observer callback uses mViewWrapper.
        observeViewModel()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host is not a FragmentActivity.
        val activity = context as FragmentActivity
        val application = activity.application
        val viewModelFactory = OrchestraViewModelFactory.newInstance(application)
        mViewModel = ViewModelProviders.of(activity, viewModelFactory)[OrchestraEnrollmentViewModel::class.java]
    }

    override fun onClick(v: View) {
        val viewContext = v.context
        // Only the two value views produce a label. The confirm button notifies the view model and
        // then yields null, so nothing is copied for it. For example, tapping user_id_value uses
        // the user ID title text as both the clip label and the toast argument.
        val colloquialDesignator = when (v.id) {
            R.id.confirm_subscribed_button -> {
                mViewModel.confirmSubscriptionReady()
                null
            }
            R.id.user_id_value -> mViewWrapper.getUserIdTitleText()
            R.id.activation_code_value -> mViewWrapper.getActivationCodeTitleText()
            else -> null
        }

        if(colloquialDesignator != null) {
            // The cast relies on the clicked view being a TextView, and only the two value ids
            // reach this point.
            val dataText = (v as TextView).text
            AugustUtils.setDevicePrimaryClipData(viewContext, colloquialDesignator, dataText)
            // The label fills the format argument of the copied-to-clipboard string.
            val toastText = getString(R.string.orihs_copied_to_clipboard, colloquialDesignator)
            Toast.makeText(viewContext, toastText, Toast.LENGTH_SHORT).apply {
                setGravity(Gravity.CENTER, 0, 0)
            }.show()
        }
    }

    /**
     * @see Fragment.onCreateView
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // The base result is ignored. The container only supplies layout params, because
        // attachToRoot is false.
        super.onCreateView(inflater, container, savedInstanceState)


        return inflater.inflate(R.layout.fragment_confirm_subscription, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with (view) {
            // Arguments must follow the order of the wrapper's constructor parameters, since each
            // findViewById type is inferred from the parameter it fills.
            mViewWrapper = ConfirmSubscriptionViewWrapper(
                    findViewById(R.id.hero),
                    findViewById(R.id.hero_overlay),
                    findViewById(R.id.subtitle),
                    findViewById(R.id.instructions),
                    findViewById(R.id.separator1),
                    findViewById(R.id.user_id_title),
                    findViewById(R.id.user_id_value),
                    findViewById(R.id.separator2),
                    findViewById(R.id.activation_code_title),
                    findViewById(R.id.activation_code_value),
                    findViewById(R.id.separator3),
                    findViewById(R.id.confirm_subscribed_button)
            )
        }

        // This fragment is the single listener for all three views, and onClick tells them apart
        // by view id.
        mViewWrapper.setConfirmButtonClickListener(this)
        mViewWrapper.setUserIdClickListener(this)
        mViewWrapper.setActivationClickListener(this)
    }

    private fun observeViewModel() {
        mViewModel.apply {
            // Tied to viewLifecycleOwner, so updates stop when the view is destroyed and a
            // recreated view gets new observers instead of adding to the old ones.
            userEnrollmentViewStatusObservable.observe(viewLifecycleOwner) { newState -> onEnrollmentViewStatusChanged(newState) }
            userIdObservable.observe(viewLifecycleOwner) { newUserId -> onUserIdChanged(newUserId) }
            activationCodeObservable.observe(viewLifecycleOwner) { newActivationCode -> onActivationCodeChanged(newActivationCode) }
        }
    }

    companion object {
        /**
         * Named by the simple class name and used to log status changes.
         */
        private val logger = LoggerFactory.getLogger(ConfirmSubscriptionFragment::class.java.simpleName)


        /**
         * Use this factory method to create a new instance of this fragment.
         *
         * @return A new instance of fragment ConfirmSubscriptionFragment.
         */
        @JvmStatic
        fun newInstance(): ConfirmSubscriptionFragment = ConfirmSubscriptionFragment()
    }
}
