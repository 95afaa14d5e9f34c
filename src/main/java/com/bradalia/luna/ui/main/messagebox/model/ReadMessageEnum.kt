/*
 * Lists the scopes for marking messages read, each carrying its string value from the private
 * constants below.
 */
package com.bradalia.luna.ui.main.messagebox.model

enum class ReadMessageEnum(val value: String) {
    All(READ_MESSAGE_ALL),
    Single(READ_MESSAGE_SINGLE),
    Multiple(READ_MESSAGE_MULTIPLE);
}

private const val READ_MESSAGE_ALL = "all"
private const val READ_MESSAGE_SINGLE = "single"
private const val READ_MESSAGE_MULTIPLE = "Multiple"

