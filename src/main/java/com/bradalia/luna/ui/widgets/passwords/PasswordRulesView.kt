/*
 * Gives live strength feedback for the password typed into the first field of an inflated layout.
 * A text watcher passes each edit to observerPasswordAfterTextChanged. That method picks a
 * PasswordRulesViewState from the text length, or from the components PasswordUtils reports as
 * missing. observerPasswordRulesViewState stores the state, repaints the field background, the
 * message, its icon and the two check icons, and then passes the state to the listener, except for
 * InconsistentPassword. The view never builds an InconsistentPassword itself; when one is passed
 * in, it repaints from the first password's strength only.
 */
package com.bradalia.luna.ui.widgets.passwords

import android.content.Context
import android.graphics.Typeface
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import androidx.annotation.StringRes
import androidx.annotation.VisibleForTesting
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.bradalia.luna.R
import com.bradalia.luna.databinding.ViewPasswordRulesBinding
import com.bradalia.luna.utils.password.PasswordComponent
import com.bradalia.luna.utils.password.PasswordUtils
import org.slf4j.LoggerFactory

open class PasswordRulesView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ConstraintLayout(
    context, attrs, defStyleAttr, defStyleRes
), PasswordRulesViewStateChangedObserver {

    /**
     * Declared first because property initializers run in order, and the two fields below read
     * binding; the layout is inflated with this view as its parent.
     */
    var binding: ViewPasswordRulesBinding = ViewPasswordRulesBinding.inflate(
        LayoutInflater.from(context),
        this
    )

    /**
     * Holds the last state passed to observerPasswordRulesViewState, including
     * InconsistentPassword states; it starts as Initialization, which matches the reset done in
     * init.
     */
    var passwordViewState: PasswordRulesViewState = PasswordRulesViewState.Initialization

    /**
     * This is the same view that attachTextWatcher watches; the second field below gets no watcher
     * from this class.
     */
    val passwordEditText = binding.editTextPassword
    val passwordAgainEditText = binding.editTextPasswordAgain

    // removed again in onDetachedFromWindow
    lateinit var passwordTextWatcher: TextWatcher
    /**
     * Runs after the properties above but before viewStateChangedListener's initializer. initViews
     * must run here because it sets passwordTextWatcher, which onAttachedToWindow reads.
     */
    init {
        // reads the nested component classes of PasswordComponent
        PasswordComponent.nestedClasses
        initViews()
        resetPasswordFeedback()
    }

    private fun initViews() {
        // title 2 format strings
        val typeLight = context.getString(R.string.view_passwords_rules_type_light)
        val typeBold = context.getString(R.string.view_passwords_rules_type_bold)
        // get a styled text
        val typeFormatText = SpannableStringBuilder(typeLight).apply {
            // The light text's length is the offset where the bold text starts. For example, with
            // a 5-char light part and a 4-char bold part, only chars 5 to 9 are bolded.
            val start = length
            // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the span from turning
            // bold.
            append(typeBold)
            setSpan(
                StyleSpan(Typeface.BOLD),
                start,
                start + typeBold.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        binding.textViewType.text = typeFormatText

        // attach listener to view
        attachTextWatcher(binding.editTextPassword)

        // With no arguments both check icons show unchecked until the first grading.
        updateCheckIcons()
    }

    /**
     * The watcher is added here and stored, then added again on attach, which is why
     * onAttachedToWindow removes it first.
     */
    private fun attachTextWatcher(editTextPassword: EditText) {
        val textWatcher = object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
                // not needed
            }

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                // not needed
            }

            // afterTextChanged gets the whole current text, so every keystroke regrades the full
            // password.
            override fun afterTextChanged(s: Editable?) {
                // will determine which state to be set
                observerPasswordAfterTextChanged(s)
            }
        }
        editTextPassword.addTextChangedListener(textWatcher)
        passwordTextWatcher = textWatcher
    }

    /**
     * Only EmptyPasswordButNotEmptyPasswordAgain is treated apart; the other two values repaint
     * the same way.
     */
    enum class InconsistentPasswordType {

        // password is empty, but password again is not empty
        EmptyPasswordButNotEmptyPasswordAgain,

        // password is not empty, but password again is empty
        NotEmptyPasswordButEmptyPasswordAgain,

        // password and password before both have data
        // but these two are not same
        NotSameNotEmpty
    }

    /**
     * Initialization means no feedback. Green means nothing is missing, and Yellow means the
     * length is fine with exactly one other component missing. Red carries the message and both
     * check-icon flags.
     */
    sealed class PasswordRulesViewState {

        object Initialization : PasswordRulesViewState()
        object GreenPassword : PasswordRulesViewState()

        object YellowPassword : PasswordRulesViewState()

        data class RedPassword(
            @StringRes val error: Int,
            val lengthChecked: Boolean,
            val typeChecked: Boolean
        ) : PasswordRulesViewState()

        /**
         * Both texts are carried, but handleInconsistentPassword grades only password.
         */
        data class InconsistentPassword(
                val password: String,
                val passwordAgain: String,
                val inconsistent: InconsistentPasswordType
            ) : PasswordRulesViewState()
        }

    /**
     * Called with every state except InconsistentPassword, and only after the view has been
     * repainted.
     */
    interface PasswordRulesViewStateChangedListener {
        fun passwordRulesViewStateChanged(viewState: PasswordRulesViewState)
    }

    /**
     * The message comes from the caller, while the colors are fixed red; the check icons follow
     * the flags, so a red state can still show one check ticked.
     */
    private fun showRedState(
        @StringRes errorResId: Int,
        lengthChecked: Boolean,
        typeChecked: Boolean
    ) {
        // set background
        binding.editTextPassword
            .setBackgroundResource(R.drawable.bg_view_password_rules_edit_text_red)
        // set error text
        with(binding.textViewErrorMessage) {
            visibility = View.VISIBLE
            setText(errorResId)
            setTextColor(ContextCompat.getColor(context, R.color.view_password_rules_edit_text_bg_red))
        }
        // set icon
        with(binding.imageViewErrorMessage) {
            visibility = View.VISIBLE
            imageTintList = AppCompatResources
                .getColorStateList(context, R.color.view_password_rules_edit_text_bg_red)
        }
        updateCheckIcons(lengthChecked, typeChecked)
    }

    /**
     * Green and yellow both tick both checks and differ only in message and colors.
     */
    private fun showGreenState() {
        // set background
        binding.editTextPassword
            .setBackgroundResource(R.drawable.bg_view_password_rules_edit_text_green)
        // set error text
        with(binding.textViewErrorMessage) {
            visibility = View.VISIBLE
            setText(R.string.view_passwords_rules_password_green)
            setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.view_password_rules_edit_text_bg_green
                )
            )
        }
        // set icon
        with(binding.imageViewErrorMessage) {
            visibility = View.VISIBLE
            imageTintList = AppCompatResources
                .getColorStateList(context, R.color.view_password_rules_edit_text_bg_green)
        }

        // update check icon states
        updateCheckIcons(
            lengthChecked = true,
            typeChecked = true
        )
    }

    private fun showYellowState() {
        // set background
        binding.editTextPassword.setBackgroundResource(R.drawable.bg_view_password_rules_edit_text_yellow)
        // set error text
        with(binding.textViewErrorMessage) {
            visibility = View.VISIBLE
            setText(R.string.view_passwords_rules_password_yellow)
            setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.view_password_rules_edit_text_bg_yellow
                )
            )
        }
        // set icon
        with (binding.imageViewErrorMessage) {
            visibility = View.VISIBLE
            imageTintList = AppCompatResources
                .getColorStateList(context, R.color.view_password_rules_edit_text_bg_yellow)
        }
        // update check icon states
        updateCheckIcons(
            lengthChecked = true,
            typeChecked = true
        )
    }

    /**
     * Sets a plain color rather than the drawable used by the graded states. INVISIBLE keeps the
     * message row's space in the layout. The check icons are left as they were.
     */
    private fun resetPasswordFeedback() {
        // set background
        binding.editTextPassword
            .setBackgroundColor(
                ContextCompat.getColor(
                    context, R.color.view_password_rules_edit_text_default_bg
                )
            )

        with(binding.textViewErrorMessage){
            visibility = View.INVISIBLE
        }
        with(binding.imageViewErrorMessage){
            visibility = View.INVISIBLE
        }
    }

    /**
     * The defaults of false let callers mark everything unchecked with a bare call.
     */
    private fun updateCheckIcons(lengthChecked: Boolean = false, typeChecked: Boolean = false) {
        val lengthCheckedIcon = if (lengthChecked) {
            R.drawable.view_passwords_rules_strength_checked
        } else {
            R.drawable.view_passwords_rules_strength_unchecked
        }
        val typeCheckedDrawable = if (!typeChecked) {
            R.drawable.view_passwords_rules_strength_unchecked
        } else {
            R.drawable.view_passwords_rules_strength_checked
        }
        binding.imageViewLength.setImageResource(lengthCheckedIcon)
        binding.imageViewType.setImageResource(typeCheckedDrawable)
    }

    override fun observerPasswordAfterTextChanged(editable: Editable?) {
        // Only the lengths held by WithoutInput and OnlyOneChar get fixed states; every other
        // length is graded by missing components.
        if (editable?.length == PasswordEditText.InputPasswordLength.WithoutInput.value) {
            // does not display any message to user
            observerPasswordRulesViewState(
                PasswordRulesViewState.Initialization
            )
        } else {
            if (editable?.length == PasswordEditText.InputPasswordLength.OnlyOneChar.value) {
                // a single char is always red
                observerPasswordRulesViewState(
                    PasswordRulesViewState.RedPassword(
                        R.string.view_passwords_rules_password_red,
                        lengthChecked = false,
                        typeChecked = false
                    )
                )
            } else {
                // error message & background color are decided by password strength
                observerPasswordRulesViewState(
                    passwordStrengthByMissingComponents(editable.toString())
                )
            }
        }
    }

    override fun observerPasswordRulesViewState(viewState: PasswordRulesViewState) {
        // Stored before repainting, so passwordViewState is already current when the listener
        // runs.
        passwordViewState = viewState

        logger.debug("observer current view state is $viewState")

        // The object states are compared with ==, and the data-class states are matched with is
        // because their fields vary.
        if (viewState == PasswordRulesViewState.Initialization) {
            resetPasswordFeedback()
        } else if (viewState is PasswordRulesViewState.RedPassword) {
            showRedState(
                viewState.error,
                viewState.lengthChecked,
                viewState.typeChecked
            )
        } else if (viewState == PasswordRulesViewState.GreenPassword) {
            showGreenState()
        } else if (viewState == PasswordRulesViewState.YellowPassword) {
            showYellowState()
        } else if (viewState is PasswordRulesViewState.InconsistentPassword) {
            handleInconsistentPassword(viewState)
        }

        // inconsistent password states are not dispatched to the listener
        if (viewState is PasswordRulesViewState.InconsistentPassword) {
            return
        }

        // dispatch it to the listener
        viewStateChangedListener?.let { it.passwordRulesViewStateChanged(viewState) }
    }

    /**
     * Public, so it can also be set directly; registerPasswordRulesViewStateChangedListener does
     * the same assignment.
     */
    var viewStateChangedListener: PasswordRulesViewStateChangedListener? = null

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Removing first keeps the watcher from being registered twice on the first attach.
        binding.editTextPassword.removeTextChangedListener(passwordTextWatcher)
        binding.editTextPassword.addTextChangedListener(passwordTextWatcher)
    }

    // remove the text watcher before detaching; onAttachedToWindow adds it back
    override fun onDetachedFromWindow() {
        binding.editTextPassword.removeTextChangedListener(passwordTextWatcher)
        super.onDetachedFromWindow()
    }

    companion object {
        /**
         * The logger is named by the class's simple name.
         */
        private val logger = LoggerFactory.getLogger(PasswordRulesView::class.simpleName)
    }

    /**
     * Replaces any earlier listener; passing null stops dispatching.
     */
    fun registerPasswordRulesViewStateChangedListener(
        listener: PasswordRulesViewStateChangedListener?
    ) {
        viewStateChangedListener = listener
    }

    /**
     * don't need the exact missed components
     */
    fun passwordStrengthByMissingComponents(input: String): PasswordRulesViewState {
        // test input what components has not satisfied and set PasswordStrength
        val componentsMissed = PasswordUtils.missingPasswordComponents(input)
        // The length check is the EightCharactersLong entry; every other entry in the list counts
        // against the type check.
        val lengthIsFine = !componentsMissed.contains(PasswordComponent.EightCharactersLong)

        return when {
            // The first match wins, so the order decides the result: nothing missing gives green
            // before the size test is reached.
            componentsMissed.isEmpty() -> {
                PasswordRulesViewState.GreenPassword
            }

            lengthIsFine && componentsMissed.size == 1 -> {
                PasswordRulesViewState.YellowPassword
            }

            else -> {
                // In this branch, a fine length means at least two other components are missing,
                // so typeOk is false. If the length is missing, the type check passes when at most
                // one other component is missing. For example, missing length plus one other gives
                // Red(lengthChecked false, typeChecked true), and missing length plus two others
                // gives both false.
                val typeOk = if (lengthIsFine) {
                    componentsMissed.size <= 1
                }else {
                    componentsMissed.size <=2
                }
                PasswordRulesViewState.RedPassword(
                    R.string.view_passwords_rules_password_red,
                    lengthIsFine,
                     typeOk
                )
            }
        }
    }

    /**
     * Paints from the first password's grade without storing or dispatching that grade;
     * passwordViewState stays the inconsistent state.
     */
    private fun handleInconsistentPassword(
        viewState: PasswordRulesViewState.InconsistentPassword
    ) {
        logger.debug("observer current view state when inconsistent is $viewState")
        when (viewState.inconsistent) {
            InconsistentPasswordType.EmptyPasswordButNotEmptyPasswordAgain -> {
                // An empty first field shows no feedback even though the second field has text.
                resetPasswordFeedback()
            }

            InconsistentPasswordType.NotEmptyPasswordButEmptyPasswordAgain,
            InconsistentPasswordType.NotSameNotEmpty -> {
                val password = viewState.password
                // passwordAgain is not read, so the colors show the first password's own strength.
                val temporaryState = passwordStrengthByMissingComponents(
                    password
                )
                if (temporaryState is PasswordRulesViewState.RedPassword) {
                    showRedState(
                        temporaryState.error,
                        temporaryState.lengthChecked,
                        temporaryState.typeChecked
                    )
                } else if (temporaryState == PasswordRulesViewState.GreenPassword) {
                    showGreenState()
                } else if (temporaryState == PasswordRulesViewState.YellowPassword) {
                    showYellowState()
                } else {
                    logger.info("Only have three view state from password strength ")
                }
            }
        }
    }

    @VisibleForTesting
    fun passwordStrengthByMissingComponentsOnlyTest(input: String): PasswordRulesViewState {
        return this.passwordStrengthByMissingComponents(input)
    }

}
