/*
 * Shows a policy dialog whose body is built from string resources, with link spans that open
 * PolicyWebviewActivity for the privacy, terms and agreement URLs. Once the view is created, it
 * observes the PolicyViewModel result stream and then calls getData. A success carrying the policy
 * model fills in the title, content and buttons, and an ExitApp state finishes every task of the
 * app. The showFlag argument chooses the wording: 0 gives the privacy text, and any other value
 * gives the update text. Agreeing passes 2 to the view model, writes 2 to PolicyManager.showFlag,
 * calls the optional ClickAgree callback and dismisses the dialog.
 */
package com.bradalia.luna.ui.setup.policy

import android.app.ActivityManager
import android.content.Context
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.annotation.ColorInt
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import com.bradalia.luna.R
import com.bradalia.luna.databinding.DialogfragmentPolicyBinding
import com.bradalia.luna.model.intermediary.AppPolicyModel
import com.bradalia.luna.ui.BaseDialogFragment
import com.bradalia.luna.ui.setup.policy.PolicyViewModel.ViewState
import com.bradalia.luna.utils.dp2Px
import com.bradalia.luna.utils.viewmodel.ViewModelResult

@StabilityInferred(parameters = 0)
class PolicyDialogFragment() : BaseDialogFragment() {
    companion object {
        private val TAG: String = PolicyDialogFragment::class.java.simpleName
    }

    /**
     * The factory builds the view model, which is scoped to this fragment.
     */
    private val viewModel by viewModels<PolicyViewModel> {
        PolicyViewModelFactory()
    }
    /**
     * This is set in onCreateView; nonNullBinding throws if it is read before then.
     */
    private var binding: DialogfragmentPolicyBinding? = null
    private val nonNullBinding get() = binding!!

    /**
     * Unlike showFlag, this lives only in memory, so a dialog the system re-creates has it null
     * until setClickAgree is called again.
     */
    private var clickAgree: ClickAgree? = null

    // The flag is kept in the arguments, so a dialog that the system re-creates keeps its wording.
    private val showFlag: Int get() = requireArguments().getInt("showFlag")

    constructor(showFlag: Int) : this() {
        arguments = Bundle().apply { putInt("showFlag", showFlag) }
    }

    constructor(showFlag: Int, clickAgree: ClickAgree) : this(showFlag) {
        this.clickAgree = clickAgree
    }

    fun setClickAgree(clickAgree: ClickAgree) {
        this.clickAgree = clickAgree
    }

    /**
     * With an empty URL the span is still styled as a link, but tapping it does nothing.
     */
    private fun createLinkSpan(url: String, context: Context): Clickable {
        return Clickable(
            {
                if (url.isNotEmpty()) {
                    startActivity(PolicyWebviewActivity.createIntent(context, url))
                }
            },
            context.getColor(R.color.augTeal_alpha1)
        )
    }

