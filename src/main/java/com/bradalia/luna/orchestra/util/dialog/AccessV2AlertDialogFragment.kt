/*
 * Shows a themed alert dialog with an optional title, description and two buttons. Callers fill a
 * Builder, which packs every value into an arguments Bundle that newInstance attaches to a new
 * fragment. The lifecycle then runs in order: onAttach finds the listener, onCreate reads the
 * Bundle back into fields, onCreateView inflates the layout (themed if a theme was given),
 * onViewCreated fills and shows the views, and onResume sizes the window. Button taps go through
 * onClick, which maps the view id to a DialogAction and reports it to the listener until onDetach
 * clears it.
 */
package com.bradalia.luna.orchestra.util.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.annotation.StringRes
import androidx.annotation.StyleRes
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.text.HtmlCompat
import androidx.fragment.app.DialogFragment
import com.bradalia.luna.R
import com.bradalia.luna.databinding.FragmentOrihsAlertDialogBinding
import com.bradalia.luna.utils.AndroidResourcesUtil
import com.bradalia.luna.utils.dp2Px
import org.slf4j.LoggerFactory

/**
 * An [android.app.Dialog] to replace [android.app.AlertDialog] utilizing newer Fragment
 * construction.
 *
 * The parent Fragment (or, without one, the Context) must implement
 * [OnAlertDialogActionListener]; it is told whenever an action is taken with the dialog.
 */
class AccessV2AlertDialogFragment: DialogFragment(), View.OnClickListener {

    /**
     * Tells the listener which of the two buttons was tapped.
     */
    enum class DialogAction {
        POSITIVE,
        NEGATIVE
    }

    /**
     * Implemented by the parent Fragment or, without one, the host Context; onAttach looks it up
     * there.
     */
    interface OnAlertDialogActionListener {
        /**
         * Called when a user takes an action in the associating [DialogFragment]
         *
         * @param dialogFragment [DialogFragment] that the action was taken on
         * @param dialogAction the [DialogAction] that was taken
         */
        fun onAlertDialogAction(dialogFragment: DialogFragment, dialogAction: DialogAction)
    }

    /**
     * Set in onAttach and cleared in onDetach, so clicks made while detached reach no one.
     */
    private var listener: OnAlertDialogActionListener? = null

    // Data
    private var title: String? = null

    /**
     * Shown as plain text, or as HTML when isParseDescriptionAsHtml is set.
     */
    private var description: String? = null

    // Parse description as HTML
    private var isParseDescriptionAsHtml: Boolean = false

    private var positiveText: String? = null

    private var negativeText: String? = null

    /**
     * Read from the arguments in onCreate and applied to the dialog in onViewCreated.
     */
    private var isCancelable = true

    /** Custom dialog theme, or 0 to use the default */
    @StyleRes
    private var themeResId: Int = 0

    // View
    private lateinit var viewBinding: FragmentOrihsAlertDialogBinding



    override fun onAttach(context: Context) {
        super.onAttach(context)

        // A parent fragment takes priority. If one exists but does not implement the listener,
        // this throws rather than falling back to the Context.
        val parentFragment = parentFragment
        if(parentFragment != null) {
            try {
                listener = parentFragment as OnAlertDialogActionListener
            } catch (e: ClassCastException) {
                throw IllegalStateException("The Fragment $parentFragment must implement " +
                        "interface ${OnAlertDialogActionListener::class}", e)
            }

        } else {
            try {
                listener = context as OnAlertDialogActionListener
            } catch (e: ClassCastException) {
                throw IllegalStateException("The Context $context must implement " +
                        "interface ${OnAlertDialogActionListener::class}", e)
            }
        }
    }


