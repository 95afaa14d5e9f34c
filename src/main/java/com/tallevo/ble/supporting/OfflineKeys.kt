/*
 * Groups offline key records into four lists, each filled by Gson from the JSON field of the same
 * name.
 */
package com.tallevo.ble.supporting

import com.google.gson.annotations.SerializedName

data class OfflineKeys(
        @SerializedName("created") val created: List<OfflineKey>,
        @SerializedName("loaded") val loaded: List<OfflineKey>,
        @SerializedName("deleted") val deleted: List<OfflineKey>,
        @SerializedName("createdhk") val createdhk: List<OfflineKey>)
