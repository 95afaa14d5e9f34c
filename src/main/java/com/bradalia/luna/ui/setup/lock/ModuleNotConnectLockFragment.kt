/*
 * Shows a full-screen dialog telling the user that a module could not connect to the lock, with
 * options to close, retry or read more. Callers observe signal: tapping try again emits true,
 * while any dismissal completes it empty. A Maybe terminates once, so only the first of these
 * outcomes reaches subscribers. The subject belongs to the fragment instance rather than its view,
 * so it survives view recreation.
 */
package com.bradalia.luna.ui.setup.lock

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.VisibleForTesting
import com.afollestad.materialdialogs.MaterialDialog
import com.bradalia.luna.R
import com.bradalia.luna.databinding.FragmentNotMenuSevenBinding
import com.bradalia.luna.ui.BaseDialogFragment
import io.reactivex.Maybe
import io.reactivex.subjects.MaybeSubject
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class ModuleNotConnectLockFragment : BaseDialogFragment() {

    private var binding: FragmentNotMenuSevenBinding? = null
    /**
     * Throws if called outside the span from onCreateView to onDestroyView, because binding is
     * null there.
     */
    private fun getBinding() = binding!!

    @VisibleForTesting
    var materialDialog: MaterialDialog? = null

    private val signalSubject: MaybeSubject<Boolean> = MaybeSubject.create()
    val signal: Maybe<Boolean>
        get() = signalSubject

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = FragmentNotMenuSevenBinding.inflate(inflater)
        return getBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Completes the signal empty only when no success came first; after emitSuccess this call
        // is ignored, so a retry result is not overwritten.
        signalSubject.onComplete()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(getBinding()) {
            menuSevenInfoToolbar.setNavigationOnClickListener { dismiss() }
            headerRightClose.setOnClickListener { dismiss() }
            // Does not dismiss the dialog, so the caller decides whether to close it after
            // receiving the retry signal.
            tryagainButton.setOnClickListener { emitSuccess() }
            howToRegisiter.setOnClickListener { showFailedConnectionDialog() }
        }

    }

    fun emitSuccess() {
        signalSubject.onSuccess(true)
    }

    fun showFailedConnectionDialog() {
        // Skipped when the fragment is detached and has no context. The dialog reference is kept
        // so tests can inspect it.
        context?.run {
            materialDialog = MaterialDialog.Builder(this)
                .title(R.string.setup_flow_module_cannot_connect_lock_dialog_title)
                .content(R.string.setup_flow_module_cannot_connect_lock_dialog_body)
                .positiveText(R.string.all_ok)
                .onPositive { dialog, _ -> dialog.dismiss() }
                .show()
        }
    }

    companion object {
        private val logger: Logger = LoggerFactory.getLogger(ModuleNotConnectLockFragment::class.java.simpleName)

        fun newInstance(): ModuleNotConnectLockFragment {
            val fragment = ModuleNotConnectLockFragment()
            // Applies the no-title light theme before the fragment is shown.
            fragment.setStyle(STYLE_NO_TITLE, android.R.style.Theme_Light_NoTitleBar)
            return fragment
        }
    }
}
