/*
 * A BIClient whose overrides ignore their arguments, so nothing is sent or stored; it can stand
 * wherever a client must exist.
 */
package com.bradalia.luna.bi

/**
 * BI client that does nothing.
 */
class DummyBIClient: BIClient() {

    override fun encryptId(id: String): String {
        return ""
    }

    override fun init() {}

    override fun identify(userId: String, data: Map<String, Any>) {}

    override fun start(biPoint: String) {}

    override fun end(biPoint: String, data: Map<String, Any>) {}

    override fun log(biPoint: String, data: Map<String, Any>) {}


}
