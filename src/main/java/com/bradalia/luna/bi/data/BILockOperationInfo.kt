/*
 * Gson-serialized record of one lock operation: the action name, the channel used and a timestamp
 * string. Both constructors take the time when the object is built, formatted by Joda-Time in the
 * default time zone.
 */
package com.bradalia.luna.bi.data

import com.bradalia.ble2.LockAction
import com.google.gson.annotations.SerializedName
import org.joda.time.DateTime

data class BILockOperationInfo(
    @SerializedName("lockOperation")
    val lockOperation : String,
    @SerializedName("operateLockType")
    val operateLockType : BILockOperationType,
    @SerializedName("operateLockTime")
    val operateLockTime : String = DateTime(System.currentTimeMillis()).toString("dd/MM/yyyy HH:mm:SS")
){
    /**
     * The action's enum name is lowercased, so a constant named LOCK is sent as "lock".
     */
    constructor(lockAction: LockAction, type : BILockOperationType) :
            this(
                lockOperation = lockAction.name.lowercase(),
                operateLockType = type,
                operateLockTime = DateTime(System.currentTimeMillis()).toString("dd/MM/yyyy HH:mm:SS")
            )

    companion object
}
