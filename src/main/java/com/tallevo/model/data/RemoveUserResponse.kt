/*
 * Gson model for a remove-user reply. Its three properties are all nullable, so any key missing
 * from the JSON leaves that property null.
 */
package com.tallevo.model.data

import com.google.gson.annotations.SerializedName

data class RemoveUserResponse(@SerializedName("notificationChannel")
                              var notificationChannel: NotificationChannelData?,
                              @SerializedName("transactionIDs")
                              var transactionIDs: List<String>?,
                              @SerializedName("asyncErrors")
                              var asyncErrors: AsyncErrors?)