    /**
     * Only the two dialog buttons register this listener; any other view id throws.
     */
    override fun onClick(view: View) {
        val action = when (view.id) {
            R.id.dialogNegativeButton -> DialogAction.NEGATIVE
            R.id.dialogPositiveButton -> DialogAction.POSITIVE
            else -> throw IllegalArgumentException("Click events for view not supported ($view)")
        }
        listener?.onAlertDialogAction(this, action)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This throws if no arguments were set, so instances are expected to come from
        // Builder.build.
        val args = requireArguments()
        title = args.getString(ARG_DIALOG_TITLE_TEXT)
        description = args.getString(ARG_DIALOG_DESCRIPTION_TEXT)
        isParseDescriptionAsHtml = args.getBoolean(ARG_DIALOG_DESCRIPTION_TEXT_PARSE_AS_HTML_MARKDOWN, false)
        positiveText = args.getString(ARG_DIALOG_POSITIVE_TEXT)
        negativeText = args.getString(ARG_DIALOG_NEGATIVE_TEXT)
        // If the Builder never called setCancelable, the key is absent and this reads true,
        // matching the field's default.
        isCancelable = args.getBoolean(ARG_DIALOG_CANCELABLE, true)

        // Reset first so a value rejected by the check below leaves 0, which onCreateView treats
        // as the default theme and skips theming.
        themeResId = 0
        val dialogTheme = args.getInt(ARG_DIALOG_THEME, 0)
        if (AndroidResourcesUtil.isValidResourceId(dialogTheme)) {
            logger.debug("Resource Found")
            themeResId = dialogTheme
        } else {
            logger.error("Resource id (0x{}, '{}') is not a valid resource id",
                    Integer.toHexString(dialogTheme))
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        // The layout has its own dialogTitle view, so the window's title bar is removed.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        var inflaterCopy = inflater
        // With a custom theme, two things happen: the window background is replaced, and the
        // layout is inflated through a themed context so its views pick up that theme's
        // attributes.
        if (themeResId != DEFAULT_THEME_RESOURCE_ID) {
            val contextThemeWrapper = ContextThemeWrapper(requireContext(), themeResId)
            // This tells the DialogFragment's Window to set its background to
            // our resolved background attribute.
            val background = TypedValue()
            // With resolveRefs false, a reference attribute leaves its resource id in
            // background.data, and that id is then loaded as a drawable.
            val resolved = contextThemeWrapper.theme
                    .resolveAttribute(R.attr.orihsAlertDialogBackground, background, false)
            // If the theme does not define the attribute, the window keeps its existing
            // background.
            if (resolved) {
                val backgroundDrawable = contextThemeWrapper.getDrawable(background.data)
                dialog?.window?.setBackgroundDrawable(backgroundDrawable)
            }

            inflaterCopy = LayoutInflater.from(ContextThemeWrapper(requireContext(), themeResId))

        }

        // Only onViewCreated uses the binding, so it must run after this assignment.
        viewBinding = FragmentOrihsAlertDialogBinding.inflate(inflaterCopy, container, false)

        return viewBinding.root
    }



    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onResume() {
        super.onResume()

        // The window now exists. Its width is fixed at 320dp converted to pixels, and its height
        // follows the content.
        dialog?.let { dialog ->
            dialog.window?.let {
                val context = dialog.context
                it.setLayout(
                        dp2Px(320f, context),
                        WindowManager.LayoutParams.WRAP_CONTENT
                )
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Setup
        if (!title.isNullOrBlank()) {
            viewBinding.dialogTitle.visibility = View.VISIBLE
            viewBinding.dialogTitle.text = title
        }
        if (!description.isNullOrBlank()) {
            viewBinding.dialogDescription.visibility = View.VISIBLE
            if (isParseDescriptionAsHtml) {
                // The isNullOrBlank check above has already excluded null. LinkMovementMethod
                // makes links inside the HTML respond to taps.
                val htmlSpanned = HtmlCompat.fromHtml(description!!, HtmlCompat.FROM_HTML_MODE_LEGACY)
                viewBinding.dialogDescription.text = htmlSpanned
                viewBinding.dialogDescription.movementMethod = LinkMovementMethod.getInstance()
            } else {
                viewBinding.dialogDescription.text = description
            }
        }
        if (!positiveText.isNullOrBlank()) {
            viewBinding.dialogPositiveButton.visibility = View.VISIBLE
            viewBinding.dialogPositiveButton.text = positiveText
        }
        if (!negativeText.isNullOrBlank()) {
            viewBinding.dialogNegativeButton.visibility = View.VISIBLE
            viewBinding.dialogNegativeButton.text = negativeText
        }

        // Applies the Builder's choice, or true when the Builder never set it.
        setCancelable(isCancelable)

        // Click Listener(s)
        viewBinding.dialogPositiveButton.setOnClickListener(this)
        // Both buttons get the listener even when hidden, so onClick must handle both ids.
        viewBinding.dialogNegativeButton.setOnClickListener(this)
    }


    /**
     * [DialogFragment] Builder
     *
     * @param context to access resources to get strings from ids
     */
    class Builder(context: Context){

        /**
         * Lets the resource-id overloads resolve strings right away, so the Bundle stores text
         * rather than ids.
         */
        private val resources = context.resources

        /**
         * The number is only an initial capacity; the Bundle grows when more of the seven keys are
         * put.
         */
        private val arguments = Bundle(5)


        /**
         * Each setter writes one key, so calling it again replaces the earlier value.
         */
        fun setTitle(@StringRes titleResId: Int): Builder {
            setTitle(resources.getString(titleResId))
            return this
        }

        fun setTitle(title: String): Builder {
            arguments.putString(ARG_DIALOG_TITLE_TEXT, title)
            return this
        }

        fun setDescription(@StringRes descriptionResId: Int): Builder {
            setDescription(resources.getString(descriptionResId))
            return this
        }

        fun setDescription(description: String): Builder {
            arguments.putString(ARG_DIALOG_DESCRIPTION_TEXT, description)
            return this
        }

        /**
         * When true, onViewCreated renders the description with HtmlCompat in legacy mode.
         */
        fun setParseDescriptionAsHtmlMarkdown(useHtmlMarkdownParser: Boolean): Builder {
            arguments.putBoolean(ARG_DIALOG_DESCRIPTION_TEXT_PARSE_AS_HTML_MARKDOWN,
                    useHtmlMarkdownParser)
            return this
        }

        fun setPositiveText(@StringRes positiveTextResId: Int): Builder {
            setPositiveText(resources.getString(positiveTextResId))
            return this
        }

        fun setPositiveText(positiveText: String): Builder {
            arguments.putString(ARG_DIALOG_POSITIVE_TEXT, positiveText)
            return this
        }

        fun setNegativeText(@StringRes negativeTextResId: Int): Builder {
            setNegativeText(resources.getString(negativeTextResId))
            return this
        }

        fun setNegativeText(negativeText: String): Builder {
            arguments.putString(ARG_DIALOG_NEGATIVE_TEXT, negativeText)
            return this
        }

        /**
         * Stored only when called; onCreate reads an absent key as true.
         */
        fun setCancelable(cancelable: Boolean): Builder {
            arguments.putBoolean(ARG_DIALOG_CANCELABLE, cancelable)
            return this
        }

        /**
         * A value of 0 means no custom theme; onCreate also checks that any non-zero id is a valid
         * resource.
         */
        fun setTheme(@StyleRes themeResId: Int): Builder {
            arguments.putInt(ARG_DIALOG_THEME, themeResId)
            return this
        }

        /**
         * Each call returns a new fragment that carries this builder's current arguments.
         */
        fun build(): AccessV2AlertDialogFragment {
            return AccessV2AlertDialogFragment.newInstance(arguments)
        }
    }

    companion object {

        /**
         * The logger is named after the class's simple name.
         */
        private val logger = LoggerFactory.getLogger(AccessV2AlertDialogFragment::class.java.simpleName)

        /**
         * These keys link the Builder's setters to the reads in onCreate; both sides must use the
         * same constant.
         */
        private const val ARG_DIALOG_TITLE_TEXT = "dialogTitleText"

        private const val ARG_DIALOG_DESCRIPTION_TEXT = "dialogDescriptionText"

        private const val ARG_DIALOG_DESCRIPTION_TEXT_PARSE_AS_HTML_MARKDOWN = "dialogDescriptionTextParseAsHtmlMarkdown"

        private const val ARG_DIALOG_POSITIVE_TEXT = "dialogPositiveText"

        private const val ARG_DIALOG_NEGATIVE_TEXT = "dialogNegativeText"

        private const val ARG_DIALOG_CANCELABLE = "dialogCancelable"

        private const val ARG_DIALOG_THEME = "dialogTheme"

        /**
         * Matches themeResId's default, so an unset or rejected theme takes the untouched path in
         * onCreateView.
         */
        private const val DEFAULT_THEME_RESOURCE_ID = 0


        /**
         * Create a [AccessV2AlertDialogFragment] with the given arguments.
         *
         * Used Internally by [AccessV2AlertDialogFragment.Builder]
         *
         * @param args contain dialog parameter values
         * @return [DialogFragment] with the values supplied
         */
        private fun newInstance(args: Bundle): AccessV2AlertDialogFragment {
            // Arguments set here are kept across fragment recreation, which is why the dialog
            // keeps its state in them rather than in constructor parameters.
            val fragment = AccessV2AlertDialogFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
