/*
 * Pairs a credential state command with an action, and the companion supplies, for five of the
 * commands, the two-step sequence of an intent followed by its commit.
 */
package com.bradalia.luna.system.credential

/**
 * As a data class, two pairs with the same command and action are equal and hash alike.
 */
data class CredentialCommandPair(
    val command: StateCommand,
    val intention: StateCommandAction
) {
    /**
     * Builds on the enums' lowercase toString overrides, so a pair prints as, for example,
     * {update:commit}.
     */
    override fun toString() = "{$command:$intention}"

    companion object {
        /**
         * Each array holds two pairs for one command, with INTENT at index 0 and COMMIT at index
         * 1.
         */
        val LOAD = arrayOf(
            CredentialCommandPair(StateCommand.LOAD, StateCommandAction.INTENT),
            CredentialCommandPair(StateCommand.LOAD, StateCommandAction.COMMIT)
        )

        val UPDATE = arrayOf(
            CredentialCommandPair(StateCommand.UPDATE, StateCommandAction.INTENT),
            CredentialCommandPair(StateCommand.UPDATE, StateCommandAction.COMMIT)
        )

        val ENABLE = arrayOf(
            CredentialCommandPair(StateCommand.ENABLE, StateCommandAction.INTENT),
            CredentialCommandPair(StateCommand.ENABLE, StateCommandAction.COMMIT)
        )

        val DELETE = arrayOf(
            CredentialCommandPair(StateCommand.DELETE, StateCommandAction.INTENT),
            CredentialCommandPair(StateCommand.DELETE, StateCommandAction.COMMIT)
        )

        val DISABLE = arrayOf(
            CredentialCommandPair(StateCommand.DISABLE, StateCommandAction.INTENT),
            CredentialCommandPair(StateCommand.DISABLE, StateCommandAction.COMMIT)
        )
    }
}
