package com.bradalia.luna.network.http

import com.bradalia.luna.constants.GsonSingleton
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.bridge.RemoteLockStatus
import com.bradalia.luna.model.credential.schedule.ScheduleCredential
import com.bradalia.luna.model.devicePicker.DevicePickerDataModel
import com.bradalia.luna.model.entrycode.EntryCodeState
import com.bradalia.luna.model.messagebox.Message
import com.bradalia.luna.model.setupv2.SerialNumberByLockIdResponse
import com.bradalia.luna.orchestra.mvp.model.intf.AccessRequest
import com.bradalia.luna.ui.main.cooperation.model.AppAbilitiesResponse
import com.bradalia.luna.utils.AuResult
import com.tallevo.Logger
import com.tallevo.network.ApiEmptyResponse
import com.tallevo.network.ApiErrorResponse
import com.tallevo.network.ApiResponse
import com.tallevo.network.ApiSuccessResponse
import com.tallevo.util.orDefault
import com.google.gson.JsonObject
import java.io.IOException
import java.util.Locale
import retrofit2.HttpException

// Wraps AugustAPI calls and turns their responses into results for the app.
class AugustAPIClientWrapper {

    companion object {
        /**
         * Must be assigned before the error path in getPerUserScheduleByLock runs.
         */
        lateinit var logger: Logger
    }

    /**
     * Must be assigned before any call here.
     */
    lateinit var api: AugustAPI

    @Suppress("ThrowsCount")
    suspend fun getMessage(messageId: String?): AuResult<Message> {
        return when (val apiRes = ApiResponse.create {
            api.getMessage(messageId)
        }) {
            is ApiSuccessResponse -> {
                AuResult.Success(apiRes.body)
            }
            is ApiErrorResponse -> {
                AuResult.Failure(Error(apiRes.error).orDefault("call api error - get message"))
            }
            is ApiEmptyResponse -> {
                AuResult.Failure(Error("call api empty - get message"))
            }
        }
    }

    /**
     * Returns the raw response, so the caller must handle the success, error and empty cases.
     */
    suspend fun getMyAppAbilities(appID: String): ApiResponse<AppAbilitiesResponse> {
        return ApiResponse.create {
            api.getMyAppAbilities(appID)
        }
    }

    @Throws(HttpException::class, IOException::class)
    suspend fun getMyApps(): List<AugustAPIClient.MyAppsResponse> {
        return api.getMyAppsSuspended()
    }

    @Throws(HttpException::class, IOException::class)
    suspend fun getOrchestraAccessRequests(): List<AccessRequest> {
        return api.getOrchestraAccessRequestsSuspended()
    }

    suspend fun getPerUserScheduleByLock(lockId:String):AuResult<Map<EntryCodeState, List<ScheduleCredential>>>{

        try {
            val response = api.getPerUserScheduleSettingsCoroutine(lockId)
            val body = response.body()
            // A successful response with no body counts as success with an empty map, not as a
            // failure.
            return if (response.isSuccessful){
                if(body != null){
                    AuResult.Success(body)
                }else{
                    AuResult.Success(emptyMap())
                }
            } else{
                AuResult.Failure(Exception("get credentials by lock for user got error "))
            }
        }catch (e: Exception){
            logger.error("exception",e)

            return AuResult.Failure(Exception("call create unverified user api error "))
        }
    }

    @Throws(HttpException::class, IOException::class)
    suspend fun getQuestionnaire(questionnaireID:String) :JsonObject{
        return api.getQuestionnaire(questionnaireID)
    }

    suspend fun getRemoteLockStatus(lock: Lock): AuResult<RemoteLockStatus>{

        return when (val apiRes = ApiResponse.create {
            api.getRemoteLockStatusSuspend(lock.id)
        }) {
            is ApiSuccessResponse -> {
                // The status is paired with the lock's bridge id so callers know which bridge it
                // describes.
                AuResult.Success(RemoteLockStatus(lock.bridge.id, apiRes.body))
            }
            is ApiErrorResponse -> {
                AuResult.Failure (Error(apiRes.error).orDefault("call api error - check bridge online error"))
            }
            is ApiEmptyResponse -> {
                AuResult.Failure(Error("call api empty - check bridge online error"))
            }
        }
    }

    suspend fun getSerialNumberByLockId(lockId:List<String>):AuResult<List<SerialNumberByLockIdResponse>>{
        return when (val apiRes = ApiResponse.create {
            api.getSerialNumberByLockIds(lockId)
        }) {
            is ApiSuccessResponse -> {
                AuResult.Success(apiRes.body)
            }
            is ApiErrorResponse -> {
                AuResult.Failure( Error(apiRes.error).orDefault("call api error - get serial number by lockId"))
            }
            is ApiEmptyResponse -> {
                AuResult.Failure(Error("call api empty - get serial number by lockId"))
            }
        }
    }

    /**
     * Only a non-successful response or a null body becomes a Failure; network and parsing errors
     * still throw to the caller.
     */
    @Throws(HttpException::class, IOException::class)
    suspend fun getTextOnlyDevicePicker():AuResult<Map<String,DevicePickerDataModel>>{
        // The device's default locale is sent as a language tag such as "en-US".
        val response = api.getTextOnlyDevicePicker2(Locale.getDefault().toLanguageTag())
        if (response.isSuccessful && response.body() != null) {
            // LinkedHashMap keeps insertion order, so the result lists devices in the same order
            // as the entries in the response body.
            val map = LinkedHashMap<String,DevicePickerDataModel>()
            response.body()?.entrySet()?.forEach {
                // Each entry is parsed on its own with the shared Gson instance; a malformed value
                // throws out of this method instead of becoming a Failure.
                map[it.key] = GsonSingleton.get().fromJson(it.value, DevicePickerDataModel::class.java)
            }
            return  AuResult.Success(map)
        }else{
            return AuResult.Failure(Error("error"))
        }
    }

}
