package com.bradalia.luna.bi

import java.lang.reflect.Method
import java.security.MessageDigest
import java.lang.reflect.Proxy
import java.util.concurrent.ConcurrentHashMap

/**
 * A BI service: sends events and page times, and implements an interface of annotated event
 * functions (such as [BI]) through [create].
 */
abstract class BIClient {

    private val methods = ConcurrentHashMap<Method, BIMethod>()

    /** The id as the BI service sees it: its SHA-256 digest in hex, so the user's id is not sent. */
    open fun encryptId(id: String): String =
        MessageDigest.getInstance("SHA-256").digest(id.toByteArray()).joinToString("") { "%02x".format(it) }

    abstract fun init()

    abstract fun identify(userId: String, data: Map<String, Any>)

    abstract fun start(biPoint: String)

    abstract fun end(biPoint: String, data: Map<String, Any>)

    abstract fun log(biPoint: String, data: Map<String, Any>)

    /**
     * An implementation of the interface whose every call sends the event that its annotations
     * describe.
     */
    fun <T> create(service: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return Proxy.newProxyInstance(service.classLoader, arrayOf(service)) { proxy, method, args ->
            if (method.declaringClass == Any::class.java) {
                when (method.name) {
                    "equals" -> proxy === args?.get(0)
                    "hashCode" -> System.identityHashCode(proxy)
                    else -> "BI proxy for " + service.name
                }
            } else {
                methods.getOrPut(method) { BIMethod(this, method) }.invoke(args ?: arrayOf())
                null
            }
        } as T
    }
}
