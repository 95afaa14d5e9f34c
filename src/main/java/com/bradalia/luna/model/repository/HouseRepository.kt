/*
 * Moves house data between the August HTTP API and the local DBFlow database. Calls on the static
 * AugustAPIClient return RxJava Singles, and calls on the apiClient wrapper are suspend functions
 * returning AuResult. Local reads start from one shared Select and turn HouseData rows into House
 * objects, and writes go the other way. The Nest methods first check house.hasNestEnabled() and
 * fail without a network call when it is false. In stories, fetched activity is saved as events
 * and merged with cached events, newest first. The merged list is grouped into stories, which are
 * written back before being returned, all subscribed on the io scheduler.
 */
package com.bradalia.luna.model.repository

import android.graphics.Bitmap

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.bradalia.luna.database.DatabaseSyncService
import com.bradalia.luna.database.ModelDatabase
import com.bradalia.luna.model.AugDevice
import com.bradalia.luna.model.House
import com.bradalia.luna.model.SimpleMessageResponse
import com.bradalia.luna.model.intermediary.EventData
import com.bradalia.luna.model.intermediary.HouseData
import com.bradalia.luna.model.intermediary.HouseData_Table
import com.bradalia.luna.model.intermediary.StoryData
import com.bradalia.luna.model.setupv2.CreateHouseResponse
import com.bradalia.luna.model.utility.Event
import com.bradalia.luna.model.utility.Story
import com.bradalia.luna.model.workswith.NestStructure
import com.bradalia.luna.network.http.AugustAPIClient
import com.bradalia.luna.network.http.AugustAPIClientWrapper
import com.bradalia.luna.utils.AuResult
import com.bradalia.luna.utils.AugustUtils
import com.tallevo.model.data.RemoveUserResponse
import com.google.gson.JsonArray
import com.raizlabs.android.dbflow.config.FlowManager
import com.raizlabs.android.dbflow.sql.language.Delete
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.raizlabs.android.dbflow.sql.language.Select
import com.raizlabs.android.dbflow.structure.database.transaction.FastStoreModelTransaction

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.functions.Function
import io.reactivex.internal.functions.Functions
import io.reactivex.schedulers.Schedulers

