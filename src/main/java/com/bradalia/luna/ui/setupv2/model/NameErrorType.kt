package com.bradalia.luna.ui.setupv2.model

/**
 * Reasons a name can be rejected: empty, whitespace only, or too long. UNDEFINED covers any other
 * failure.
 */
enum class NameErrorType {
    //empty name
    EMPTY,

    //all empty space
    ALL_EMPTY_SPACE,

    //exceed length limit
    EXCEED_LENGTH_LIMIT,

    //undefined error
    UNDEFINED
}
