/*
 * Shows the follow-up prompt for a refused permission, with the same title and bold-highlighted
 * body text as the first permission dialog. Its go-to-settings button only notifies the CallBack
 * and leaves the dialog open, while the exit button notifies and then dismisses. Outside touches
 * and the back key cannot close it, so the callback decides what happens next.
 */
package com.bradalia.luna.ui.firstRun.onboarding.view

import android.content.DialogInterface
import android.graphics.Typeface
import android.os.Bundle
import android.text.style.StyleSpan
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bradalia.luna.R
import com.bradalia.luna.databinding.DialogfragmentPermissforbidBinding
import com.bradalia.luna.ui.BaseDialogFragment
import com.bradalia.luna.utils.Truss
import com.bradalia.luna.utils.dp2Px

class PermissForbidDialog : BaseDialogFragment() {
    private lateinit var binding: DialogfragmentPermissforbidBinding

    interface CallBack {
        fun forWard()
        fun exit()
    }

    /**
     * Set through setCallBack before showing; while it is null, go-to-settings does nothing and
     * exit only dismisses.
     */
    private var callBack: CallBack? = null

    fun setCallBack(callBack: CallBack) {
        this.callBack = callBack
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applied in onCreate because DialogFragment reads the style when it creates its dialog.
        setStyle(STYLE_NORMAL, R.style.Dialog_FullScreen)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = DialogfragmentPermissforbidBinding.inflate(inflater, container, false)
        binding.permissGoSetting.setOnClickListener { view -> onGoSettingClick(this, view) }
        binding.permissExit.setOnClickListener { view -> onExitClick(this, view) }
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        val window = dialog?.window
        if (dialog != null) {
            // Re-applied on every resume: 320 dp wide in pixels, wrap-content height, and touches
            // outside the dialog are ignored.
            window?.setLayout(dp2Px(320f, dialog!!.context), ViewGroup.LayoutParams.WRAP_CONTENT)
            dialog?.setCanceledOnTouchOutside(false)
            dialog?.setOnKeyListener { di: DialogInterface, i: Int, event: KeyEvent ->
                isBackKeyPressed(
                    di,
                    i,
                    event,
                )
            }
        }
    }

    companion object {
        fun onGoSettingClick(dialog: PermissForbidDialog, view: View) {
            // There is no dismiss here, so the dialog remains on screen after the callback
            // returns; only onExitClick closes it.
            dialog.callBack?.forWard()
        }

        fun onExitClick(dialog: PermissForbidDialog, view: View) {
            dialog.callBack?.exit()
            dialog.dismiss()
        }

        // Consumes the back key so the dialog cannot be dismissed with it.
        fun isBackKeyPressed(di: DialogInterface, i: Int, event: KeyEvent): Boolean {
            // Back key events return true for both the down and up actions; other keys fall
            // through to default handling.
            return i == KeyEvent.KEYCODE_BACK
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.title.text = Truss().append(getString(R.string.app_name))
            .append(getString(R.string.permiss_title))
            .build()
        val boldStyle = StyleSpan(Typeface.BOLD)
        // Content 1, the app name and content 2 stay plain; the bold span is pushed only around
        // content 3 and popped before build.
        binding.content.text = Truss()
            .append(getString(R.string.permiss_content_1))
            .append(getString(R.string.app_name))
            .append(getString(R.string.permiss_content_2))
            .pushSpan(boldStyle)
            .append(getString(R.string.permiss_content_3))
            .popSpan()
            .build()
    }
}
