/*
 * Shows a full-screen policy dialog that cannot be cancelled, loads an AppPolicyModel through a
 * view model and shows one of two texts, each with three tappable links that open a web view
 * activity. onViewCreated binds the view, gets the view model, observes its state and then calls
 * getData. A successful AppPolicyModelValue state reaches showPolicy. showPolicy builds a list of
 * text segments, joins them into one spanned string and wires up the buttons. Agreeing saves
 * through the view model, sets PolicyManager.showFlag to 2, calls the optional callback and
 * dismisses the dialog. Disagreeing finishes the app's tasks.
 */
package com.bradalia.luna.ui.setup.policy

import android.app.ActivityManager
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.bradalia.luna.Injector
import com.bradalia.luna.R
import com.bradalia.luna.databinding.DialogfragmentPolicyBinding
import com.bradalia.luna.model.intermediary.AppPolicyModel
import com.bradalia.luna.ui.BaseDialogFragment
import com.bradalia.luna.utils.dp2Px
import com.bradalia.luna.utils.viewmodel.ViewModelResult
import javax.inject.Inject

class PolicyDialog() : BaseDialogFragment() {
    /**
     * Called after the agreement has been saved, just before the dialog dismisses itself.
     */
    interface ClickAgree {
        fun clickAgree()
    }

    // The flag is kept in the arguments, so a dialog that the system re-creates keeps its wording.
    constructor(showFlag: Int) : this() {
        arguments = Bundle().apply { putInt("showFlag", showFlag) }
    }

    /**
     * Only this constructor sets the callback; otherwise, as in a dialog that the system
     * re-creates, agreeing just saves and dismisses.
     */
    constructor(showFlag: Int, clickAgree: ClickAgree) : this(showFlag) {
        this.clickAgree = clickAgree
    }

    /**
     * Assigned in onViewCreated, so showPolicy and the agree listener can only use it after that.
     */
    private lateinit var viewModel: PolicyViewModel

    /**
     * Bound in onViewCreated; showPolicy reaches it only through the observer registered there.
     */
    private lateinit var binding: DialogfragmentPolicyBinding

    @Inject
    lateinit var policyRepository: PolicyRepository

    private var clickAgree: ClickAgree? = null

    /**
     * Read on each access. requireArguments needs a constructor that takes showFlag. A value of 0
     * selects the privacy wording and any other value selects the update wording.
     */
    private val showFlag: Int get() = requireArguments().getInt("showFlag")

    /**
     * Runs at construction, before any lifecycle method, so policyRepository is set even for
     * instances the system re-creates.
     */
    init {
        Injector.getBackground().inject(this)
    }

    companion object {
    }

    /**
     * The colour is read when the span is built. An empty url makes the click do nothing.
     */
    fun makeLinkSpan(url: String, context: Context): Clickable {
        return Clickable(View.OnClickListener
        {
            if (url.isNotEmpty()) {
                startActivity(context.let {
                    PolicyWebviewActivity.createIntent(it, url)
                })
            }
        }, context.getColor(R.color.augTeal_alpha1))
    }

