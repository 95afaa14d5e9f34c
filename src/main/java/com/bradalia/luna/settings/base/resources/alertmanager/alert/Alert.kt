/*
 * Gathers a message, a duration and an optional action through a builder, turning string resource
 * ids into text as each setter runs. On show, it hands a finished Alert to the show listener,
 * which does the displaying. The builder starts with an empty message and a short duration. show
 * can be called again, giving a new Alert from the current fields each time.
 */
package com.bradalia.luna.settings.base.resources.alertmanager.alert

import android.content.Context
import androidx.annotation.StringRes

enum class Duration { SHORT, LONG }

/**
 * A short message at the bottom of the screen, with an optional action button.
 * */
class Alert(
    val message: CharSequence,
    val duration: Duration,
    val action: Pair<CharSequence, OnActionListener>?
) {
    interface OnActionListener {
        fun onAction()
    }

    interface OnShowListener {
        fun onShow(alert: Alert)
    }
}

interface AlertBuilder {
    fun setMessage(@StringRes message: Int): AlertBuilder
    fun setAction(@StringRes title: Int, listener: Alert.OnActionListener): AlertBuilder
    fun setDuration(duration: Duration): AlertBuilder
    fun show()
}

/**
 * Resolves the string resources with [context] and hands the finished [Alert] to [showListener].
 * */
class AlertBuilderImpl(private val context: Context, private val showListener: Alert.OnShowListener) : AlertBuilder {
    private var message: CharSequence = ""
    private var duration = Duration.SHORT
    private var action: Pair<CharSequence, Alert.OnActionListener>? = null

    override fun setMessage(message: Int) = apply { this.message = context.getText(message) }

    override fun setAction(title: Int, listener: Alert.OnActionListener) =
        apply { action = Pair(context.getText(title), listener) }

    override fun setDuration(duration: Duration) = apply { this.duration = duration }

    override fun show() {
        showListener.onShow(Alert(message, duration, action))
    }
}
