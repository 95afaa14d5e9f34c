/*
 * Serves one house, keyed by houseId, to the UI as LiveData of Resource states. The first read of
 * houseLiveData starts loadHouse. loadHouse reads the cached house from the database, and
 * syncHouse then compares it with the network copy. A database sync runs only when the two differ.
 * reloadHouse reads the database alone, and resyncHouse repeats the full load. Both skip while the
 * value still equals the initial loading state, and every result reaches observers through
 * postHouseResource.
 */
package com.bradalia.luna.ui.main.house

import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.Injector
import com.bradalia.luna.Luna
import com.bradalia.luna.commons.model.AugDeviceType
import com.bradalia.luna.database.DatabaseSyncService
import com.bradalia.luna.model.House
import com.bradalia.luna.model.capability.CapabilitiesInput
import com.bradalia.luna.model.capability.LockCapabilities
import com.bradalia.luna.model.livedata.Resource
import com.bradalia.luna.model.repository.HouseRepository
import com.bradalia.luna.model.repository.LockRepository
import com.bradalia.luna.model.repository.capabilities.LockCapabilitiesRepository
import com.bradalia.luna.network.http.AugustAPIClient
import com.bradalia.luna.network.http.AugustAPIClientWrapper
import com.bradalia.luna.utils.AuResult
import com.bradalia.luna.utils.AugustUtils
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import retrofit2.HttpException

class HouseViewModel(private val houseId: kotlin.String) : ViewModel() {

  @Inject lateinit var houseRepository: HouseRepository
  @Inject lateinit var lockRepository: LockRepository
  @Inject lateinit var lockCapabilitiesRepository: LockCapabilitiesRepository

  /**
   * Fills the lateinit repositories. This must run before the lazy house LiveData is first read,
   * because its loader uses them.
   */
  init {
    Injector.get().inject(this)
  }

  /**
   * Created on the first read of houseLiveData or houseLiveDataMutable. It starts as loading with
   * no data, and loadHouse, which launches its own IO coroutine, later posts the outcome.
   */
  private val houseLiveDataLazy by lazy {
    MutableLiveData<Resource<House>>(Resource.loading(null, null)).apply {
      viewModelScope.async(Dispatchers.IO) { loadHouse() }
    }
  }

  /**
   * Runs after a database sync. It rereads the house, attaches locally stored capabilities to each
   * lock and writes each lock back before posting success. A null house still posts success with
   * null data.
   */
  private fun refreshHouseFromDb(): House? {
    val house = houseRepository.houseFromDB(houseId)
    house?.let {
      for (lock in house.houseLocks()) {
        lock.apply {
          capabilities =
            lockCapabilitiesRepository.local.getDeviceCapabilities(lock.id) as LockCapabilities?
        }
        lockRepository.updateLockInfo(lock).blockingGet()
      }
    }

    val houseResource = Resource.success(house)
    postHouseResource(houseResource)
    return house
  }

  val houseLiveData: LiveData<Resource<House>>
    get() = houseLiveDataMutable

  private val houseLiveDataMutable: MutableLiveData<Resource<House>>
    get() = houseLiveDataLazy

  private val appVersionLiveDataLazy by lazy {
    MutableLiveData<AugustAPIClient.AppVersionIsOk?>().also {
      viewModelScope.launch(Dispatchers.IO) {
        // Only a Success result is posted; any other result leaves the value null.
        when (val isOk = AugustAPIClientWrapper(AugustUtils.getAugustAPI()).isAppVersionOk()) {
          is AuResult.Success -> appVersionLiveDataMutable.postValue(isOk.value)
          else -> Unit
        }
      }
    }
  }

  val isAppVersionOkLiveData: MutableLiveData<AugustAPIClient.AppVersionIsOk?>
    get() = appVersionLiveDataMutable

  private val appVersionLiveDataMutable: MutableLiveData<AugustAPIClient.AppVersionIsOk?>
    get() = appVersionLiveDataLazy

