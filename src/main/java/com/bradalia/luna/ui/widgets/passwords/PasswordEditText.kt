package com.bradalia.luna.ui.widgets.passwords

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.ShapeDrawable
import android.os.Parcel
import android.os.Parcelable
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.view.ActionMode
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatEditText
import androidx.compose.runtime.internal.StabilityInferred
import androidx.customview.view.AbsSavedState
import com.bradalia.luna.R
import com.bradalia.luna.utils.password.PasswordUtils
import kotlin.jvm.JvmField
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * customize the password editText , will support to handle the eye view state when input length be changed
 */
@StabilityInferred(parameters = 0)
class PasswordEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatEditText(context, attrs, defStyleAttr) {

    companion object {
        private val logger: Logger =
                LoggerFactory.getLogger(PasswordEditText::class.simpleName)
    }

    enum class InputPasswordLength(val value: Int) {
        WithoutInput(0),
        OnlyOneChar(1)
    }

    /**
     * define the eye view state
     */
    enum class EyeViewState {
        EyeShowPassword, EyeHidePassword, EyeGone
    }

    lateinit var passwordTextWatcher: TextWatcher

    var eyeViewState: EyeViewState
        private set

    /**
     * eyeViewState has no initializer, so it must be assigned in init. initView already sets it
     * through setEyeViewState, and the line below sets EyeGone again.
     */
    init {
        initView()

        initTextWatcher()

        // keep the default state is eye gone
        eyeViewState = EyeViewState.EyeGone
    }

    class SavedState : AbsSavedState {

        constructor(superState: Parcelable) : super(superState) {}

        constructor(source: Parcel, loader: ClassLoader?) : super(source, loader) {
            // readString can return null. Falling back to EyeGone keeps EyeViewState.valueOf from
            // receiving null during restore.
            savedEyeViewStateName = source.readString() ?: EyeViewState.EyeGone.name
        }

        /**
         * save the eye view state as its name
         */
        var savedEyeViewStateName: String = EyeViewState.EyeGone.name

        override fun toString(): String {
            return "PasswordEditText.SavedState{" +
                    " eye view state is " + savedEyeViewStateName +
                    " }"
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // The superclass data is written first. The Parcel constructor reads the state name in
            // that same order, after super(source, loader).
            super.writeToParcel(dest, flags)
            logger.debug("write the eye view state is $savedEyeViewStateName")
            // only save the eye view state name here , could reuse during restore here
            dest.writeString(savedEyeViewStateName)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<SavedState> = object : Parcelable.ClassLoaderCreator<SavedState> {
                override fun createFromParcel(inParcel: Parcel, loader: ClassLoader): SavedState {
                    return SavedState(inParcel, loader)
                }

                override fun createFromParcel(inParcel: Parcel): SavedState? {
                    return SavedState(inParcel, null)
                }

                override fun newArray(size: Int): Array<SavedState?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * used to listen to the password edit text input
     */
    private fun initTextWatcher() {
        passwordTextWatcher = object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Empty text always hides the eye. Typing only turns EyeGone into EyeHidePassword, so
            // a password already shown stays shown.
            override fun afterTextChanged(s: Editable?) {
                // is input some chars , show eye , otherwise hide eye
                if (s == null || s.isEmpty()) {
                    hideEyeIcon()
                } else {
                    showHidePasswordEye()
                }
            }
        }
        addTextChangedListener(passwordTextWatcher)
        disableEditTextPasswordCopyAndPaste()
        // The password filter is appended after any filters set from XML, so those still run
        // first.
        installInputFilters()
    }

    /**
     * initialized the password edit text attributes
     */
    private fun initView() {
        isFocusableInTouchMode = true
        gravity = Gravity.CENTER_VERTICAL
        setEyeViewState(EyeViewState.EyeGone)
    }

    /**
     * the password edit text with disable copy up and paste
     */
    private fun disableEditTextPasswordCopyAndPaste() {
        isLongClickable = false
        val unableCopyAndPasteAction = object : ActionMode.Callback {
            override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
                if (menu != null) {
                    menu.removeItem(android.R.id.paste)
                }
                return false
            }

            override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
                return false
            }

            override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean {
                return false
            }

            override fun onDestroyActionMode(mode: ActionMode?) {
            }
        }
        customSelectionActionModeCallback = unableCopyAndPasteAction
        customInsertionActionModeCallback = unableCopyAndPasteAction
    }

