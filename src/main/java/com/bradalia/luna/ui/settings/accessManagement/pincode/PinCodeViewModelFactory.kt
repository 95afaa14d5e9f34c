/*
 * Supplies a PinCodeViewModel for one lock, user and pin code type, whose repositories and API
 * client come from dependency injection rather than from the caller. The constructor stores the
 * three identifiers and then asks Injector to fill the @Inject fields, so those fields are ready
 * before any create call. create passes the stored values, the injected dependencies and
 * Dispatchers.IO to the view model.
 */
package com.bradalia.luna.ui.settings.accessManagement.pincode

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bradalia.luna.Injector
import com.bradalia.luna.model.repository.CredentialRepository
import com.bradalia.luna.model.repository.LockPolicyRepository
import com.bradalia.luna.model.repository.LockRepository
import com.bradalia.luna.network.http.AugustAPIClientWrapper
import com.bradalia.luna.ui.settings.accessManagement.model.PinCodeType
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers

class PinCodeViewModelFactory: ViewModelProvider.Factory
{
    constructor(lockId: String, userId: String, pinCodeType: PinCodeType) {
        this.lockId=lockId
        this.userId=userId
        this.pinCodeType = pinCodeType
        // Filling the lateinit fields here is what makes create work, because reading any of them
        // before injection throws UninitializedPropertyAccessException.
        Injector.get().inject(this)
    }

    private val lockId: String
    private val userId: String
    private val pinCodeType: PinCodeType

    @Inject
    lateinit var lockPolicyRepository: LockPolicyRepository

    @Inject
    lateinit var credentialRepository: CredentialRepository

    @Inject
    lateinit var apiClient: AugustAPIClientWrapper

    @Inject
    lateinit var lockRepository: LockRepository

    // The result is always a PinCodeViewModel whatever modelClass asks for, unchecked-cast to T,
    // so callers must request PinCodeViewModel or face a ClassCastException at the call site.
    override fun <T : ViewModel>create(modelClass: Class<T>)=
        @Suppress("UNCHECKED_CAST")
        PinCodeViewModel (
            lockId,
            userId,
            pinCodeType,
            lockRepository,
            credentialRepository,
            apiClient,
            Dispatchers.IO) as T
}
