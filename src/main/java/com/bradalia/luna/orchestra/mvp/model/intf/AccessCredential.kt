/*
 * Read-only Parcelable credential whose fields are all nullable. Besides its own access time
 * window, it carries ids that link it to an access, a lock PIN, a service agent and a provider.
 */
package com.bradalia.luna.orchestra.mvp.model.intf

import android.os.Parcelable
import org.joda.time.DateTime

/**
 * A credential issued for an [AccessRequest].
 */
interface AccessCredential : Parcelable {
    val id: String?
    val createdAt: DateTime?
    val updatedAt: DateTime?
    val status: String?
    val accessId: String?
    val accessTimeWindow: TimeWindow?
    val accessDescription: String?
    val credentialId: String?
    val lockPinId: String?
    val pinTransactionId: String?
    val serviceAgentId: String?
    val serviceProviderId: String?
    val grantToken: String?
    val publicKey: String?
}
