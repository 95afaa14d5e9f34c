/*
 * Shows an alert dialog whose title, description, two button labels, cancelable flag and theme are
 * written into an arguments Bundle by the Builder and read back into private fields in onCreate.
 * onCreateView inflates the layout, using the theme and its window background when one is set.
 * onViewCreated makes visible only the views with non-blank text and routes both buttons to
 * onClick. onClick turns a click into a DialogAction and passes it to a listener. That listener is
 * resolved in onAttach, from the parent fragment if there is one and otherwise from the host
 * context, and is cleared in onDetach.
 */
package com.bradalia.luna.orchestra.util.dialog

import android.app.Dialog
import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.annotation.StyleRes
import androidx.appcompat.view.ContextThemeWrapper
import androidx.fragment.app.DialogFragment
import com.bradalia.luna.R
import com.bradalia.luna.utils.AndroidResourcesUtil
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class OrihsAlertDialogFragment: DialogFragment(), View.OnClickListener {
    
    /**
     * Tells the listener which of the two buttons was pressed.
     */
    enum class DialogAction {
        POSITIVE,
        NEGATIVE
    }

    /**
     * Every setter overwrites its own Bundle key, so the last call wins. The string-resource
     * overloads resolve the text at once through the builder's context resources, so only plain
     * strings reach the fragment.
     */
    class Builder(context: Context) {

        private val resources: Resources = context.resources

        /**
         * The capacity is only an initial size; six keys can be stored and the Bundle grows as
         * needed.
         */
        private val arguments: Bundle = Bundle(5)

        fun setTitle(@StringRes titleResId: Int): Builder =
            this.setTitle(resources.getString(titleResId))

        fun setTitle(title: String): Builder {
            arguments.putString(BUNDLE_KEY_DIALOG_TITLE, title)
            return this
        }

        fun setDescription(@StringRes descriptionResId: Int): Builder =
            this.setDescription(resources.getString(descriptionResId))

        fun setDescription(description: String): Builder {
            arguments.putString(BUNDLE_KEY_DIALOG_DESCRIPTION, description)
            return this
        }

        fun setPositiveText(@StringRes positiveTextResId: Int): Builder =
            this.setPositiveText(resources.getString(positiveTextResId))

        fun setPositiveText(positiveText: String): Builder {
            arguments.putString(BUNDLE_KEY_DIALOG_POSITIVE_TEXT, positiveText)
            return this
        }

        fun setNegativeText(@StringRes negativeTextResId: Int): Builder =
            this.setNegativeText(resources.getString(negativeTextResId))

        fun setNegativeText(negativeText: String): Builder {
            arguments.putString(BUNDLE_KEY_DIALOG_NEGATIVE_TEXT, negativeText)
            return this
        }

        fun setCancelable(cancelable: Boolean): Builder {
            arguments.putBoolean(BUNDLE_KEY_DIALOG_CANCELABLE, cancelable)
            return this
        }

        /**
         * An id that fails the check in onCreate is replaced by 0, and onCreateView then uses the
         * unthemed inflater.
         */
        fun setTheme(@StyleRes themeResId: Int): Builder {
            arguments.putInt(BUNDLE_KEY_DIALOG_THEME, themeResId)
            return this
        }

        fun build(): OrihsAlertDialogFragment = newInstance(arguments)

    }

    // region Lifecycle

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // According to Fragment documentation, it is possible for a fragment to be a child of another fragment.
        // If that is the case, let's give preference to the parent listener over what the context might provide.

        parentFragment?.let { parent ->
            listener = try {
                // A parent fragment that lacks the interface fails here; the code does not fall
                // back to the context.
                parent as OnAlertDialogActionListener
            } catch (e: ClassCastException) {
                // Throwing during attach makes a missing listener show up as soon as the dialog is
                // attached, not at the first click.
                throw IllegalStateException(
                    "The Fragment $parent must implement interface ${OnAlertDialogActionListener::class}"
                    , e)
            }
        } ?: run {
            listener = try {
                context as OnAlertDialogActionListener
            } catch (e: ClassCastException) {
                throw IllegalStateException(
                    "The Context $context must implement interface ${OnAlertDialogActionListener::class}"
                    , e)
            }
        }
    }

    /**
     * Only the two button ids are mapped, and any other view using this listener throws. After
     * onDetach the listener is null and the click is ignored.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.dialogPositiveButton -> DialogAction.POSITIVE
            R.id.dialogNegativeButton -> DialogAction.NEGATIVE
            else -> throw IllegalArgumentException("Click events for view not supported ($view)")
        }.also { action ->
            listener?.onAlertDialogAction(this, action)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // requireArguments throws if no Bundle was set, for example after newInstance(null).
        requireArguments().apply {
            titleText = getString(BUNDLE_KEY_DIALOG_TITLE)
            descriptionText = getString(BUNDLE_KEY_DIALOG_DESCRIPTION)
            positiveText = getString(BUNDLE_KEY_DIALOG_POSITIVE_TEXT)
            negativeText = getString(BUNDLE_KEY_DIALOG_NEGATIVE_TEXT)
            // If setCancelable was never called, the key is absent and this reads true, matching
            // the field's default.
            cancelable = getBoolean(BUNDLE_KEY_DIALOG_CANCELABLE, true)
            // An absent key reads 0. Any id for which isValidResourceId returns false makes takeIf
            // return null, so the elvis operator stores 0; a valid id is kept and its resource
            // name is logged.
            themeResId = getInt(BUNDLE_KEY_DIALOG_THEME, 0).takeIf { themeResId ->
                AndroidResourcesUtil.isValidResourceId(themeResId).also { isValid ->
                    if (isValid) {
                        logger.debug("Resource Found = '{}'", AndroidResourcesUtil.getResourceName(resources, themeResId))
                    } else {
                        logger.error("Resource id (0x{}, '{}') is not a valid resource id", Integer.toHexString(themeResId))
                    }
                }
            } ?: 0
        }

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        // The themed window background is applied in onCreateView(LayoutInflater, ViewGroup, Bundle).

        return super.onCreateDialog(savedInstanceState)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // When themeResId is 0, the inflater supplied by the framework is used unchanged and the
        // window background is left alone.
        val dialogInflater = if(themeResId != 0) {
            // Context for the dialog.
            val themedContextWrapper = ContextThemeWrapper(requireContext(), themeResId)

            // Resolve/apply the dialog background from the theme.
            val windowBackgroundTypedValue = TypedValue()
            themedContextWrapper.theme.run {
                // With resolveRefs set to false, the data of a reference attribute is the
                // drawable's resource id, which is passed straight to getDrawable. If the theme
                // lacks the attribute, the window keeps its existing background.
                if (resolveAttribute(com.bradalia.luna.R.attr.orihsAlertDialogBackground, windowBackgroundTypedValue, false)) {
                    val drawable = themedContextWrapper.getDrawable(windowBackgroundTypedValue.data)
                    // The safe calls skip the background when no dialog or window exists, as when
                    // the fragment is embedded instead of shown as a dialog.
                    dialog?.window?.setBackgroundDrawable(drawable)
                }
            }

            LayoutInflater.from(ContextThemeWrapper(requireContext(), themeResId))
        } else inflater

        // attachToRoot is false because the fragment machinery adds the returned view itself.
        return dialogInflater.inflate(com.bradalia.luna.R.layout.fragment_orihs_alert_dialog, container, false)

    }

    override fun onDetach() {
        super.onDetach()
        // Dropping the reference stops the detached fragment from holding its host, and onClick
        // then does nothing.
        listener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        
        // Each optional view is shown only when its text is non-blank; otherwise it keeps the
        // visibility the layout gives it.
        if (!titleText.isNullOrBlank()) {
            requireView().findViewById<TextView>(com.bradalia.luna.R.id.dialogTitle).run {
                visibility = View.VISIBLE
                text = titleText
            }
        }

        if (!descriptionText.isNullOrBlank()) {
            requireView().findViewById<TextView>(com.bradalia.luna.R.id.dialogDescription).run {
                visibility = View.VISIBLE
                text = descriptionText
            }
        }

        if (!positiveText.isNullOrBlank()) {
            requireView().findViewById<Button>(com.bradalia.luna.R.id.dialogPositiveButton).run {
                visibility = View.VISIBLE
                text = positiveText
            }
        }

        if (!negativeText.isNullOrBlank()) {
            requireView().findViewById<Button>(com.bradalia.luna.R.id.dialogNegativeButton).run {
                visibility = View.VISIBLE
                text = negativeText
            }
        }

        // Uses the value from the Bundle, which defaults to true, so back presses and outside
        // touches cancel the dialog unless setCancelable(false) was called.
        isCancelable = cancelable
        
        // set click listeners
        requireView().findViewById<Button>(com.bradalia.luna.R.id.dialogPositiveButton).setOnClickListener(this)
        // Both buttons get the listener even when left hidden.
        requireView().findViewById<Button>(com.bradalia.luna.R.id.dialogNegativeButton).setOnClickListener(this)
        
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // endregion
    
    // region Private Fields

    private var titleText: String? = null

    private var descriptionText: String? = null

    private var positiveText: String? = null

    private var negativeText: String? = null

    private var cancelable: Boolean = true

    /**
     * 0 means no theme, and onCreateView then skips both the themed inflater and the background
     * lookup.
     */
    private var themeResId: Int = 0

    private var listener: OnAlertDialogActionListener? = null

    // endregion

    // region Interfaces

    interface OnAlertDialogActionListener {

        /**
         * The fragment passes itself and never dismisses itself on click, so the host uses this
         * reference to tell dialogs apart and to close them.
         */
        fun onAlertDialogAction(dialogFragment: DialogFragment, dialogAction: DialogAction)

    }

    // endregion

    // region Constants

    companion object {


        private val logger: Logger = LoggerFactory.getLogger(OrihsAlertDialogFragment::class.java.simpleName)


        /**
         * The Builder writes these keys and onCreate reads them, so both sides must use the same
         * constants for settings to arrive.
         */
        private const val BUNDLE_KEY_DIALOG_TITLE           = "dialogTitleText"
        private const val BUNDLE_KEY_DIALOG_DESCRIPTION     = "dialogDescriptionText"
        private const val BUNDLE_KEY_DIALOG_POSITIVE_TEXT   = "dialogPositiveText"
        private const val BUNDLE_KEY_DIALOG_NEGATIVE_TEXT   = "dialogNegativeText"
        private const val BUNDLE_KEY_DIALOG_THEME           = "dialogTheme"
        private const val BUNDLE_KEY_DIALOG_CANCELABLE      = "dialogCancelable"


        /**
         * Any Bundle is accepted, and keys it lacks take the defaults in onCreate. A null Bundle
         * makes onCreate throw.
         */
        fun newInstance(arguments: Bundle?): OrihsAlertDialogFragment {
            return OrihsAlertDialogFragment().apply {
                this.arguments = arguments
            }
        }

    }

    // endregion

}