    /**
     * Each segment is appended in order, and a span covers exactly the text just appended. For
     * example, after "ab", appending "cd" with a span marks 2..4. The exclusive flags keep text
     * inserted at either edge out of the link.
     */
    fun buildSpannedText(list: MutableList<Pair<String, Clickable?>>): SpannableStringBuilder {
        val ssb = SpannableStringBuilder()
        list.forEach {
            ssb.append(it.first)
            if (it.second != null) ssb.setSpan(
                    it.second,
                    ssb.length - it.first.length,
                    ssb.length,
                    SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return ssb
    }

    /**
     * Returns an empty list when the fragment has no context. Otherwise plain text alternates with
     * the privacy, terms and agreement links.
     */
    fun buildPrivacyContent(model: AppPolicyModel): MutableList<Pair<String, Clickable?>> {
        val result = mutableListOf<Pair<String, Clickable?>>()
        context?.let {
            result.add(Pair(getString(R.string.policy_content_1), null))
            result.add(Pair(getString(R.string.policy_content_2), makeLinkSpan(model.privacyUrl, it)))
            result.add(Pair(getString(R.string.policy_content_3), null))
            result.add(Pair(getString(R.string.policy_content_4), makeLinkSpan(model.termsUrl, it)))
            result.add(Pair(getString(R.string.policy_content_5), null))
            result.add(
                    Pair(
                            getString(R.string.policy_content_6),
                            makeLinkSpan(model.agreementUrl, it)
                    )
            )
            result.add(Pair(getString(R.string.policy_content_7), null))
        }
        return result
    }

    /**
     * Same layout as the privacy content, except the first and last plain segments use the
     * policy_content_8 and policy_content_9 strings.
     */
    fun buildUpdateContent(model: AppPolicyModel): MutableList<Pair<String, Clickable?>> {
        val result = mutableListOf<Pair<String, Clickable?>>()
        context?.let {
            result.add(Pair(getString(R.string.policy_content_8), null))
            result.add(Pair(getString(R.string.policy_content_2), makeLinkSpan(model.privacyUrl, it)))
            result.add(Pair(getString(R.string.policy_content_3), null))
            result.add(Pair(getString(R.string.policy_content_4), makeLinkSpan(model.termsUrl, it)))
            result.add(Pair(getString(R.string.policy_content_5), null))
            result.add(
                    Pair(
                            getString(R.string.policy_content_6),
                            makeLinkSpan(model.agreementUrl, it)
                    )
            )
            result.add(Pair(getString(R.string.policy_content_9), null))
        }
        return result
    }

    fun showPolicy(model: AppPolicyModel) {
        if (showFlag == 0) {
            binding.title.text = getString(R.string.policy_title_privacy)
            binding.content.text = buildSpannedText(buildPrivacyContent(model))
        } else {
            binding.title.text = getString(R.string.policy_title_update)
            binding.content.text = buildSpannedText(buildUpdateContent(model))
        }

        // LinkMovementMethod is needed for ClickableSpan clicks to fire, and the transparent
        // highlight hides the tap selection colour.
        binding.content.run {
            movementMethod = LinkMovementMethod.getInstance()
            highlightColor = ContextCompat.getColor(context, R.color.transparent)
        }

        binding.agree.text = getString(R.string.policy_agree)
        // Order: persist the value 2 with true through the view model, mirror 2 into
        // PolicyManager, notify the callback, then dismiss.
        binding.agree.setOnClickListener {
            viewModel.saveAndUpdate(2, true)
            PolicyManager.showFlag = 2
            clickAgree?.clickAgree()
            dismiss()
        }

        binding.disagree.text = getString(R.string.policy_disagree_exit_app)
        binding.disagree.setOnClickListener { exitApp() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_FullScreen)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The result of super is discarded; the inflated layout is bound later in onViewCreated.
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.dialogfragment_policy, container, false)
    }

    override fun onResume() {
        super.onResume()
        dialog?.let {
            // The window exists only once the dialog is shown. The width is 320 dp converted to
            // pixels, and the height wraps the content.
            it.window?.setLayout(dp2Px(320f, it.context), ViewGroup.LayoutParams.WRAP_CONTENT)
            it.setCanceledOnTouchOutside(false)
            it.setOnKeyListener(BackKeyListener)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = DialogfragmentPolicyBinding.bind(view)
        viewModel = ViewModelProviders.of(this, PolicyViewModelFactory())
                .get(PolicyViewModel::class.java)
        // Failures and other state types are ignored, so the dialog stays empty until an
        // AppPolicyModelValue arrives.
        viewModel.getViewState
                .observe(this, Observer {
                    ((it as? ViewModelResult.Success<PolicyViewModel.ViewState>)?.value as? PolicyViewModel.ViewState.AppPolicyModelValue)
                            ?.let { state -> showPolicy(state.appPolicyModel) }
                })
        // Called after the observer is registered, so the loaded state reaches showPolicy.
        viewModel.getData()
    }

    fun exitApp() {
        // Each of the app's tasks is finished and removed from the recents list.
        val activityManager = requireActivity().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (task in activityManager.appTasks) {
            task.finishAndRemoveTask()
        }
    }

    // Consumes the back key so the dialog cannot be dismissed with it.
    private object BackKeyListener : DialogInterface.OnKeyListener {
        /**
         * Returns true for both the down and up events of the back key; other keys return false
         * and are handled normally.
         */
        override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
            return keyCode == KeyEvent.KEYCODE_BACK
        }
    }

    /**
     * Forwards clicks to the wrapped listener and draws the linked text underlined, without a
     * shadow, in the given colour. It is also a View.OnClickListener.
     */
    class Clickable(private val mListener: View.OnClickListener, private val mColor: Int) : ClickableSpan(), View.OnClickListener {
        override fun onClick(v: View) {
            mListener.onClick(v)
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.color = mColor
            ds.isUnderlineText = true
            ds.clearShadowLayer()
        }
    }
}
