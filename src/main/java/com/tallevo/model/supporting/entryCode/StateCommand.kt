/*
 * Commands that drive entry-code state changes, each with its lowercase wire string.
 */
package com.tallevo.model.supporting.entryCode

enum class StateCommand(val value: String) {
    NO_OP("no_op"), LOAD("load"), ENABLE("enable"), DISABLE("disable"), UPDATE(
        "update"
    ),
    DELETE("delete"), LOAD_EXISTING("load_existing");
}