    /**
     * Each piece is appended, and its span covers only that piece, from the new length minus the
     * piece's length to the new length. For example, "Read " (5 chars) and then "terms" gives a
     * span over 5..10. Exclusive-exclusive flags stop text inserted at the edges from joining the
     * link.
     */
    private fun buildContent(clickableList: List<Pair<String, Clickable?>>): SpannableStringBuilder {
        val sp = SpannableStringBuilder()
        clickableList.forEach {
            sp.append(it.first)
            it.second?.let { clickable ->
                sp.setSpan(clickable, sp.length - it.first.length, sp.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        return sp
    }

    /**
     * This gives seven pieces in which plain text alternates with the privacy, terms and agreement
     * links. If the fragment has no context, the list is empty and the body is blank.
     */
    private fun privacyPolicyItems(appPolicyModel: AppPolicyModel): List<Pair<String, Clickable?>> {
        val list = mutableListOf<Pair<String, Clickable?>>()
        context?.let { context ->
            list.add(
                Pair(getString(R.string.policy_content_1), null)
            )
            list.add(
                Pair(
                    getString(R.string.policy_content_2),
                    createLinkSpan(appPolicyModel.privacyUrl, context)
                )
            )
            list.add(
                Pair(getString(R.string.policy_content_3), null)
            )
            list.add(
                Pair(
                    getString(R.string.policy_content_4),
                    createLinkSpan(appPolicyModel.termsUrl, context)
                )
            )
            list.add(
                Pair(getString(R.string.policy_content_5), null)
            )
            list.add(
                Pair(
                    getString(R.string.policy_content_6),
                    createLinkSpan(appPolicyModel.agreementUrl, context)
                )
            )
            list.add(
                Pair(getString(R.string.policy_content_7), null)
            )
        }
        return list
    }

    /**
     * This matches the privacy list except for the first and last strings, which hold the update
     * wording.
     */
    private fun updatePolicyItems(appPolicyModel: AppPolicyModel): List<Pair<String, Clickable?>> {
        val list = mutableListOf<Pair<String, Clickable?>>()
        context?.let { context ->
            list.add(
                Pair(getString(R.string.policy_content_8), null)
            )
            list.add(
                Pair(
                    getString(R.string.policy_content_2),
                    createLinkSpan(appPolicyModel.privacyUrl, context)
                )
            )
            list.add(
                Pair(getString(R.string.policy_content_3), null)
            )
            list.add(
                Pair(
                    getString(R.string.policy_content_4),
                    createLinkSpan(appPolicyModel.termsUrl, context)
                )
            )
            list.add(
                Pair(getString(R.string.policy_content_5), null)
            )
            list.add(
                Pair(
                    getString(R.string.policy_content_6),
                    createLinkSpan(appPolicyModel.agreementUrl, context)
                )
            )
            list.add(
                Pair(getString(R.string.policy_content_9), null)
            )
        }
        return list
    }

    private fun handleViewState(viewState: ViewState) {
        when (viewState) {
            is ViewState.AppPolicyModelValue -> {
                bindAppPolicy(viewState.appPolicyModel)
            }

            is ViewState.ExitApp -> exitApp()
        }
    }

    /**
     * This runs on each success value, so the listeners are replaced rather than stacked.
     */
    private fun bindAppPolicy(appPolicyModel: AppPolicyModel) = nonNullBinding.run {
        if (showFlag == 0) {
            title.text = getString(R.string.policy_title_privacy)
            val content = buildContent(privacyPolicyItems(appPolicyModel))
            this.content.text = content
        } else {
            title.text = getString(R.string.policy_title_update)
            val content = buildContent(updatePolicyItems(appPolicyModel))
            this.content.text = content
        }
        // Without LinkMovementMethod the ClickableSpans never receive taps, and the transparent
        // highlight hides the press background.
        content.movementMethod = LinkMovementMethod.getInstance()
        content.highlightColor = ContextCompat.getColor(content.context, R.color.transparent)

        agree.text = getString(R.string.policy_agree)
        agree.setOnClickListener {
            // The same value 2 goes both to the view model and to the process-wide flag, which
            // keeps them matching.
            viewModel.saveAndUpdate(2, true)
            PolicyManager.showFlag = 2
            // The callback runs before dismiss, while the fragment is still attached.
            clickAgree?.clickAgree()
            dismiss()
        }
        disagree.text = getString(R.string.policy_disagree_exit_app)
        disagree.setOnClickListener {
            // The dialog does not dismiss here; it waits for the view model to emit a further
            // state.
            viewModel.updateDataStore(false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is set in onCreate so that it applies before the dialog is created.
        setStyle(STYLE_NORMAL, R.style.Dialog_FullScreen)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The base result is ignored and the inflated binding root is returned instead.
        super.onCreateView(inflater, container, savedInstanceState)
        binding = DialogfragmentPolicyBinding.inflate(inflater, container, false)
        return nonNullBinding.root
    }

    override fun onResume() {
        super.onResume()
        dialog?.apply {
            // The window exists only once the dialog is shown, so the size is set here: 320dp
            // converted to pixels for the width, and wrap content for the height.
            window?.setLayout(dp2Px(320f, this.context), WindowManager.LayoutParams.WRAP_CONTENT)
            setCanceledOnTouchOutside(false)

            // Swallow the back key so the dialog cannot be dismissed without a choice
            setOnKeyListener { _, keyCode, _ ->
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Only the back key is consumed; every other key returns false and is handled
                    // as usual.
                    return@setOnKeyListener true
                }
                false
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Failure and Processing are only logged; only Success reaches handleViewState.
        viewModel.getViewState.observe(this) {
            when (it) {
                is ViewModelResult.Failure -> {
                    Log.d(TAG, "failure: ${it.message}")
                }

                is ViewModelResult.Processing -> {
                    Log.d(TAG, "processing")
                }

                is ViewModelResult.Success -> {
                    handleViewState(it.value)
                }
            }
        }
        // The load is requested after the observer is attached.
        viewModel.getData()
    }

    private fun exitApp() {
        // Each of the app's tasks is finished and removed from recents, which closes the whole
        // app.
        val am = requireActivity().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        am.appTasks.forEach {
            it.finishAndRemoveTask()
        }
    }

    /**
     * Tapping the link forwards to the wrapped listener. The link is drawn in the given color,
     * underlined, with any shadow cleared.
     */
    @StabilityInferred(parameters = 0)
    private class Clickable(
        private val listener: View.OnClickListener,
        @ColorInt private val color: Int
    ) : ClickableSpan(), View.OnClickListener {
        override fun onClick(v: View) {
            listener.onClick(v)
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.color = color
            ds.isUnderlineText = true
            ds.clearShadowLayer()
        }
    }

    /**
     * This lets the host react after the user agrees.
     */
    interface ClickAgree {
        fun clickAgree()
    }
}
