/*
 * Describes a dialog as plain data and fills it through DialogBuilderImpl. Its setters turn string
 * resource ids into text as they run, and show passes a Dialog to the show listener, which renders
 * it. Title, content and button texts stay null until set, and the dialog is cancelable unless
 * setCancelable(false) is called. The builder has no neutral-button setter, so its dialogs always
 * carry the null neutral defaults.
 */
package com.bradalia.luna.settings.base.resources.alertmanager.dialog

import android.content.Context
import androidx.annotation.StringRes

enum class Which { POSITIVE, NEGATIVE, NEUTRAL }

/**
 * A dialog requested by a settings view model; a null button text shows no button, a null
 * listener only dismisses the dialog.
 * */
class Dialog(
    val cancelable: Boolean,
    val title: CharSequence?,
    val content: CharSequence?,
    val positiveButtonText: CharSequence?,
    val positiveButtonClickListener: ((Dialog, Which) -> Unit)?,
    val negativeButtonText: CharSequence?,
    val negativeButtonClickListener: ((Dialog, Which) -> Unit)?,
    val neutralButtonText: CharSequence? = null,
    val neutralButtonClickListener: ((Dialog, Which) -> Unit)? = null
) {
    interface OnShowListener {
        fun onShow(dialog: Dialog)
    }
}

interface DialogBuilder {
    fun setCancelable(cancelable: Boolean): DialogBuilder
    fun setTitle(@StringRes title: Int): DialogBuilder
    fun setContent(@StringRes content: Int): DialogBuilder
    fun setPositiveButton(@StringRes text: Int, listener: ((Dialog, Which) -> Unit)?): DialogBuilder
    fun setNegativeButton(@StringRes text: Int, listener: ((Dialog, Which) -> Unit)?): DialogBuilder
    fun show()
}

/**
 * Resolves the string resources with [context] and hands the finished [Dialog] to [showListener].
 * */
class DialogBuilderImpl(private val context: Context, private val showListener: Dialog.OnShowListener) : DialogBuilder {
    private var cancelable = true
    private var title: CharSequence? = null
    private var content: CharSequence? = null
    private var positiveText: CharSequence? = null
    private var positiveListener: ((Dialog, Which) -> Unit)? = null
    private var negativeText: CharSequence? = null
    private var negativeListener: ((Dialog, Which) -> Unit)? = null

    override fun setCancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }

    override fun setTitle(title: Int) = apply { this.title = context.getText(title) }

    override fun setContent(content: Int) = apply { this.content = context.getText(content) }

    /**
     * Text and listener are set together and a later call replaces both; a null listener still
     * keeps the text, so the button shows without a handler of its own.
     */
    override fun setPositiveButton(text: Int, listener: ((Dialog, Which) -> Unit)?) =
        apply { positiveText = context.getText(text); positiveListener = listener }

    override fun setNegativeButton(text: Int, listener: ((Dialog, Which) -> Unit)?) =
        apply { negativeText = context.getText(text); negativeListener = listener }

    /**
     * Each call builds a new Dialog from the current fields, so the builder can be changed and
     * shown again.
     */
    override fun show() {
        showListener.onShow(
            Dialog(cancelable, title, content, positiveText, positiveListener, negativeText, negativeListener)
        )
    }
}
