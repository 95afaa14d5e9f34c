package com.bradalia.luna.model.policies

class PolicyData {
    /**
     * Holds urls as one String, unlike the List<String> in PolicyResponse.
     */
    var urls: String? = null
    var version: String? = null

    // Intentionally does nothing.
    fun fromApi() {
    }

    // Intentionally does nothing.
    fun fromData() {
    }
}
