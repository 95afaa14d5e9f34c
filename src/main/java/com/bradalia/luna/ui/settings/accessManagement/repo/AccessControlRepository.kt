/*
 * Gives the access-management screens one class of suspend calls for credential slots,
 * multi-credential lists, managed and invited users' devices, renaming and user info. Each method
 * forwards its arguments unchanged to the matching AugustAPIClientWrapper call and returns that
 * call's result as it is. The repository adds no caching, retries or state of its own beyond the
 * client it is built with.
 */
package com.bradalia.luna.ui.settings.accessManagement.repo

import com.bradalia.luna.model.User
import com.bradalia.luna.model.accessv2.FingerprintListResponse
import com.bradalia.luna.model.accessv2.ModifyUserNameRequest
import com.bradalia.luna.model.accessv2.RenameFingerprintRequest
import com.bradalia.luna.model.credential.CreateUserSlotResponse
import com.bradalia.luna.model.credential.CredentialType
import com.bradalia.luna.network.http.AugustAPIClientWrapper
import com.bradalia.luna.utils.AuResult
import com.bradalia.sdk.ecosystem.model.accessv2.ManagedUserDevices
import com.tallevo.network.ApiResponse

class AccessControlRepository(private val mApiClient: AugustAPIClientWrapper) {

    /**
     * supportMultiCredential is handed through to the slot check, so one lock and user can be
     * asked about a slot for either a single-credential or a multi-credential lock.
     */
    suspend fun checkSlotForCredential(
        lockId: String,
        userId: String,
        type: CredentialType,
        supportMultiCredential: Boolean
    ): AuResult<CreateUserSlotResponse> =
        mApiClient.checkCredentialSlotForUser(lockId, userId, type, supportMultiCredential)

    /**
     * Despite the generic name, this calls the fingerprint list endpoint and passes credentialType
     * through as a plain string rather than a CredentialType.
     */
    suspend fun getMultiCredentialList(
        lockId: String,
        userId: String,
        credentialType: String
    ): AuResult<FingerprintListResponse> =
        mApiClient.getFingerprintList(lockId, userId, credentialType)

    suspend fun getUserAccessibleDevices(
        houseId: String,
        managedUserId: String
    ): AuResult<ManagedUserDevices> =
        mApiClient.getManagedUserDevices(houseId, managedUserId)

    /**
     * Invited users are queried as a list of ids in a single call, unlike managed users, who are
     * looked up one id at a time.
     */
    suspend fun getInvitedUserAccessibleDevices(
        houseId: String,
        invitedUserIds: List<String>
    ): AuResult<ManagedUserDevices> =
        mApiClient.getInvitedUserDevices(houseId, invitedUserIds)

    suspend fun modifyUserName(
        userId: String,
        modifyUserNameRequest: ModifyUserNameRequest
    ): AuResult<Unit> =
        mApiClient.setUnverifiedUserNameSuspend(userId, modifyUserNameRequest)

    suspend fun renameFingerprint(
        lockId: String,
        otherUserId: String,
        renameFingerprintRequest: RenameFingerprintRequest
    ): AuResult<Unit> =
        mApiClient.renameFingerprintSuspend(lockId, otherUserId, renameFingerprintRequest)

    /**
     * This is the only method returning ApiResponse rather than AuResult, so callers must unwrap
     * its result differently from the other calls.
     */
    suspend fun getUserInfo(
        userId: String
    ): ApiResponse<User.UserInfo> =
        mApiClient.getUserInfo(userId)

}
