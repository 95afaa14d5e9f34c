/*
 * Reads doorbell records from the local DBFlow database and refreshes them from the August API,
 * saving each successful network result as DoorbellData. The database accessors turn DoorbellData
 * rows into Doorbell objects. The network handlers change the Doorbell passed in and then save it
 * through writeToDBAsync. Injection in init must finish before updateDoorbellsOfHouse uses
 * houseRepository.
 */
package com.bradalia.luna.model.repository

import com.bradalia.luna.Injector
import com.bradalia.luna.model.Doorbell
import com.bradalia.luna.model.House
import com.bradalia.luna.model.intermediary.DoorbellData
import com.bradalia.luna.model.intermediary.DoorbellData_Table
import com.bradalia.luna.network.http.AugustAPIClient
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.raizlabs.android.dbflow.sql.language.Select
import io.reactivex.Single
import javax.inject.Inject

class DoorbellRepository {

    @Inject
    lateinit var houseRepository : HouseRepository

    init {
        // Fills houseRepository; reading that lateinit field before this point throws
        // UninitializedPropertyAccessException.
        Injector.background.inject(this)
    }

    /**
     * One Select builder, created on first use and shared by every query below.
     */
    private val select: Select by lazy { SQLite.select() }

//    ------------------------------------------------------------------------
//   Doorbell Data Accessors
//   ------------------------------------------------------------------------
//
    private fun doorbellData(doorbellID: HouseDeviceID): DoorbellData? {
        // querySingle returns null when no row matches the ID.
        return select.from(DoorbellData::class.java).where(DoorbellData_Table.doorbellID.eq(doorbellID)).querySingle()
    }

    fun doorbellFromDB(doorbellID: HouseDeviceID?): Doorbell? {
        // A null ID returns null without querying the database.
        doorbellID ?: return null
        return doorbellData(doorbellID)?.let { Doorbell(it) }
    }

    fun doorbellsDataFromDB(): List<DoorbellData> {
        return select.from(DoorbellData::class.java).queryList()
    }

    fun doorbellsDataFromDBwithIDs(doorbellDataIDs: Collection<HouseDeviceID>): List<DoorbellData> {
        // Keeps only rows whose ID is in the collection, sorted ascending by name.
        return select.from(DoorbellData::class.java)
                .where( DoorbellData_Table.doorbellID.`in`(doorbellDataIDs))
                .orderBy(DoorbellData_Table.name, true)
                .queryList()
    }

    @Suppress("SyntheticAccessor")
    fun doorbellsFromDB(): List<Doorbell> {
        return doorbellsDataFromDB().map { Doorbell(it) }
    }

//   ------------------------------------------------------------------------
//   Doorbell Network Handlers
//   ------------------------------------------------------------------------

    fun updateDoorbellInfo(doorbell: Doorbell): Single<Doorbell> {
        // The fetched copy is merged into the caller's instance, so that same object is returned
        // and then saved.
        return AugustAPIClient.getDoorbell(doorbell.id)
                .map { d: Doorbell ->
                    doorbell.update(d)
                    doorbell
                }
                .doOnSuccess { writeToDBAsync(doorbell) }
    }

    fun updateDoorbellName(doorbell: Doorbell, newName: String): Single<Boolean> {
        return AugustAPIClient.updateDoorbellInfo(doorbell, newName)
                .doOnSuccess {
                    doorbell.name = newName
                    writeToDBAsync(doorbell)
                }
    }

    fun updateDoorbellsOfHouse(house: House): Single<List<Doorbell>> {
        // Each doorbell's refresh is retried up to two more times on error. The resulting ID map
        // replaces the house's doorbell map, and its values are returned as a list.
        return houseRepository.refreshDeviceInfo(
                house.houseDoorbells()
        ) { doorbell: Doorbell -> updateDoorbellInfo(doorbell).retry(2) }
                .map { doorbellIDs: Map<HouseDeviceID, Doorbell> ->
                    house.setDoorbellsMap(doorbellIDs)
                    ArrayList(doorbellIDs.values)
                }
    }

//   ------------------------------------------------------------------------
//   Doorbell Database Writer
//   ------------------------------------------------------------------------

    fun writeToDBAsync(doorbell: Doorbell) {
        // Converts the doorbell to a DoorbellData row and saves it.
        DoorbellData(doorbell).save()
    }
}
