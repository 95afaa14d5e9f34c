/*
 * Gson model of the locks and doorbells a managed user can access, read from the JSON keys "locks"
 * and "doorbells".
 */
package com.tallevo.model.data.manageduser

import com.google.gson.annotations.SerializedName

data class  ManagedUserData (
    @SerializedName("locks") val locks :  List<UserAccessibleLockData>,
    @SerializedName("doorbells") val doorbells :  List<UserAccessibleDoorbellData>
    )
