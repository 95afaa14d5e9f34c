package com.bradalia.luna.ui.main.house.activitylog

/**
 * A screen that its presenter drives; the presenter hands itself in when it is built.
 */
interface BaseView<T> {
    fun setPresenter(presenter: T)
}
