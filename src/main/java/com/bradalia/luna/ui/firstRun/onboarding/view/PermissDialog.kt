/*
 * Shows a permission prompt whose title and body are built from string resources. Each of its two
 * buttons calls the caller's CallBack and then closes the dialog. Outside touches and the back key
 * are blocked, so a button tap is the only way out. Set the callback before showing; with none
 * set, the buttons just dismiss.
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
import com.bradalia.luna.databinding.DialogfragmentPermissBinding
import com.bradalia.luna.ui.BaseDialogFragment
import com.bradalia.luna.utils.Truss
import com.bradalia.luna.utils.dp2Px

class PermissDialog : BaseDialogFragment() {
    private lateinit var binding: DialogfragmentPermissBinding

    interface CallBack {
        fun doIt()
        fun doExit();
    }

    /**
     * Stays null until setCallBack is called; the click handlers use a safe call, so a missing
     * callback is skipped instead of crashing.
     */
    private var callBack: CallBack? = null

    fun setCallBack(callBack: CallBack) {
        this.callBack = callBack
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set in onCreate, before the dialog object is built, for the theme to
        // apply.
        setStyle(STYLE_NORMAL, R.style.Dialog_FullScreen)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = DialogfragmentPermissBinding.inflate(inflater, container, false)
        binding.permissEnable.setOnClickListener { onEnableClick(this, it) }
        binding.permissExit.setOnClickListener { onExitClick(this, it) }
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        val window = dialog?.window
        if (dialog != null) {
            // The width is fixed at 320 dp, converted to pixels for this dialog's context; the
            // height follows the content.
            window?.setLayout(dp2Px(320f, dialog!!.context), ViewGroup.LayoutParams.WRAP_CONTENT)
            dialog?.setCanceledOnTouchOutside(false)
            dialog?.setOnKeyListener  { di: DialogInterface, i: Int, event: KeyEvent -> isBackKeyPressed(di, i, event) }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.title.text = Truss().append(getString(R.string.app_name))
            .append(getString(R.string.permiss_title))
            .build()
        val boldStyle = StyleSpan(Typeface.BOLD)
        binding.content.text = Truss()
                .append(getString(R.string.permiss_content_1))
                .append(getString(R.string.app_name))
                .append(getString(R.string.permiss_content_2))
                .pushSpan(boldStyle)
                .append(getString(R.string.permiss_content_3))
                .popSpan()
                .build()
    }

    companion object {
        fun onEnableClick(dialog: PermissDialog, view: View) {
            // The callback fires first, then the dialog closes whether or not a callback exists.
            dialog.callBack?.doIt()
            dialog.dismiss()
        }

        fun onExitClick(dialog: PermissDialog, view: View) {
            dialog.callBack?.doExit()
            dialog.dismiss()
        }

        // Consumes the back key so the dialog cannot be dismissed with it.
        fun isBackKeyPressed(di: DialogInterface, i: Int, event: KeyEvent): Boolean {
            // Any other key returns false and gets default handling; since the action is not
            // checked, both the down and up events of the back key are swallowed.
            return i == KeyEvent.KEYCODE_BACK
        }
    }
}
