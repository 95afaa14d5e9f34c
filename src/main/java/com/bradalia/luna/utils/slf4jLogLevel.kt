/*
 * Four log severity levels, whose declaration order runs from DEBUG to ERROR.
 */
package com.bradalia.luna.utils

enum class slf4jLogLevel{
    DEBUG,
    INFO,
    WARN,
    ERROR
}