    /**
     * append the password character filter to the existing input filters of the editText,
     * rejecting input that is not a valid password character
     */
    private fun installInputFilters() {
        val insertedLength = 1
        // For example, with two existing filters the new array has size 3. Indices 0 and 1 copy
        // them, and index 2 gets the password filter.
        val newFilters = arrayOfNulls<InputFilter>(filters.size + insertedLength)
        for (index in newFilters.indices) {
            newFilters[index] =
                if (index in filters.indices) {
                    filters[index]
                } else {
                    // Deletions arrive as an empty source, and returning "" keeps them deletions.
                    // A non-empty chunk is checked as a whole, so one invalid character drops the
                    // entire insertion.
                    InputFilter { source, _, _, _, _, _ ->
                        if (source.isEmpty() || !PasswordUtils.isValidPasswordCharacter(source.toString())) {
                            ""
                        } else {
                            source
                        }
                    }
                }
        }
        filters = newFilters
    }

    /**
     * A transparent drawable with the eye's size keeps the end padding the same in every state, so
     * the text does not shift when the eye appears. Its alpha of 0 also makes isEyeIconTouched
     * ignore it.
     */
    private fun createEyeGoneDrawable(): ShapeDrawable? {
        // here for support the padding when show the gone eye state ,
        // use the shape drawable to instead of it , but clear the alpha data
        // for make it transparent
        val drawable = AppCompatResources.getDrawable(context,
                R.drawable.view_passwords_rules_eye_show)
        return if (drawable == null)
            null
        else {
            val shapeDrawable = ShapeDrawable()
            shapeDrawable.bounds = drawable.bounds
            shapeDrawable.intrinsicWidth = drawable.intrinsicWidth
            shapeDrawable.intrinsicHeight = drawable.intrinsicHeight
            // The bounds are set to the intrinsic size so that
            // setCompoundDrawablesWithIntrinsicBounds lays it out like the real icon.
            with(shapeDrawable.bounds) {
                left = 0
                top = 0
                right = drawable.intrinsicWidth
                bottom = drawable.intrinsicHeight
            }
            shapeDrawable.alpha = 0
            return shapeDrawable
        }
    }

    /**
     * set the eye view state to change the eye icon and logic
     * @param viewState the new eye view state which could be changed to
     */
    fun setEyeViewState(viewState: EyeViewState) {
        eyeViewState = viewState

        val drawableRes = when (eyeViewState) {
            EyeViewState.EyeShowPassword -> AppCompatResources.getDrawable(context,
                    R.drawable.view_passwords_rules_eye_show)
            EyeViewState.EyeHidePassword -> AppCompatResources.getDrawable(context,
                    R.drawable.view_passwords_rules_eye_hide)
            else -> createEyeGoneDrawable()
        }

        setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRes, null)

