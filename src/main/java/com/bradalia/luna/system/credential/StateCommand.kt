/*
 * Lists the credential state commands, each of which prints as a lowercase snake_case string
 * through its own toString override.
 */
package com.bradalia.luna.system.credential

enum class StateCommand {
    /**
     * NO_OP and LOAD_EXISTING have no intent/commit arrays in CredentialCommandPair.
     */
    NO_OP {
        override fun toString() = "no_op"
    },
    LOAD {
        override fun toString() = "load"
    },
    ENABLE {
        override fun toString() = "enable"
    },
    DISABLE {
        override fun toString() = "disable"
    },
    UPDATE {
        override fun toString() = "update"
    },
    DELETE {
        override fun toString() = "delete"
    },
    LOAD_EXISTING {
        override fun toString() = "load_existing"
    }
}
