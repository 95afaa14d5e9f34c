/*
 * Backs the new-device picker screen by loading picker data from the repository on the injected IO
 * dispatcher and exposing results as LiveData wrapped in AuResult. The fetched device list is
 * cached in deviceList, so later calls answer at once without refetching. preloadDeviceImages asks
 * Glide for a thumbnail and a full image per device, counts every finished request, failed or not,
 * and reports completion through one shared LiveData. Text-only picker data fills map, which the
 * single-device lookup and the title and subtitle setters read, so getTextOnlyDevicePicker must
 * succeed before they return anything useful.
 */
package com.bradalia.luna.ui.firstRun.onboarding.newDevicePicker

import android.graphics.Bitmap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.Luna
import com.bradalia.luna.model.devicePicker.DevicePickerDataModel
import com.bradalia.luna.model.devicePicker.DevicePickerDevice
import com.bradalia.luna.ui.firstRun.onboarding.OnboardingType
import com.bradalia.luna.utils.AuResult
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class OnboardNewDeviceViewModel(
    private val repository: OnboardNewDeviceRepository,
    private val ioDispatcher: CoroutineDispatcher) : ViewModel() {
    /**
     * Cached list; while empty, getDevicePickerData fetches from the repository again.
     */
    private var deviceList = arrayListOf<DevicePickerDevice>()

    /**
     * Set once a preload run has heard back from every request, so later preload calls post true
     * at once without starting any requests.
     */
    private var imagesLoaded = false

    /**
     * The same instance is returned by every preloadDeviceImages call, so all observers see one
     * completion signal.
     */
    private val imagesLoadedState = MutableLiveData<Boolean>()

    /**
     * Counts finished Glide requests, successes and failures alike; reset at the start of each
     * preload call.
     */
    private var loadedImageCount = 0

    // Each device preloads a thumbnail and a full image.
    private val imagesPerDevice = 2
    /**
     * Keyed by device ID and filled only by a successful getTextOnlyDevicePicker.
     */
    val map: MutableMap<String, DevicePickerDataModel> = mutableMapOf()

    var appBarTitle = MutableLiveData<String>()

    var devicePickerHeader = MutableLiveData<String>()

    /**
     * Returns a new LiveData on each call: it is posted at once from the cache, or later when the
     * background fetch ends.
     */
    fun getDevicePickerData(): LiveData<AuResult<ArrayList<DevicePickerDevice>>> {
        val deviceListLiveData = MutableLiveData<AuResult<ArrayList<DevicePickerDevice>>>()
        // A fetched empty list leaves the cache empty, so the next call fetches again.
        if (deviceList.isNotEmpty()) {
            deviceListLiveData.postValue(AuResult.Success(deviceList))
        } else {
            viewModelScope.launch {
                withContext(ioDispatcher) {
                    try {
                        // Any exception here, including the one the non-null assertion throws on a
                        // null result, is turned into a Failure below.
                        val effectiveScanDevices = repository.fetchDevicePickerData()!!.devices
                            deviceListLiveData.postValue(AuResult.Success(effectiveScanDevices))
                            deviceList = effectiveScanDevices
                    } catch (ex: Exception) {
                        deviceListLiveData.postValue(AuResult.Failure(ex))
                    }
                }
            }
        }
        return deviceListLiveData
    }

    fun preloadDeviceImages(deviceArrayList: List<DevicePickerDevice>): MutableLiveData<Boolean> {
        viewModelScope.launch {
            loadedImageCount = 0
            if (imagesLoaded) {
                // Already preloaded, so no requests start and the counter reset above has no
                // effect.
                imagesLoadedState.value = true
            } else {
                // Two requests start per device, matching imagesPerDevice in the completion check.
                deviceArrayList.forEachToPreloadImages { imageUrl, thumbnailUrl ->
                    Glide.with(Luna.getApp()).asBitmap()
                        .listener(object : RequestListener<Bitmap> {
                            override fun onLoadFailed(
                                e: GlideException?,
                                model: Any,
                                target: Target<Bitmap>,
                                isFirstResource: Boolean,
                            ): Boolean {
                                // Failures also count, so one broken URL still lets the count
                                // reach its total.
                                ++loadedImageCount
                                checkPreloadComplete(deviceArrayList)
                                // Returning false leaves Glide to carry on with its normal
                                // handling of the result.
                                return false
                            }

                            override fun onResourceReady(
                                resource: Bitmap?,
                                model: Any,
                                target: Target<Bitmap>,
                                dataSource: DataSource,
                                isFirstResource: Boolean,
                            ): Boolean {
                                ++loadedImageCount
                                checkPreloadComplete(deviceArrayList)
                                return false
                            }
                        })
                        .load(thumbnailUrl)
                        .preload(50, 50)
                    Glide.with(Luna.getApp())
                        .asBitmap()
                        .load(imageUrl)
                        .listener(object : RequestListener<Bitmap> {
                            override fun onLoadFailed(
                                e: GlideException?,
                                model: Any,
                                target: Target<Bitmap>,
                                isFirstResource: Boolean,
                            ): Boolean {
                                ++loadedImageCount
                                checkPreloadComplete(deviceArrayList)
                                return false
                            }

                            override fun onResourceReady(
                                resource: Bitmap?,
                                model: Any,
                                target: Target<Bitmap>,
                                dataSource: DataSource,
                                isFirstResource: Boolean,
                            ): Boolean {
                                ++loadedImageCount
                                checkPreloadComplete(deviceArrayList)
                                return false
                            }
                        })
                        .preload()
                }
            }
        }
        return imagesLoadedState
    }

    private fun checkPreloadComplete(deviceArrayList: List<DevicePickerDevice>) {
        // With 3 devices, completion comes when the count reaches 6. With an empty list no request
        // starts, so this check never runs and the state is never set.
        if (loadedImageCount == imagesPerDevice * deviceArrayList.size) {
            imagesLoadedState.value = true
            imagesLoaded = true
        }
    }

    /**
     * Reads only from map. A null or unknown ID gives a Failure holding an IllegalStateException,
     * and the returned LiveData already holds its value.
     */
    fun getDevicePickerData(universalDeviceID: String?) : LiveData<AuResult<DevicePickerDataModel>> {
        val effectiveScanDataLiveData = map[universalDeviceID]?.let {
           MutableLiveData<AuResult<DevicePickerDataModel>>(AuResult.Success(it))
       } ?: MutableLiveData<AuResult<DevicePickerDataModel>>(AuResult.Failure(
           IllegalStateException()
       ))
       return effectiveScanDataLiveData
   }

    fun getTextOnlyDevicePicker(): LiveData<AuResult<Map<String, DevicePickerDataModel>>> {
        val textOnlyDevicePicker = MutableLiveData<AuResult<Map<String, DevicePickerDataModel>>>()
        viewModelScope.launch {
            withContext(ioDispatcher) {
                try {
                    val effectiveScanDevices = repository.fetchTextOnlyDevicePickerData()
                    if (effectiveScanDevices is AuResult.Success) {
                        // The map is only replaced on Success, so a failed fetch keeps the earlier
                        // entries.
                        map.clear()
                        map.putAll(effectiveScanDevices.value)
                    }
                    // The repository result is posted as it is, whether it is a Success or a
                    // Failure.
                    textOnlyDevicePicker.postValue(effectiveScanDevices)
                } catch (ex: Exception) {
                    textOnlyDevicePicker.postValue(AuResult.Failure(ex))
                }
            }
        }
        return textOnlyDevicePicker
    }

    fun setDevicePickerTitle(deviceUDID: String?) {
        // An unknown ID sets the title to null.
        appBarTitle.value = map[deviceUDID]?.title
    }

    fun setDevicePickerSubTitle(deviceUDID: String?) {
        // Like the title, this reads map and is null for an unknown ID.
        devicePickerHeader.value = map[deviceUDID]?.subtitle
    }

    /**
     * Compares the ID with SetupUDIDType strings. Enum entries not listed here, and a null ID,
     * fall through to NEW_DEVICE_LOCKS.
     */
    fun getOnboardingType(
        universalDeviceID: String?, deviceSetupType: String?): Int {
        return when (universalDeviceID) {
            SetupUDIDType.MARS1.str -> OnboardingType.NEW_DEVICE_DBC_1ST_GEN
            SetupUDIDType.MARS2.str -> OnboardingType.NEW_DEVICE_DBC_2ND_GEN
            SetupUDIDType.HYDRA.str -> OnboardingType.NEW_DEVICE_DBC_3RD_GEN
            SetupUDIDType.MERCURY.str -> OnboardingType.NEW_DEVICE_MERCURY
            SetupUDIDType.NIX.str -> OnboardingType.NEW_DEVICE__NIX
            SetupUDIDType.VENUS.str -> OnboardingType.NEW_DEVICE_VENUS
            SetupUDIDType.EMTEKDEVPICKERV2.str -> {
                // Kotlin's nullable equals returns false on a null deviceSetupType, so null takes
                // the else branch.
                if (deviceSetupType.equals("emtekRadioModule")) {
                    OnboardingType.NEW_DEVICE_ASL_UNITY_EMTEK
                } else {
                    OnboardingType.NEW_DEVICE_ASL_YALE
                }
            }
            else -> OnboardingType.NEW_DEVICE_LOCKS
        }
    }

    companion object
}

/**
 * Destructures each device and takes its fourth and fifth components as the image and thumbnail
 * URLs, passing both on even when they are null.
 */
private inline fun List<DevicePickerDevice>.forEachToPreloadImages(
    block: (String?, String?) -> Unit) {
    forEach {
         val (_, _, _, imageUrl, thumbnailUrl) = it
         block(imageUrl, thumbnailUrl)
     }
}