        // The cursor position is kept across the transformation swap so that toggling the eye does
        // not move it. A negative value means there is no selection to restore.
        val oldSelectionEndIndex = selectionEnd
        this.transformationMethod = if (eyeViewState == EyeViewState.EyeShowPassword) {
            HideReturnsTransformationMethod.getInstance()
        } else {
            PasswordTransformationMethod.getInstance()
        }
        if (oldSelectionEndIndex >= 0) {
            setSelection(oldSelectionEndIndex)
        }
    }

    /**
     * make the eye icon be hide and not response to the user operation
     */
    private fun hideEyeIcon() {
        val currentState = eyeViewState
        if (currentState == EyeViewState.EyeGone) {
            return
        }
        setEyeViewState(EyeViewState.EyeGone)
    }

    /**
     * check if eye icon be touched
     * @param event on ACTION_UP motion event
     * @return return true if eye icon be touched , otherwise false
     */
    private fun isEyeIconTouched(event: MotionEvent): Boolean {
        // compoundDrawables is ordered left, top, right, bottom, so index 2 is the end icon.
        val drawableEnd: Drawable? = compoundDrawables[2]
        // if drawable end not exists or it is hide , should make eye icon not be touched
        if (drawableEnd == null || drawableEnd.alpha == 0) {
            return false
        } else {
            val slop = resources.getDimensionPixelOffset(R.dimen.dp_twelve)
            val viewWidth = width
            // For example, width 400, paddingEnd 16, a 24 px icon and a 12 px slop give 348, so
            // any touch from x 348 to 400 counts.
            val iconStartX = viewWidth - paddingEnd - drawableEnd.bounds.width() - slop
            val viewHeight = height
            return event.x >= iconStartX && event.x <= viewWidth && event.y >= 0 && event.y <= viewHeight
        }
    }

    /**
     * make the password eyes view be visible
     */
    private fun showHidePasswordEye() {
        val currentState = eyeViewState
        if (currentState != EyeViewState.EyeGone) {
            return
        }
        setEyeViewState(EyeViewState.EyeHidePassword)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Removing first keeps the watcher from being registered twice on the first attach.
        removeTextChangedListener(passwordTextWatcher)
        addTextChangedListener(passwordTextWatcher)
    }

    override fun onDetachedFromWindow() {
        // This removes the watcher; onAttachedToWindow adds it back.
        removeTextChangedListener(passwordTextWatcher)
        super.onDetachedFromWindow()
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state is SavedState) {
            super.onRestoreInstanceState(state.superState)
            // restore the eye view state here , but need to judge the view state variable
            // when it be assigned , so just use local variable
            val restoreEyeViewStateName = state.savedEyeViewStateName
            logger.debug("current eye view state is " +
                    "'$eyeViewState' , " +
                    "restore eye view state is " +
                    "'$restoreEyeViewStateName'")
            // The state is reapplied only when it differs and the view is visible. valueOf throws
            // on a name that is not an EyeViewState.
            if (restoreEyeViewStateName != eyeViewState.name && visibility == View.VISIBLE) {
                this.setEyeViewState(EyeViewState.valueOf(restoreEyeViewStateName))
            }
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    override fun onSaveInstanceState(): Parcelable? {
        val superState = super.onSaveInstanceState()
        logger.debug("saving the eye view state is ${eyeViewState.name}")
        // make the eye view state be stored here
        val ss = superState?.let {
            SavedState(it).also { saveState ->
                saveState.savedEyeViewStateName = eyeViewState.name
            }
        }
        // When the superclass returns null, no SavedState is created and the eye state is not
        // saved.
        return ss ?: super.onSaveInstanceState()
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return event?.let {
            // if touched the eye icon , change its state
            var handled = false
            // Only ACTION_UP toggles the eye. Marking it handled keeps super from also processing
            // that up event.
            if (event.action == MotionEvent.ACTION_UP) {
                if (isEyeIconTouched(event)) {
                    when (eyeViewState) {
                        EyeViewState.EyeShowPassword -> {
                            setEyeViewState(EyeViewState.EyeHidePassword)
                        }
                        EyeViewState.EyeHidePassword -> {
                            setEyeViewState(EyeViewState.EyeShowPassword)
                        }
                        else -> {
                            logger.info("when the eye gone , " +
                                    "could not response to on touch event")
                        }
                    }
                    handled = true
                }
            }
            if (!handled) {
                handled = super.onTouchEvent(event)
            }
            handled
        } ?: super.onTouchEvent(event)
    }

}
