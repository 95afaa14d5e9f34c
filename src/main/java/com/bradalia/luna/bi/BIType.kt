/*
 * The three kinds of BI event a BIMethod can send to its client.
 */
package com.bradalia.luna.bi

enum class BIType {
    LOG,
    START,
    END
}
