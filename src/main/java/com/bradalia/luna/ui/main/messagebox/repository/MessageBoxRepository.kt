/*
 * Thin repository that hands message fetches and read marks to AugustAPIClientWrapper and returns
 * its AuResult unchanged.
 */
package com.bradalia.luna.ui.main.messagebox.repository

import androidx.compose.runtime.internal.StabilityInferred
import com.bradalia.luna.model.messagebox.Message
import com.bradalia.luna.network.http.AugustAPIClientWrapper
import com.bradalia.luna.ui.main.messagebox.model.ReadMessageEnum
import com.bradalia.luna.utils.AuResult

@StabilityInferred(parameters = 0)
class MessageBoxRepository(val augustAPIClientWrapper: AugustAPIClientWrapper) {
    /**
     * A null messageID is passed through as it is.
     */
    suspend fun getMessage(messageID: String? = null): AuResult<Message> {
        return augustAPIClientWrapper.getMessage(messageID)
    }

    /**
     * type picks all, single or multiple; messageID defaults to null.
     */
    suspend fun readMessage(type: ReadMessageEnum, messageID: String? = null): AuResult<Unit> {
        return augustAPIClientWrapper.readMessage(type, messageID)
    }
}
