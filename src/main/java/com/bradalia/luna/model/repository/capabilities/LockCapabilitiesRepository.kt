/*
 * Stores and fetches lock capabilities in two ways: locally through DBFlow rows of
 * LockCapabilitiesData, and remotely through AugustAPIClient. Local reads look a row up by lock
 * ID, or by udID and then serialID, and rebuild a LockCapabilities with the Builder's fromDB. A
 * save deletes any existing row for the lock before writing a new one. Remote reads map API
 * responses through fromAPI, and a suspend call turns an RxJava request for host hardware info
 * into a coroutine result. setLockCapabilitiesForLocks fills locks only from the local store.
 */
package com.bradalia.luna.model.repository.capabilities

import com.bradalia.luna.database.ModelDatabase
import com.bradalia.luna.framework.CapabilitiesRepository
import com.bradalia.luna.framework.Local
import com.bradalia.luna.framework.Remote
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.capability.CapabilitiesInput
import com.bradalia.luna.model.capability.HostHardwareLockInfo
import com.bradalia.luna.model.capability.LockCapabilities
import com.bradalia.luna.model.intermediary.capabilities.LockCapabilitiesData
import com.bradalia.luna.model.intermediary.capabilities.LockCapabilitiesData_Table
import com.bradalia.luna.network.http.AugustAPIClient
import com.google.gson.JsonObject
import com.raizlabs.android.dbflow.config.DatabaseDefinition
import com.raizlabs.android.dbflow.config.FlowManager
import com.raizlabs.android.dbflow.sql.language.Delete
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.raizlabs.android.dbflow.sql.language.Select
import io.reactivex.Single
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class LockCapabilitiesRepository : CapabilitiesRepository<LockCapabilities> {

    /**
     * Looked up once per repository instance and passed to saveSync when a row is written.
     */
    val modelDatabase: DatabaseDefinition = FlowManager.getDatabase(ModelDatabase::class.java)

    /**
     * Each read of this property builds a new anonymous object, so its lazy Delete and Select
     * belong to that object and are not shared between reads.
     */
    override val local: Local<LockCapabilities>
        get() = object : Local<LockCapabilities> {
            private val delete: Delete by lazy { Delete() }
            private val select: Select by lazy { SQLite.select() }


            override fun deleteCapabilities(deviceID: String) {
                delete.from(LockCapabilitiesData::class.java).where(LockCapabilitiesData_Table.LockID_LockID.eq(deviceID)).executeUpdateDelete()
            }

            override fun saveDeviceCapabilities(deviceID: String, capabilities: LockCapabilities) {
                // The one-argument lookup by lock ID decides whether a row exists, so saving a
                // lock twice replaces its row instead of adding a second one.
                if (this@LockCapabilitiesRepository.local.getDeviceCapabilities(deviceID) != null) deleteCapabilities(deviceID)


                LOG.debug("Saving capabilities of lock {} to the database", deviceID)


                LockCapabilitiesData.toDB(deviceID, capabilities).saveSync(modelDatabase)
            }

            // A null udID, or a udID that matches no row, moves the lookup on to serialID. For
            // example, udID "A" with no row and serialID "S" with a row returns the capabilities
            // from the "S" row. If both are null, no query runs and the result is null.
            override fun getDeviceCapabilities(udID: String?, serialID: String?): LockCapabilities? {
                var capabilities: LockCapabilities? = null
                // Try the udID first
                var dataRetrieved = udID?.let { select.from(LockCapabilitiesData::class.java).where(LockCapabilitiesData_Table.udID.eq(it)).querySingle() }

                // if it doesn't work with the udID we should try the serialID
                if (dataRetrieved == null) dataRetrieved = serialID?.let { select.from(LockCapabilitiesData::class.java).where(LockCapabilitiesData_Table.serialID.eq(it)).querySingle() }

                dataRetrieved?.let { capabilities = LockCapabilities.Builder().fromDB(it).build() }

                return capabilities
            }

            // A null deviceID skips the query and returns null. Otherwise querySingle returns a
            // single row, or null when none matches.
            override fun getDeviceCapabilities(deviceID: String?): LockCapabilities? {
                var capabilities: LockCapabilities? = null

                val dataRetrieved = deviceID?.let {
                    select.from(LockCapabilitiesData::class.java)
                        .where(LockCapabilitiesData_Table.LockID_LockID.eq(deviceID))
                        .querySingle()
                }

                dataRetrieved?.let { capabilities = LockCapabilities.Builder().fromDB(it).build() }
                return capabilities
            }
        }

    override val remote: Remote<LockCapabilities>
        get() = object : Remote<LockCapabilities> {
            override fun getDeviceCapabilities(capabilitiesInput: CapabilitiesInput): Single<LockCapabilities> {
                return AugustAPIClient.getDeviceCapabilities(capabilitiesInput)
                    .map {
                        // The built capabilities always start with an empty relatedCapabilities
                        // list.
                        LockCapabilities.Builder().fromAPI(it.lock).with { builder ->
                            builder.relatedCapabilities = ArrayList()
                        }.build()
                    }
            }

            // Suspends until the host hardware info arrives. As a side effect it stores that info
            // on the given capabilities, then resumes with the response's "lock" object. A failed
            // request resumes with null.
            override suspend fun getRelatedCapabilities(
                deviceID: String,
                capabilities: LockCapabilities
            ): JsonObject? = suspendCancellableCoroutine { cont ->
                AugustAPIClient.getHostHardwareInfo(deviceID)
                    .subscribe({ json ->
                        capabilities.hostHardwareLockInfo = HostHardwareLockInfo.fromJson(json)
                        // hostHardwareLockInfo is set before resuming, so the caller already sees
                        // it on the capabilities object when the suspend call returns. Only the
                        // "lock" member is passed back.
                        cont.resume(json["lock"].asJsonObject)
                    }, { error ->
                        LOG.warn("Host hardware info request failed", error)
                        cont.resume(null)
                    })
            }
        }



    /**
     * A lock with no stored row gets null, which overwrites any capabilities it held before.
     */
    fun setLockCapabilitiesForLocks(locks: List<Lock>) {
        locks.forEach { lock ->
            lock.capabilities = local.getDeviceCapabilities(lock.id)
        }
    }

    companion object {
        /**
         * The local and remote objects both log through this one logger.
         */
        private val LOG: Logger = LoggerFactory.getLogger(LockCapabilitiesRepository::class.java)
    }
}
