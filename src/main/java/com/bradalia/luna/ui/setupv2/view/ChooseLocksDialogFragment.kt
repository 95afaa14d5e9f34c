/*
 * Shows a bottom-anchored dialog listing lock serial numbers and reports the confirmed lock's ID
 * through ChooseLockClick. The secondary constructor supplies the locks and the listener.
 * onCreateView styles the window and builds a Compose view that holds the selected serial number
 * as state. onResume then sizes the window and blocks the back key. The dialog dismisses itself
 * when it was created without those arguments.
 */
package com.bradalia.luna.ui.setupv2.view

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import com.bradalia.luna.R
import com.bradalia.luna.model.setupv2.SerialNumberByLockIdResponse
import com.bradalia.luna.ui.BaseDialogFragment
import com.bradalia.luna.utils.dp2Px
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class ChooseLocksDialogFragment() : BaseDialogFragment() {

    /**
     * Needs at least one entry, because the initial selection reads the first element.
     */
    private lateinit var locks: List<SerialNumberByLockIdResponse>

    private lateinit var chooseLockClick: ChooseLockClick

    /**
     * Only this constructor sets the fields; the no-argument one leaves them unset, which
     * onCreateView checks.
     */
    constructor(locks: List<SerialNumberByLockIdResponse>, chooseLockClick: ChooseLockClick) : this() {
        this.locks = locks
        this.chooseLockClick = chooseLockClick
    }

    companion object {
        val logger: Logger = LoggerFactory.getLogger(ChooseLocksDialogFragment::class.java.simpleName)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        if (!::chooseLockClick.isInitialized) {
            // Re-created by the system (a turned screen, a restored process) without the locks
            // and the listener: it closes, as the screen shows the choice again after its scan.
            dismiss()
            // onCreateView must still return a View, so an empty placeholder is handed back.
            return View(requireContext())
        }
        val dialog = dialog
        if (dialog != null) {
            val window = dialog.window
            if (window != null) {
                val lp = window.attributes
                lp.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                lp.windowAnimations = R.style.dialog_animation_slide
                window.attributes = lp
                // Window features have to be requested before the dialog's content view is set,
                // which happens after onCreateView returns.
                window.requestFeature(Window.FEATURE_NO_TITLE)
                dialog.setCanceledOnTouchOutside(true)
                window.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
            } else {
                logger.warn("window is null")
            }
        } else {
            logger.warn("dialog is null")
        }

        return ComposeView(requireContext()).apply {
            // The composition is released when the lifecycle owner of the view tree is destroyed,
            // not merely when the view detaches.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                // remember keeps the selection across recompositions; it starts at the first
                // lock's serial number.
                var text by remember { mutableStateOf(locks[0].serialNumber) }
                val setSelectedText: (String) -> Unit = { newText ->
                    text = newText
                }
                ChooseLocksDialog(text, locks, setSelectedText) {
                    // An empty serial number counts as no choice, so the confirm action does
                    // nothing and the dialog stays open.
                    if (text.isNotEmpty()) {
                        dismiss()
                        // Each lock whose serial number equals the selection has its ID passed on,
                        // so duplicate serial numbers give one callback per match.
                        locks.filter { it.serialNumber == text }.map { chooseLockClick.chooseLock(it.lockID) }
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        dialog?.apply {
            window?.apply {
                val width = resources.displayMetrics.widthPixels
                val heightDiff =
                        resources.getDimension(R.dimen.dialog_to_top_bar_gap_height) // change this line to reflect the distance from the top you want

                // The height is the screen height minus the converted gap: with a 2000 px screen
                // and 150 px from dp2Px, the window becomes full width by 1850 px.
                val heightPixels = resources.displayMetrics.heightPixels - dp2Px(
                        heightDiff,
                        requireContext()
                ).toInt()
                setLayout(width, heightPixels)
            }
            // the back key is consumed so it does not close the dialog
            setOnKeyListener { dialog, keyCode, event ->
                keyCode == KeyEvent.KEYCODE_BACK
            }
        }
    }


    /**
     * Implemented by the host to receive the lockID of the confirmed choice.
     */
    interface ChooseLockClick {
        fun chooseLock(lockId : String)
    }

}
