/*
 * Lazily creates one shared instance that lets connections run secure handshakes. The begin and
 * finalize steps are passed straight to August.remoteRepo, and the online-only handshake strategy
 * is returned for every lock id.
 */
package com.tallevo.connection

import com.tallevo.August
import com.tallevo.Logger
import com.tallevo.LoggerFactory
import com.bradalia.ble2.AugustEncryption

/**
 * Singleton class to allow service connections to perform handshakes.
 */

class OnlineHandshakeCallbacks  private constructor() : AugustEncryption.HttpInterface, AugustEncryption.HandshakeSelector{
    companion object {

        private val logger: Logger = LoggerFactory.getLogger(OnlineHandshakeCallbacks::class.java)
        // Singleton instance
        private var instanceRef: OnlineHandshakeCallbacks? = null

        /**
         * Creation is locked on the class object, so concurrent first calls end up sharing one
         * instance.
         */
        fun getInstance(): OnlineHandshakeCallbacks? {
            synchronized(OnlineHandshakeCallbacks::class.java) {
                if (instanceRef == null)
                    instanceRef = OnlineHandshakeCallbacks()
            }
            return instanceRef
        }
    }

    @Throws(InterruptedException::class)
    override fun beginSecureConnection(lockId: String, mRand1: Int, mRand2: Int, intent: String?): ByteArray =
        August.remoteRepo.beginSecureConnection(lockId, mRand1, mRand2, intent)


    /**
     * Passes the lock's response bytes to the remote repo's finalize-and-wait call, which may
     * throw InterruptedException, and returns the resulting ints.
     */
    @Throws(InterruptedException::class)
    override fun finalizeSecureConnection(lockId:String, responseBytes: ByteArray): IntArray =
        August.remoteRepo.finalizeSecureConnectionAndWait(lockId, responseBytes)

    override fun getHandshakeStrategy(lockId: String): AugustEncryption.HandshakeType =
        AugustEncryption.HandshakeType.OnlineOnly

}
