/*
 * Shows a status row whose setting value must be a Pair of icon and text. Each part may be a ready
 * object or a resource id resolved through the view's context. Any other type is logged and its
 * view is hidden. The view lookups are bound once at construction and reused on every rebind.
 */
package com.bradalia.luna.settings.base.view.viewholder

import android.graphics.drawable.Drawable
import android.view.View
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.compose.runtime.internal.StabilityInferred
import butterknife.BindView
import butterknife.ButterKnife
import com.bradalia.luna.R
import com.bradalia.luna.settings.base.model.SettingModel
import com.bradalia.luna.ui.settings.delegate.SettingViewDelegate
import java.util.Locale
import kotlin.jvm.JvmField
import org.slf4j.Logger
import org.slf4j.LoggerFactory

@StabilityInferred(parameters = 0)
class StatusTextWithIconViewHolder(view: View) : SettingModelViewHolder(view) {

    companion object {
        @LayoutRes
        const val LAYOUT = R.layout.view_setting_status
        @JvmField
        val LOG: Logger = LoggerFactory.getLogger(StatusTextWithIconViewHolder::class.java)
    }

    @BindView(R.id.status_icon)
    lateinit var mStatusIconView: View
    @BindView(R.id.status_text)
    lateinit var mStatusTextView: TextView

    init {
        ButterKnife.bind(this, view)
    }

    override fun bind(setting: SettingModel, listener: SettingViewDelegate) {
        super.bind(setting, listener)
        (setting.value as Pair<*, *>).let {
            when (val icon = it.first) {
                is Drawable -> {
                    mStatusIconView.background = icon
                    mStatusIconView.visibility = VISIBLE
                }
                is Int -> {
                    // An Int is taken as a drawable resource id.
                    mStatusIconView.background = view.context.getDrawable(icon)
                    mStatusIconView.visibility = VISIBLE
                }
                else -> {
                    LOG.error(String.format(Locale.US, "%s is not an acceptable icon resource", icon))
                    // INVISIBLE keeps the icon's space in the layout; a null first element also
                    // lands in this branch.
                    mStatusIconView.visibility = INVISIBLE
                }
            }

            when (val text = it.second) {
                is CharSequence -> {
                    mStatusTextView.text = text
                    mStatusTextView.visibility = VISIBLE
                }
                is Int -> {
                    // An Int is read as a string resource id, and getText keeps any styling.
                    mStatusTextView.text = view.context.getText(text)
                    mStatusTextView.visibility = VISIBLE
                }
                else -> {
                    LOG.error(String.format(Locale.US, "%s is not an acceptable text resource", text))
                    // Unsupported or null text hides the view but leaves its previous text in
                    // place.
                    mStatusTextView.visibility = INVISIBLE
                }
            }
        }
    }
}
