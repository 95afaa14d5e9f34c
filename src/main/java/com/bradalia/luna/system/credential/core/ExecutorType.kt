/*
 * Defines a sealed hierarchy of value classes, each naming a lock and a transport mode plus the
 * data for one credential operation, typed by the credential root V. LoadIntentCommit variants
 * carry user or schedule details but no credential object. LoadCommit variants carry an existing
 * credential of type V. The delete and clear variants carry that credential plus a hideActivityLog
 * flag. Because every level is sealed or a data class, a when over ExecutorType can be checked for
 * exhaustiveness.
 */
package com.bradalia.luna.system.credential.core

import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.User
import com.bradalia.luna.model.credential.TransportMode
import com.bradalia.luna.model.credential.root.CredentialRoot
import com.bradalia.luna.model.schedule.EntryCodeSchedule

/**
 * Every subclass redeclares transportMode as an overriding var, so reads and writes go to the
 * subclass's own property; the value passed to this constructor only seeds the base class's
 * backing field.
 */
sealed class ExecutorType<V : CredentialRoot>(open var transportMode: TransportMode) {

    sealed class LoadIntentCommit<V : CredentialRoot>(
        open val lock: Lock,
        override var transportMode: TransportMode,
        open val supportMultiCredential: Boolean,
    ) : ExecutorType<V>(transportMode) {

        /**
         * cachedUnverifiedUserId may be null, and supportMultiCredential stays false unless the
         * caller passes true.
         */
        data class Credential<V : CredentialRoot>(
            val isInvite: Boolean,
            val user: User,
            override val lock: Lock,
            override var transportMode: TransportMode,
            val cachedUnverifiedUserId: String?,
            override val supportMultiCredential: Boolean = false,
        ) : LoadIntentCommit<V>(lock, transportMode, supportMultiCredential)

        /**
         * Holds the same fields as Credential plus a codeWrapper, whose type comes from
         * RFIDCoreExecutor.
         */
        data class RFID<V : CredentialRoot>(
            val isInvite: Boolean,
            val user: User,
            override val lock: Lock,
            override var transportMode: TransportMode,
            val codeWrapper: RFIDCoreExecutor.CodeWrapper,
            val cachedUnverifiedUserId: String?,
            override val supportMultiCredential: Boolean = false,
        ) : LoadIntentCommit<V>(lock, transportMode, supportMultiCredential)

        /**
         * Takes a plain userId and a slot number instead of a User, and has neither isInvite nor a
         * cached user id.
         */
        data class Schedule<V : CredentialRoot>(
            override val lock: Lock,
            override var transportMode: TransportMode,
            val userId: String,
            val slot: Int,
            val schedule: EntryCodeSchedule,
            override val supportMultiCredential: Boolean = false,
        ) : LoadIntentCommit<V>(lock, transportMode, supportMultiCredential)
    }

    /**
     * supportMultiCredential here is a plain val, not open; Credential and RFID below pass no
     * value for it, so it is false for both.
     */
    sealed class LoadCommit<V : CredentialRoot>(
        open val innerCredential: V,
        open val lock: Lock,
        override var transportMode: TransportMode,
        val supportMultiCredential: Boolean = false,
    ) : ExecutorType<V>(transportMode) {

        data class Credential<V : CredentialRoot>(
            override val innerCredential: V,
            override val lock: Lock,
            override var transportMode: TransportMode,
        ) : LoadCommit<V>(innerCredential, lock, transportMode)

        data class RFID<V : CredentialRoot>(
            override val innerCredential: V,
            override val lock: Lock,
            override var transportMode: TransportMode,
            val codeWrapper: RFIDCoreExecutor.CodeWrapper,
        ) : LoadCommit<V>(innerCredential, lock, transportMode)
    }

    /**
     * DeleteIntentCommit, DeleteCommit and ClearCredential have identical fields, so only the
     * class tells them apart; generated equals never treats instances of two of them as equal.
     */
    data class DeleteIntentCommit<V : CredentialRoot>(
        val innerCredential: V,
        val lock: Lock,
        override var transportMode: TransportMode,
        val hideActivityLog: Boolean = false,
    ) : ExecutorType<V>(transportMode)

    data class DeleteCommit<V : CredentialRoot>(
        val innerCredential: V,
        val lock: Lock,
        override var transportMode: TransportMode,
        val hideActivityLog: Boolean = false,
    ) :
        ExecutorType<V>(transportMode)

    data class ClearCredential<V : CredentialRoot>(
        val innerCredential: V,
        val lock: Lock,
        override var transportMode: TransportMode,
        val hideActivityLog: Boolean = false,
    ) : ExecutorType<V>(transportMode)
}
