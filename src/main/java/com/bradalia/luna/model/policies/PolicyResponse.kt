/*
 * Pairs a non-null version string with a non-null urls list of strings.
 */
package com.bradalia.luna.model.policies

data class PolicyResponse(
    val version: String,
    val urls: List<String>
)
