/*
 * Names the two steps of a state command, intent and then commit, which print in lowercase.
 */
package com.bradalia.luna.system.credential

enum class StateCommandAction {
    INTENT {
        override fun toString() = "intent"
    },
    COMMIT {
        override fun toString() = "commit"
    }
}
