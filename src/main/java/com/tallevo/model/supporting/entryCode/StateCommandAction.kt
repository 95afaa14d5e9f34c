/*
 * The two phases of a state command: announcing intent, then committing it.
 */
package com.tallevo.model.supporting.entryCode

enum class StateCommandAction(val value: String) {
    INTENT("intent"), COMMIT("commit");
}
