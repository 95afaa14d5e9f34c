package com.bradalia.luna.ui.main.house.activitylog

/**
 * A screen's presenter; start loads what the screen shows.
 */
interface BasePresenter {
    fun start()
}
