/*
 * Exposes the repository's privacy-policy answer flow to the UI as LiveData held by a ViewModel.
 */
package com.bradalia.luna.system.datastore

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData

class DataStoreViewModel(
    val dataStoreRepository: DataStoreRepository
) :ViewModel() {

    /**
     * The flow is collected only while this LiveData has active observers.
     */
    val privatePolicyAnswerUIState: LiveData<Boolean> = dataStoreRepository.getPrivatePolicyAnswer.asLiveData()

}
