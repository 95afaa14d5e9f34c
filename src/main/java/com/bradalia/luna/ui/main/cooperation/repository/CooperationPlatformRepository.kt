/*
 * Turns calls made through AugustAPIClientWrapper into AuResult values for cooperation features:
 * reading and updating an app's voice-unlock ability, and building the partner list. The two
 * ability methods map success, error and empty API responses onto Success or Failure. The list
 * method merges all partners with the user's linked partners and reports any exception as one
 * fixed failure.
 */
package com.bradalia.luna.ui.main.cooperation.repository

import com.bradalia.luna.Injector
import com.bradalia.luna.model.augustaccess.AugustAccessPartner
import com.bradalia.luna.network.http.AugustAPIClientWrapper
import com.bradalia.luna.ui.main.cooperation.model.AppAbilitiesResponse
import com.bradalia.luna.ui.main.cooperation.model.MyAppAbilitiesResponse
import com.bradalia.luna.utils.AuResult
import com.tallevo.network.ApiEmptyResponse
import com.tallevo.network.ApiErrorResponse
import com.tallevo.network.ApiSuccessResponse
import com.tallevo.util.orDefault

class CooperationPlatformRepository constructor (val augustAPIClientWrapper: AugustAPIClientWrapper) {
    init {
        Injector.getBackground().inject(this)
    }

    suspend fun getAppability(appID: String): AuResult<MyAppAbilitiesResponse> {
        // Only the voiceUnlock flag of the returned abilities goes into the result.
        return when (val response = augustAPIClientWrapper.getMyAppAbilities(appID)) {
            is ApiSuccessResponse -> AuResult.Success(MyAppAbilitiesResponse((response.body as AppAbilitiesResponse).abilities.voiceUnlock))
            is ApiErrorResponse -> AuResult.Failure(Error(response.error).orDefault("get app abilities error"))
            is ApiEmptyResponse -> AuResult.Failure(Error("getAppability api empty"))
        }
    }

    suspend fun getCoopertaionList(): AuResult<List<AugustAccessPartner>> {
        return try {
            // Both fetches sit inside the try, so an exception from either yields the same
            // Failure.
            val mutablePartner = augustAPIClientWrapper.getAugustAccessPartners()
            val myPartners = augustAPIClientWrapper.getAugustAccessMyPartners()
            // Mark every partner the user has already linked and remember the link's id
            myPartners.forEach { response ->
                mutablePartner.filter {
                    // A partner matched by two links keeps the id of the last one in myPartners.
                    it.id == response.partnerID
                }.forEach {
                    it.authorized = true
                    // partnerID receives the link's own id, not the partner's id.
                    it.partnerID = response.id
                }
            }
            AuResult.Success(mutablePartner)
        } catch (e: Exception) {
            AuResult.Failure(Error("get cooperationplatform api error"))
        }
    }

    suspend fun updateAppAbilities(appID: String, voiceUnlock: Boolean): AuResult<Boolean> {
        // Any success response gives true, whatever its body holds.
        return when (val response = augustAPIClientWrapper.updateMyAppAbilities(appID, voiceUnlock)) {
            is ApiSuccessResponse -> AuResult.Success(true)
            is ApiErrorResponse -> AuResult.Failure(response.error.orDefault("update app abilities error"))
            is ApiEmptyResponse -> AuResult.Failure(Error("updateAppAbilities api empty"))
        }
    }
}
