/*
 * Shows a dialog that can be closed only through its Done button, which notifies an optional
 * callback and then dismisses. onCreate picks a full-screen style. onResume then narrows the
 * window to 320 dp wide with wrapped height, and turns off dismissal by outside touch and by the
 * back key.
 */
package com.bradalia.luna.ui.setup.ssl

import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bradalia.luna.R
import com.bradalia.luna.databinding.DialogfragmentSslBinding
import com.bradalia.luna.ui.BaseDialogFragment
import com.bradalia.luna.utils.dp2Px

class SSLPinningDialogFragment : BaseDialogFragment() {

    private lateinit var binding: DialogfragmentSslBinding

    /**
     * The callback is held only in this field, so it is null after the fragment is recreated until
     * setCallback runs again; with no callback, Done simply dismisses.
     */
    private var callback: Callback? = null

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    interface Callback {
        fun confirmButtonClick()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStyle(STYLE_NORMAL, R.style.Dialog_FullScreen)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = DialogfragmentSslBinding.inflate(inflater, container, false)
        binding.sslDone.setOnClickListener { onDoneClick(it) }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

    }

    private fun onDoneClick(view: View) {
        callback?.confirmButtonClick()
        dismiss()
    }

    /**
     * The key action is not checked, so both the press and the release of back are consumed;
     * returning false for other keys leaves them to the default handling.
     */
    private fun onBackKey(di: DialogInterface, keyCode: Int, event: KeyEvent): Boolean = when (keyCode) {
        KeyEvent.KEYCODE_BACK -> true //we ignore the key, running nothing
        else -> false
    }

    override fun onResume() {
        super.onResume()

        dialog?.let { d ->
            d.window?.setLayout(dp2Px(320f, d.context), ViewGroup.LayoutParams.WRAP_CONTENT)
            d.setCanceledOnTouchOutside(false)
            d.setOnKeyListener { dialogInterface, keyCode, event -> onBackKey(dialogInterface, keyCode, event) }
        }
    }

    companion object

}
