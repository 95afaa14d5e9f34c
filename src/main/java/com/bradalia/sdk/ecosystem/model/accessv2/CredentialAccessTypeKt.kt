/*
 * Wire strings shared by CredentialAccessType, used both for its accessTypeStr values and for
 * matching in translate; JvmName sets the Java-facing class name.
 */
@file:JvmName("CredentialAccessTypeKt")

package com.bradalia.sdk.ecosystem.model.accessv2

internal const val FINGERPRINT_ACCESS_STR = "fingerprintAccess"
internal const val CONTACTLESS_KEY_STR = "contactlessKey"
internal const val ENTRY_CODE_STR = "entryCode"
internal const val DISTRESS_CODE_STR = "entryCodeDistress"
internal const val NONE_STR = "none"
internal const val LC_UNKNOWN = "unknown"