import java.io.ByteArrayOutputStream
import java.util.TreeSet

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.joda.time.Instant
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class HouseRepository {

    /**
     * Both query helpers start from this one instance, created on first use.
     */
    private val select: Select by lazy { SQLite.select() }
    val apiClient: AugustAPIClientWrapper = AugustAPIClientWrapper(AugustUtils.getAugustAPI())

    /**
     * querySingle gives null when no row has this houseID, which houseFromDB turns into a null
     * House.
     */
    private fun houseData(houseID: String) =
        select.from(HouseData::class.java)
            .where(HouseData_Table.houseID.eq(houseID))
            .querySingle()

    private fun housesDataFromDB(): List<HouseData> = select.from(HouseData::class.java).queryList()

    /**
     * Saves on the calling thread, so createHouse has stored the row locally before it returns its
     * response.
     */
    private fun writeToDBSync(house: House) {
        HouseData(house).syncSave()
    }

    fun associateNestStructure(
        house: House,
        structure: NestStructure
    ): Single<Boolean> {
        // The new structure is set on the house only after the server accepts it, then the
        // temperature is fetched. The result is true only if both calls succeed, and an error from
        // either ends the Single.
        return AugustAPIClient.associateNestStructure(house, structure)
            .doOnSuccess { house.nestStructure = House.NestStruct(structure) }
            .flatMap { nestTemperature(house) }
            .map { true }
    }

    suspend fun createHouse(firstName: String): AuResult<CreateHouseResponse> {
        // Only a Success is stored locally; a Failure is returned unchanged with nothing written.
        val response = apiClient.createHouse(hashMapOf(HOUSE_NAME to firstName))
        if (response is AuResult.Success) {
            writeToDBSync(House(response.value))
        }
        return response
    }

    fun dissociateNestStructure(house: House): Single<Boolean> {
        // nestStructure is cleared only after the server confirms the dissociation, so a failed
        // call leaves the house unchanged.
        return if (!house.hasNestEnabled()) {
            Single.error(IllegalStateException("House does not have an associated Nest Structure"))
        } else {
            AugustAPIClient.dissociateNestStructure(house)
                .map {
                    house.nestStructure = null
                    true
                }
        }
    }

    /**
     * The LiveData gets exactly one value, Success or Failure, through postValue. An exception
     * from getHouses is reported as a Failure instead of being thrown to the caller.
     */
    suspend fun getHouses(): LiveData<AuResult<JsonArray>> = withContext(Dispatchers.IO) {

        val data = MutableLiveData<AuResult<JsonArray>>()

        try {
            val houses = apiClient.getHouses()
            data.postValue(AuResult.Success(houses))
        } catch (e: Exception) {
            data.postValue(AuResult.Failure(e))
        }
        return@withContext data
    }

    fun homeAwayStatus(house: House): Single<String> {
        return if (!house.hasNestEnabled()) {
            Single.error(IllegalStateException("No Nest Structure Associated with $house"))
        } else {
            AugustAPIClient.getHomeAwayStatus(house)
        }
    }

    /**
     * A null id and an id with no stored row both give null.
     */
    fun houseFromDB(houseID: String?): House? {
        if (houseID == null) {
            return null
        } else {
            val houseData = houseData(houseID)
            return if (houseData == null) {
                null
            } else {
                House(houseData)
            }
        }
    }

    fun housesFromDB(): List<House> {
        return housesDataFromDB().map { House(it) }
    }

    fun nestTemperature(house: House): Single<House> =
        AugustAPIClient.getHouseTemperatureRx(house)
            .map { temperature ->
                house.setNestTemperature(temperature)
                return@map house
            }

    /**
     * An empty list returns an empty map without subscribing to anything. Otherwise at most three
     * refreshes run at once, and errors are delayed until the others finish. Results are keyed by
     * device ID, and a later result with the same ID replaces an earlier one. For example, with
     * five devices, three start at once and the fourth starts only when one of them completes.
     */
    fun <T : AugDevice> refreshDeviceInfo(
        devices: List<T>,
        updateObservableFactory: Function<T, Single<T>>
    ): Single<Map<String, T>> {
        return if (devices.isEmpty()) {
            Single.just(emptyMap())
        } else {
            Flowable.fromIterable(devices)
                .flatMapSingle(updateObservableFactory, true, 3)
                .toMap(AugDevice::getID, Functions.identity()) { HashMap(devices.size) }
        }
    }

    fun refreshHouseData(houseId: String): Single<Boolean> {
        return DatabaseSyncService.performHouseSync(houseId)
    }

    suspend fun removeUserFromHouse(userId: String, houseId: String): AuResult<RemoveUserResponse> {
        val response = apiClient.removeUserFromHouse(userId, houseId)
        // The response is returned unchanged in both branches; a failure is also logged.
        when (response) {
            is AuResult.Success -> refreshHouseData(houseId)
            is AuResult.Failure -> LOG.warn("Remove user failed", response.error)
        }
        return response
    }

    fun setHomeAwayStatus(
        house: House,
        status: String
    ): Single<Boolean> {
        // Uses the same Nest guard as homeAwayStatus before any request is sent.
        return if (!house.hasNestEnabled()) {
            Single.error(IllegalStateException("No Nest Structure Associated with $house"))
        } else {
            AugustAPIClient.setHomeAwayStatus(house, status)
        }
    }

    fun setHouseName(
        house: House,
        name: String
    ): Single<House> {
        // The local name changes only after the server accepts the update.
        return AugustAPIClient.updateHouseInfo(house, name)
            .map {
                house.name = name
                return@map house
            }
    }

    fun stories(
        house: House,
        count: Int,
        beforeTime: Long
    ): Single<List<Story>> {
        // A beforeTime of zero is treated as the first page, and any other value pages further
        // back in time.
        return AugustAPIClient.getHouseActivity(house, count, beforeTime)
            .doOnSuccess {
                // Loading the first page replaces the cached stories and events
                if (beforeTime == 0L) {
                    Delete.table(StoryData::class.java)
                    Delete.table(EventData::class.java)
                }
            }
            .map { array ->
                val events: MutableList<Event> = ArrayList(array.size())
                val eventDataBatch: MutableList<EventData> = ArrayList(array.size())
                // Elements that are not JSON objects are logged and skipped. Objects for which
                // Event.create returns null are dropped without a log line.
                array.forEach { dataElement ->
                    if (dataElement.isJsonObject) {
                        val event: Event? = Event.create(dataElement.asJsonObject, house.houseID)
                        if (event != null) {
                            events.add(event)
                            eventDataBatch.add(EventData(event, house.houseID))
                        }
                    } else {
                        LOG.warn("Could not parse event {} into a JsonObject", dataElement)
                    }
                }

                // The parsed events are written in one synchronous batch transaction inside the
                // map step.
                DatabaseSyncService.executeSync(
                    FlowManager.getDatabase(ModelDatabase::class.java),
                    FastStoreModelTransaction.saveBuilder(
                        FlowManager.getModelAdapter(
                            EventData::class.java
                        )
                    ).addAll(eventDataBatch).build()
                )

                return@map events
            }
            .zipWith(Single.fromCallable { Event.eventsForHouse(house.houseID, 100) }) { network, db ->
                val events = TreeSet<Event>(Comparator { lhs, rhs ->
                    lhs.dateTime.compareTo(rhs.dateTime) * -1
                })
                // Network events are added first, so when a cached event has the same dateTime,
                // the network copy is kept. For example, two events at 10:00 leave only the
                // fetched one.
                events.addAll(network)
                events.addAll(db)
                return@zipWith ArrayList(events)
            }.map { orderedEvents -> Story.createStoryList(orderedEvents) }
            .flatMap { stories ->
                Completable.fromAction {
                    // Instant millis and System.currentTimeMillis are both epoch milliseconds, so
                    // their difference gives the elapsed write time.
                    val startTime = Instant.now().millis

                    val storyDataList: MutableList<StoryData> = ArrayList(stories.size)
                    val dateBreakEvents: MutableList<EventData> = ArrayList()
                    stories.forEach { story ->
                        storyDataList.add(StoryData(story, house.houseID))
                        // A date-break story must hold a DateBreakEvent as its first event, or the
                        // cast throws. That event gets the houseID and is saved with the other
                        // events.
                        if (story.isDateBreak) {
                            val dateBreak = story.events[0]
                            (dateBreak as Event.DateBreakEvent).houseID = house.houseID
                            dateBreakEvents.add(EventData(story.events[0], house.houseID))
                        }
                    }
                    // Stories and date-break events are saved in two separate synchronous
                    // transactions, stories first. The Completable then yields the same story
                    // list.
                    val storyTransaction = FastStoreModelTransaction.saveBuilder(
                        FlowManager.getModelAdapter(StoryData::class.java)
                    ).addAll(storyDataList).build()

                    DatabaseSyncService.executeSync(
                        FlowManager.getDatabase(ModelDatabase::class.java),
                        storyTransaction
                    )

                    val eventTransaction = FastStoreModelTransaction.saveBuilder(
                        FlowManager.getModelAdapter(EventData::class.java)
                    ).addAll(dateBreakEvents).build()

                    DatabaseSyncService.executeSync(
                        FlowManager.getDatabase(ModelDatabase::class.java),
                        eventTransaction
                    )

                    LOG.debug(
                        "Write new stories ({}) Time: {}",
                        stories.size,
                        System.currentTimeMillis() - startTime
                    )
                }.andThen(Single.defer { Single.just(stories) })
            }.subscribeOn(Schedulers.io())
    }

    suspend fun uploadHouseImage(
        houseId: String,
        image: Bitmap
    ): AuResult<SimpleMessageResponse> =

        ByteArrayOutputStream().use {
            // The image is compressed to JPEG at IMAGE_QUALITY into memory, and use closes the
            // stream after the upload returns.
            image.compress(Bitmap.CompressFormat.JPEG, IMAGE_QUALITY, it)
            val imageBytes = it.toByteArray()
            apiClient.uploadHouseImage(houseId, imageBytes)

        }

    /**
     * Uses save() instead of syncSave(), unlike the private write used by createHouse.
     */
    fun writeToDBAsync(house: House) {
        HouseData(house).save()
    }

    companion object {

        /**
         * Request map key that carries the name passed to createHouse.
         */
        private const val HOUSE_NAME = "HouseName"
        /**
         * JPEG quality from 0 to 100 used by uploadHouseImage.
         */
        private const val IMAGE_QUALITY = 75
        val LOG: Logger = LoggerFactory.getLogger(HouseRepository::class.qualifiedName)
    }
}
