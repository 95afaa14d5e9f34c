/*
 * An invitation in model form: every field is nullable, and the creation and update times are Joda
 * DateTime values rather than strings.
 */
package com.tallevo.model.data.lock

import org.joda.time.DateTime

data class Invitation(
    val id: String?,
    val identifier: String?,
    val deviceId: String?,
    val deviceType: String?,
    val rule: String?,
    val type: String?,
    val dateCreated: String?,
    val callingUserId: String?,
    val name: String?,
    val createdAt: DateTime?,
    val updatedAt: DateTime?
)
