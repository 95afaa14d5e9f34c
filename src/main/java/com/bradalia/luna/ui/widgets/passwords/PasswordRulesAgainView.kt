/*
 * Extends the password-rules widget with a second "again" field and turns the pair of texts into a
 * view state. A text change in either field reaches checkPasswords. It yields Initialization when
 * both texts are empty, the strength state of the password when they match, or an
 * InconsistentPassword state otherwise. observerPasswordRulesViewState records that state and
 * routes it to a handler that sets the again field's background and error row, and each handler
 * then hands the state to the parent's observer. The again-field watcher is kept at a single
 * registration while the view is attached and is removed on detach.
 */
package com.bradalia.luna.ui.widgets.passwords

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.widget.EditText
import androidx.annotation.VisibleForTesting
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import com.bradalia.luna.R
import com.bradalia.luna.databinding.ViewPasswordRulesBinding
import org.slf4j.LoggerFactory

class PasswordRulesAgainView(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int,
    defStyleRes: Int
) : PasswordRulesView(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Set during construction by addPasswordAgainWatcher; the attach and detach callbacks reuse
     * this same instance so that they can remove it.
     */
    private lateinit var passwordAgainEditTextWatcher: TextWatcher

    init {
        // Runs after the parent constructor has finished, so binding and passwordEditText already
        // exist here.
        initViews2()
    }

    /**
     * The secondary constructors fill in null attrs and zero style values before reaching the
     * primary one.
     */
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : this(
        context,
        attrs,
        defStyleAttr,
        0
    )

    companion object {
        private val logger = LoggerFactory.getLogger(PasswordRulesAgainView::class.simpleName)
    }

    private fun initViews2() {
        passwordEditText.setHint(R.string.view_passwords_rules_new_password)
        binding.editTextPasswordAgain.run {
            visibility = VISIBLE
            setHint(R.string.view_passwords_rules_new_password_again)
        }

        // Registers the watcher once at construction; hideErrorMessage then starts the again row
        // with no error shown.
        addPasswordAgainWatcher(binding.editTextPasswordAgain)
        hideErrorMessage()
    }

    private fun addPasswordAgainWatcher(passwordAgainEditText: EditText) {
        val passwordAgainEditTextWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // no op
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // no op
            }

            // Reads the first field at each change, so the comparison always uses both current
            // texts.
            override fun afterTextChanged(s: Editable?) {
                // compare the passwords
                checkPasswords(
                    password = passwordEditText.editableText.toString(),
                    passwordAgain = s.toString()
                )
            }
        }

        passwordAgainEditText.addTextChangedListener(passwordAgainEditTextWatcher)
        this.passwordAgainEditTextWatcher = passwordAgainEditTextWatcher
    }

    /**
     * Runs the same comparison for edits to the first field, with the arguments in the same order
     * as the again-field watcher.
     */
    override fun observerPasswordAfterTextChanged(editable: Editable?) {
        // compare the passwords
        checkPasswords(editable.toString(), passwordAgainEditText.editableText.toString())
    }

    override fun observerPasswordRulesViewState(viewState: PasswordRulesViewState) {
        // Stored before dispatch, so the listener call at the end of handleInconsistentPassword2
        // reports this state.
        passwordViewState = viewState
        logger.debug("observer current view state is $passwordViewState")
        when (viewState) {
            is PasswordRulesViewState.Initialization -> {
                resetToInitialState()
            }

            is PasswordRulesViewState.InconsistentPassword -> {
                handleInconsistentPassword2(viewState)
            }

            is PasswordRulesViewState.RedPassword -> {
                handleRedPassword(viewState)
            }

            is PasswordRulesViewState.GreenPassword, PasswordRulesViewState.YellowPassword -> {
                handleGreenOrYellowPassword(viewState)
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Removing first keeps a single registration. The watcher was already added at
        // construction, so adding it again without removing would make it fire twice per edit.
        passwordAgainEditText.removeTextChangedListener(passwordAgainEditTextWatcher)
        passwordAgainEditText.addTextChangedListener(passwordAgainEditTextWatcher)
    }

    override fun onDetachedFromWindow() {
        // 由于 editText 是内部的成员变量, 我们需要手动 取消监听
        passwordAgainEditText.removeTextChangedListener(passwordAgainEditTextWatcher)
        super.onDetachedFromWindow()
    }

    fun handleGreenOrYellowPassword(viewState: PasswordRulesViewState) {
        passwordAgainEditText.setBackgroundColor(
            ContextCompat.getColor(context, R.color.view_password_rules_edit_text_default_bg)
        )
        super.observerPasswordRulesViewState(viewState)
    }

    fun handleRedPassword(viewState: PasswordRulesViewState) {
        passwordAgainEditText.setBackgroundColor(
            ContextCompat.getColor(context, R.color.view_password_rules_edit_text_default_bg)
        )
        super.observerPasswordRulesViewState(viewState)
    }

    /**
     * For each inconsistency type, decides whether the error row shows and passes the state to the
     * parent observer, then notifies viewStateChangedListener with the stored state.
     */
    fun handleInconsistentPassword2(viewState: PasswordRulesViewState.InconsistentPassword) {
        logger.debug("The current inconsistent view state is $viewState")
        when (viewState.inconsistent) {
            InconsistentPasswordType.NotEmptyPasswordButEmptyPasswordAgain -> {
                // Only the again field is empty, so the user may still be typing; no error is
                // shown.
                hideErrorMessage()
                super.observerPasswordRulesViewState(viewState)
            }

            InconsistentPasswordType.NotSameNotEmpty -> {
                // The strength of the first password picks the order of the two calls below. If
                // the parent call touches the same views, whichever call runs last decides what
                // stays visible.
                val passwordRulesState = passwordStrengthByMissingComponents(viewState.password)
                if (passwordRulesState is PasswordRulesViewState.RedPassword) {
                    showErrorMessage()
                    super.observerPasswordRulesViewState(viewState)
                } else {
                    super.observerPasswordRulesViewState(viewState)
                    showErrorMessage()
                }
            }

            InconsistentPasswordType.EmptyPasswordButNotEmptyPasswordAgain -> {
                // 需要更新状态为不一致
                super.observerPasswordRulesViewState(viewState)

                // 显示错误信息
                showErrorMessage()
            }
        }

        // Fired for every inconsistency type, after the visuals have been updated.
        viewStateChangedListener?.passwordRulesViewStateChanged(passwordViewState)
    }

    @VisibleForTesting
    fun checkPasswordAndPasswordAgainOnlyForTest(password: String, passwordAgain: String) {
        checkPasswords(password, passwordAgain)
    }

    /**
     * Example: ("abc", "abc") yields the strength state of "abc", while ("abc", "") is not a match
     * and becomes NotEmptyPasswordButEmptyPasswordAgain.
     */
    fun checkPasswords(password: String, passwordAgain: String) {
        if (password.isEmpty() && passwordAgain.isEmpty()) {
            observerPasswordRulesViewState(PasswordRulesViewState.Initialization)
        } else if (passwordsMatch(password, passwordAgain)) {
            observerPasswordRulesViewState(passwordStrengthByMissingComponents(password))
        } else {
            observerPasswordRulesViewState(createInconsistentPasswordState(password, passwordAgain))
        }
    }

    fun passwordsMatch(
        password: String,
        passwordAgain: String,
    ): Boolean {
        return password == passwordAgain
    }

    fun createInconsistentPasswordState(
        password: String,
        passwordAgain: String
    ): PasswordRulesViewState.InconsistentPassword = if (password.isNotEmpty() && passwordAgain.isNotEmpty()) {
        PasswordRulesViewState.InconsistentPassword(
            password,
            passwordAgain,
            InconsistentPasswordType.NotSameNotEmpty
        )
    } else if (password.isEmpty() && passwordAgain.isNotEmpty()) {
        PasswordRulesViewState.InconsistentPassword(
            password,
            passwordAgain,
            InconsistentPasswordType.EmptyPasswordButNotEmptyPasswordAgain
        )
    } else {
        PasswordRulesViewState.InconsistentPassword(
            password,
            passwordAgain,
            InconsistentPasswordType.NotEmptyPasswordButEmptyPasswordAgain
        )
    }

    /**
     * 当上下文状态重置为 Initializing 时，我们重置背景和隐藏错误信息
     */
    private fun resetToInitialState() {
        // The parent resets its own part first, then the again field's error row is cleared.
        super.observerPasswordRulesViewState(PasswordRulesViewState.Initialization)
        hideErrorMessage()
    }

    /**
     * Marks the mismatch with red-tinted error text and icon, and a red drawable on the again
     * field.
     */
    fun showErrorMessage() {
        binding.apply {
            textViewErrorMessage.run {
                visibility = VISIBLE
                setText(R.string.view_passwords_rules_inconsistent)
                setTextColor(ContextCompat.getColor(context, R.color.view_password_rules_edit_text_bg_red))
            }

            imageViewErrorMessage.run {
                visibility = VISIBLE
                imageTintList = AppCompatResources.getColorStateList(
                    context,
                    R.color.view_password_rules_edit_text_bg_red
                )
            }

            editTextPasswordAgain.setBackgroundResource(R.drawable.bg_view_password_rules_edit_text_red)
        }
    }

    fun hideErrorMessage() {
        binding.apply {
            passwordAgainEditText.setBackgroundColor(
                ContextCompat.getColor(context, R.color.view_password_rules_edit_text_default_bg)
            )
            // INVISIBLE rather than GONE keeps the row's space, so the layout does not shift when
            // the error appears.
            textViewErrorMessage.visibility = INVISIBLE
            imageViewErrorMessage.visibility = INVISIBLE
        }
    }
}
