package com.bradalia.luna.utils

import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.capability.SupportedHostLockProtocol
import io.reactivex.Single

/**
 * Ceremony for multi-step factory reset of Locks.
 */
class LockFactoryResetUtil {

    /**
     * Possible types of reset operation we may need to perform on a Lock
     */
    enum class LockResetType {
        SOFT_RESET,
        HARD_RESET,
    }

    /**
     * A given step to perform in a multi-step reset sequence of a Lock
     */
    enum class LockResetStep {
        /**
         * Request ULink / Unity to perform a "Host Factory Reset" on Lock [Lock.sendUnityHostFactoryReset]
         */
        UNITY_HOST_FACTORY_RESET {
            override fun step(lock: Lock): Single<Boolean> {
                // Errors become false, so a step's Single never fails and any later step chained
                // after it still runs.
                return lock.sendUnityHostFactoryReset().onErrorReturnItem(false)
            }
        },

        /**
         * Request Unity to perform a "Factory Reset" on secure element storage [Lock.factoryReset]
         */
        FACTORY_RESET_UNITY_STORAGE {
            override fun step(lock: Lock): Single<Boolean> {
                // The factoryReset argument is the only difference between this step and the other
                // two factoryReset steps.
                return lock.factoryReset(8).onErrorReturnItem(false)
            }
        },

        /**
         * Request factory reset [Lock.factoryReset]
         */
        FACTORY_RESET_DEFAULT {
            override fun step(lock: Lock): Single<Boolean> {
                return lock.factoryReset(0).onErrorReturnItem(false)
            }
        },

        /**
         * Request a "Device setup reset" [Lock.factoryReset]
         */
        FACTORY_RESET_DEVICE_SETUP {
            override fun step(lock: Lock): Single<Boolean> {
                return lock.factoryReset(55).onErrorReturnItem(false)
            }
        }
        /**
         * This semicolon ends the constant list and is required before the abstract member below.
         */
        ;

        /**
         * Perform factory reset request for the given operation
         *
         * @param lock The lock to perform this request on
         */
        abstract fun step(lock: Lock): Single<Boolean>
    }

    companion object {
        /**
         * Initiate factory reset sequence on a lock
         *
         * @param lock The lock to reset
         * @param activeBleConnection Whether there is an active BLE connection to the lock
         * @param lockResetType The reset type we are performing on this lock
         * @return Single<Boolean> indicating success or failure of operation.
         */
        fun factoryReset(
            lock: Lock,
            activeBleConnection: Boolean,
            lockResetType: LockResetType,
        ): Single<Boolean> {
            // The when is exhaustive over LockResetType, so a new type will not compile until it
            // gets a sequence here.
            return when (lockResetType) {
                LockResetType.SOFT_RESET -> softResetSequence(lock, activeBleConnection)
                LockResetType.HARD_RESET -> hardResetSequence(lock, activeBleConnection)
            }
        }

        fun hardResetSequence(lock: Lock, activeBleConnection: Boolean): Single<Boolean> {
            // Without capabilities nothing is sent and the result is false.
            val capabilities = lock.capabilities ?: return Single.just(false)

            // Non-standalone locks take the else branch, which never checks activeBleConnection
            // and runs all three steps in order.
            return when {
                capabilities.isStandalone -> {
                    when {
                        // GNP is checked first, so GNP locks go through the host whether or not a
                        // BLE connection is active.
                        capabilities.supportedProtocols.contains(
                            SupportedHostLockProtocol.GNP
                        ) -> {
                            /**
                             *  For GNP locks, we want to sequentially:
                             * * send "unity host factory reset" to host device
                             * * "factory reset" lock
                             */
                            LockResetStep.UNITY_HOST_FACTORY_RESET.step(lock).flatMap {
                                // flatMap ignores the previous result, so this runs even if the
                                // host reset gave false; only this step's result is returned.
                                LockResetStep.FACTORY_RESET_DEFAULT.step(lock)
                            }
                        }

                        activeBleConnection -> {
                            /**
                             * Invoke Factory Reset (Default) request on Lock
                             */
                            LockResetStep.FACTORY_RESET_DEFAULT.step(lock)
                        }

                        else -> {
                            // A standalone non-GNP lock without an active BLE connection gets no
                            // request at all.
                            Single.just(false)
                        }
                    }
                }

                else -> {
                    /**
                     * Sequential reset request on Unity (host) w/ "Host Factory Reset"
                     */
                    LockResetStep.UNITY_HOST_FACTORY_RESET
                        .step(lock).flatMap {
                            /**
                             * after host factory reset on unity, do "factory reset" on
                             * secure element storage request
                             */
                            LockResetStep.FACTORY_RESET_UNITY_STORAGE.step(lock)
                        }.flatMap {
                            /**
                             * after secure storage "factory reset", do FACTORY_RESET_DEFAULT
                             */
                            LockResetStep.FACTORY_RESET_DEFAULT.step(lock)
                        }
                }
            }
        }

        /**
         * Same branching as hardResetSequence, but every path ends with FACTORY_RESET_DEVICE_SETUP
         * instead of FACTORY_RESET_DEFAULT.
         */
        fun softResetSequence(lock: Lock, activeBleConnection: Boolean): Single<Boolean> {
            // Without capabilities nothing is sent and the result is false.
            val capabilities = lock.capabilities ?: return Single.just(false)

            return when {
                capabilities.isStandalone -> {
                    when {
                        capabilities.supportedProtocols.contains(
                            SupportedHostLockProtocol.GNP
                        ) -> {
                            /**
                             *  For GNP locks, we want to sequentially:
                             * * send "unity host factory reset" to host device
                             * * "device setup reset" on lock
                             */
                            LockResetStep.UNITY_HOST_FACTORY_RESET.step(lock).flatMap {
                                // Runs whatever the host reset returned; the sequence reports only
                                // this step's outcome.
                                LockResetStep.FACTORY_RESET_DEVICE_SETUP.step(lock)
                            }
                        }

                        activeBleConnection -> {
                            /**
                             * Invoke Factory Reset (Device Setup) request on Lock
                             */
                            LockResetStep.FACTORY_RESET_DEVICE_SETUP.step(lock)
                        }

                        else -> {
                            Single.just(false)
                        }
                    }
                }

                else -> {
                    when {
                        // Host locks that require authorization skip UNITY_HOST_FACTORY_RESET and
                        // start with the secure-storage reset.
                        capabilities.isHostLockRequiresAuthorization -> {
                            /**
                             * Sequential reset request w/ "Factory Reset" and then "Device Setup Reset"
                             */
                            LockResetStep.FACTORY_RESET_UNITY_STORAGE.step(lock).flatMap {
                                /**
                                 * after factory reset by secure element storage request, do
                                 * "Device Setup Reset"
                                 */
                                LockResetStep.FACTORY_RESET_DEVICE_SETUP.step(lock)
                            }
                        }

                        else -> {
                            /**
                             * Sequential reset request on Unity (host) w/ "Host Factory Reset" and
                             * then "Device Setup Reset"
                             */
                            LockResetStep.UNITY_HOST_FACTORY_RESET
                                .step(lock).flatMap {
                                    /**
                                     * after host factory reset on unity, do
                                     * "Device Setup Reset" request
                                     */
                                    LockResetStep.FACTORY_RESET_DEVICE_SETUP.step(lock)
                                }
                        }
                    }
                }
            }
        }
    }
}