  /**
   * Reloads local House data from the database, does not update data from network
   */
  fun reloadHouse() {
    val currentValue = houseLiveDataMutable.value
    // Calls made before the first load replaces the initial loading value are ignored.
    if (currentValue == Resource.loading(null, null)) {
      return
    }

    viewModelScope.launch(Dispatchers.IO) {
      val house = houseRepository.houseFromDB(houseId)

      if (house == null) {
        val houseResource = Resource.error<House>("Failed to load House", null)
        postHouseResource(houseResource)
      } else {
        val houseResource = Resource.success(house)
        postHouseResource(houseResource)
      }
    }
  }

  /**
   * Syncs local House data with the cloud, ensures that:
   *
   * - Local House data is as accurate as the latest data received over the network
   */
  fun resyncHouse() {
    val currentValue = houseLiveDataMutable.value
    if (currentValue == Resource.loading(null, null)) {
      return
    }

    loadHouse()
  }

  private fun loadHouse() {
    viewModelScope.launch(Dispatchers.IO) {
      // Fetch the House that is cached locally

      val house = houseRepository.houseFromDB(houseId)

      // If house loading fails, post an error and end early
      if (house == null) {
        val houseResource = Resource.error<House>("Failed to load House", null)
        postHouseResource(houseResource)
      } else {
        syncHouse(house)
      }
    }
  }

  private fun syncHouse(dbHouse: House) {
    try {
      // Blocks the IO thread while fetching the network copy. An HttpException raised here is
      // handled in the catch below.
      val house = AugustAPIClient.getHouseInfo(houseId).blockingGet()

      val locks = house?.houseLocks()

      if (locks != null) {
        for (lock in locks) {
          // Fetches capabilities for each network lock, blocking once per lock, and attaches them
          // to the network copy.
          val capabilities =
            lockCapabilitiesRepository.getAndUpdateDeviceCapabilities(
                CapabilitiesInput(AugDeviceType.LOCK.toQueryString(), lock.id))
              .blockingGet()

          lock.capabilities = capabilities as LockCapabilities?
        }
      }

      // A differing network copy triggers a database sync, whose result refreshHouseFromDb reads
      // back. If the sync or the refresh fails, the cached house is posted as an error.
      if (!dbHouse.deepEquals(house)) {
        DatabaseSyncService.performHouseSync(
            Luna.getApp().applicationContext, houseId) // Prompt dbSync to update House
          .map { refreshHouseFromDb() }
          .subscribe({ }, {
            val houseResource = Resource.error("Failed to update House", dbHouse)
            postHouseResource(houseResource)
          })
      } else {
        // When nothing changed, the cached locks get their locally stored capabilities and are
        // written back before success is posted.
        for (lock in dbHouse.houseLocks()) {
          lock.apply {
            capabilities =
              lockCapabilitiesRepository.local.getDeviceCapabilities(lock.id)
                as LockCapabilities?
          }
          lockRepository.updateLockInfo(lock).blockingGet()
        }

        val houseResource = Resource.success(dbHouse)
        postHouseResource(houseResource)
      }
    } catch (e: Exception) {
      if (e is HttpException) {
        val code = e.code()
        // 401 and 403 post a denied state that still carries the cached house; other codes post an
        // error.
        if (code == 401 || code == 403) {
          // we have been denied access to the house
          val houseResource = Resource.denied("House access denied", dbHouse)
          postHouseResource(houseResource)
        } else {
          val houseResource = Resource.error("Failed to update House", dbHouse)
          postHouseResource(houseResource)
        }
      } else {
        // Any non-HTTP exception, such as a failure in the capability lookups, also posts an error
        // that carries the cached house.
        val houseResource = Resource.error("Failed to update House", dbHouse)
        postHouseResource(houseResource)
      }
    }
  }

  private fun postHouseResource(houseResource: Resource<House>) {
    // IO threads have no looper, so they use postValue, which delivers later on the main thread.
    // On the main thread setValue is used, and the value is visible at once. setValue throws if
    // called off the main thread.
    if (Looper.getMainLooper() != Looper.myLooper()) {
      houseLiveDataMutable.postValue(houseResource)
    } else {
      houseLiveDataMutable.value = houseResource
    }
  }

  class HouseFactory(val id: String) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
      // Builds a HouseViewModel for id whatever modelClass is requested.
      return HouseViewModel(id) as T
    }
  }
}
