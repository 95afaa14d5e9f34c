package com.bradalia.luna.model.messagebox

/**
 * The data classes defined the body/reply of http API...
 */
data class Message(
    val messageList: List<MessageBox>
)
