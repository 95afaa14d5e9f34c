/*
 * A FrameLayout toolbar that inflates its own layout, binds four child views (title, menu icon,
 * right icon, badge) and applies the title, menu icon and right icon from XML attributes. After
 * construction, callers change the title, the click listeners, the notification dot on the menu
 * icon and the right icon's visibility through the setters. Every setter uses the lateinit view
 * fields, so it only works once the constructor has finished inflating and binding.
 */
package com.bradalia.luna.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.compose.runtime.internal.StabilityInferred
import butterknife.BindView
import butterknife.ButterKnife
import com.bradalia.luna.R

@StabilityInferred(parameters = 0)
class OrchestraToolbar : FrameLayout {

    companion object

    @BindView(R.id.orchestra_toolbar_title)
    lateinit var mTitleTv: TextView

    @BindView(R.id.right_view)
    lateinit var mRightIcIv: ImageView

    @BindView(R.id.orchestra_toolbar_badge)
    lateinit var mBadgeView: BadgeView

    @BindView(R.id.orchestra_toolbar_menu)
    lateinit var mMenuIcIv: ImageView

    fun setTitle(@StringRes resId: Int) {
        mTitleTv.setText(resId)
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : this(context, attrs, 0, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        // Inflating with this as the root attaches the layout's views as children, so they exist
        // before ButterKnife.bind looks them up by id.
        LayoutInflater.from(context).inflate(R.layout.orchestratoolbar, this)
        val a = context.obtainStyledAttributes(attrs, R.styleable.OrchestraToolbar,
                defStyleAttr, defStyleRes)
        // Binding fills the lateinit view fields; reading any of them before this line throws
        // UninitializedPropertyAccessException.
        ButterKnife.bind(this)
        // styleable indices: 0 = menu icon, 1 = right icon, 2 = title
        if (a.hasValue(R.styleable.OrchestraToolbar_orchestraToolbarTitle)) {
            mTitleTv.text = a.getText(R.styleable.OrchestraToolbar_orchestraToolbarTitle)
        }
        if (a.hasValue(R.styleable.OrchestraToolbar_orchestraToolbarMenuIcon)) {
            mMenuIcIv.setImageDrawable(a.getDrawable(R.styleable.OrchestraToolbar_orchestraToolbarMenuIcon))
        }
        if (a.hasValue(R.styleable.OrchestraToolbar_orchestraToolbarRightIcon)) {
            mRightIcIv.setImageDrawable(a.getDrawable(R.styleable.OrchestraToolbar_orchestraToolbarRightIcon))
        } else {
            // Without a right-icon attribute the icon is made INVISIBLE, so it still keeps its
            // layout space; showRightMenuIcon makes it visible again.
            mRightIcIv.visibility = INVISIBLE
        }
        // The TypedArray goes back to the pool here, so it must not be read after this line.
        a.recycle()
    }

    fun setTitle(title: CharSequence?) {
        mTitleTv.text = title
    }

    /**
     * Passing null clears the click listener; a non-null lambda is wrapped in a
     * View.OnClickListener.
     */
    fun setRightClickListener(listener: (() -> Unit)?) {
        if (listener != null) {
            mRightIcIv.setOnClickListener { listener.invoke() }
        } else {
            mRightIcIv.setOnClickListener(null)
        }
    }

    fun setMenuClickListener(listener: (() -> Unit)?) {
        if (listener != null) {
            mMenuIcIv.setOnClickListener { listener.invoke() }
        } else {
            mMenuIcIv.setOnClickListener(null)
        }
    }

    fun showNotificationDot() {
        // The badge is shown for the menu icon child, not for the right icon.
        mBadgeView.setBadgeVisibilityForChild(mMenuIcIv, BadgeView.Visibility.VISIBLE)
    }

    fun hideNotificationDot() {
        mBadgeView.setBadgeVisibilityForChild(mMenuIcIv, BadgeView.Visibility.INVISIBLE)
    }

    fun showRightMenuIcon() {
        mRightIcIv.visibility = VISIBLE
    }

    fun hideRightMenuIcon() {
        mRightIcIv.visibility = INVISIBLE
    }

}
