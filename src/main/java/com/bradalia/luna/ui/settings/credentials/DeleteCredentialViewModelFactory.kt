/*
 * Builds DeleteCredentialViewModel instances from the lock, user, credential and fingerprint
 * values given to its constructor, plus two repositories that are injected into fields. Injection
 * runs in the init block, so both repositories are set before create can be called. create always
 * hands the view model Dispatchers.IO as its dispatcher.
 */
package com.bradalia.luna.ui.settings.credentials

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bradalia.luna.Injector
import com.bradalia.luna.model.credential.CredentialType
import com.bradalia.luna.model.repository.CredentialRepository
import com.bradalia.luna.model.repository.LockRepository
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers

class DeleteCredentialViewModelFactory(
    private val mApplication: Application,
    val lockId: String,
    private val managedUser: String,
    private val credentialId: String? = null,
    private val fingerprintName: String,
    val credentialType: CredentialType
) : ViewModelProvider.Factory {
    @Inject
    lateinit var credentialRepository: CredentialRepository

    @Inject
    lateinit var lockRepository: LockRepository

    /**
     * Field injection has to run here. create reads the lateinit repositories, and would throw
     * UninitializedPropertyAccessException if they were not yet set.
     */
    init {
        Injector.get()
            .inject(this)
    }
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return DeleteCredentialViewModel(
            mApplication,
            lockId,
            managedUser,
            credentialId,
            fingerprintName,
            credentialType,
            Dispatchers.IO,
            lockRepository,
            credentialRepository
        ) as T
    }
}
