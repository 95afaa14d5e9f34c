/*
 * Process-wide holder of the active BIClient and of the BI object created from it, with static
 * helpers for Java callers.
 */
package com.bradalia.luna.bi

import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic
import org.slf4j.LoggerFactory

object BIUtil {

    private val logger = LoggerFactory.getLogger(this::class.simpleName)

    var client: BIClient = DummyBIClient()

    /**
     * For Java place BI client like BIUtil.bi.something()
     */
    @JvmField
    var bi: BI = client.create(BI::class.java)

    @JvmStatic
    fun encryptId(id: String): String {
        return client.encryptId(id)
    }

    @JvmStatic
    fun identify(userId: String) {
        return client.identify(userId = encryptId(userId), data = mapOf())
    }

    /**
     * Replaces both client and bi, so code still holding the old bi reference keeps the object
     * built from the previous client.
     */
    @JvmStatic
    fun initBI() {
        client = DummyBIClient()
        client.init()
        bi = client.create(BI::class.java)
        logger.debug("BIClient initialized")
    }

}
