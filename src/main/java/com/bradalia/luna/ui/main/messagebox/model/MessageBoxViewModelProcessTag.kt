/*
 * Holds the string tags the message box view model attaches to its processing and failure results,
 * which MessageBoxActivity compares against to show or hide its progress view and refresh spinner.
 */
package com.bradalia.luna.ui.main.messagebox.model

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
object MessageBoxViewModelProcessTag {
    /**
     * 清除消息盒的过程标记
     */
    const val MESSAGE_BOX_CLEAR_MESSAGE = "messageBoxClearMessage"

    /**
     * 清除消息盒的错误标记
     */
    const val MESSAGE_BOX_CLEAR_MESSAGE_ERROR = "messageBoxClearMessageError"

    /**
     * 获取某一条消息消息盒的过程标记
     */
    const val MESSAGE_BOX_GET_MESSAGE = "messageBoxGetMessage"

    /**
     * 第一次加载消息
     */
    const val MESSAGE_BOX_FIRST_GET_MESSAGE = "messageBoxFirstGetMessage"

    /**
     * 获取某一条消息消息盒错误的过程标记
     */
    const val MESSAGE_BOX_GET_MESSAGE_ERROR = "messageBoxGetMessageError"
}
