/*
 * Builds Connection objects for a lock, starting from a plain LockConnection and optionally
 * wrapping it in decorators chosen by class. Callers pass decorator classes, and each one that is
 * recognised wraps the connection built so far.
 */
package com.tallevo.ble.connection

import com.tallevo.ble.connection.decorators.BackgroundSyncDecorator
import com.tallevo.ble.connection.decorators.PersistentConnectionDecorator
import com.tallevo.ble.connection.decorators.ReportOperationDecorator
import com.tallevo.model.Lock

class ConnectionFactory {
    companion object {
        /**
         * Returns an undecorated LockConnection. A call with only a device resolves to this
         * overload rather than the one with a defaulted parameter.
         */
        fun createLockConnection(device: Lock): Connection {
            return LockConnection(device)
        }

        fun createLockConnectionWithDecorators(
            device: Lock,
            decorators: Array<Class<out Connection>>
        ): Connection {
            return createLockConnection(device, decorators)
        }

        fun createLockConnection(
            device: Lock,
            decorators: Array<Class<out Connection>> = emptyArray()
        ): Connection {

            var connection: Connection = LockConnection(device)

            // Each matching decorator wraps the connection built so far, in array order
            for (decorator in decorators) {
                // Classes other than these three match no branch and are skipped, and a class
                // listed twice wraps twice. Example: [Persistent, Report] yields Report around
                // Persistent around LockConnection.
                when (decorator) {
                    PersistentConnectionDecorator::class.java -> {
                        connection = PersistentConnectionDecorator(connection)
                    }
                    ReportOperationDecorator::class.java -> {
                        connection = ReportOperationDecorator(connection)
                    }
                    BackgroundSyncDecorator::class.java -> {
                        connection = BackgroundSyncDecorator(connection)
                    }
                }
            }

            return connection
        }
    }
}
