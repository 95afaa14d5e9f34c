/*
 * Loads the list of cooperation partners on request. getCooperationPlatformList runs the
 * repository call on the injected dispatcher and posts the raw AuResult, so observers of
 * getCooperationlist handle success and failure themselves.
 */
package com.bradalia.luna.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.bradalia.luna.model.augustaccess.AugustAccessPartner
import com.bradalia.luna.ui.main.cooperation.repository.CooperationPlatformRepository
import com.bradalia.luna.utils.AuResult

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch

import org.slf4j.Logger
import org.slf4j.LoggerFactory

class CooperationPlatformListViewModel(val cooperationPlatformRepository: CooperationPlatformRepository,
                                       val dispatcher: CoroutineDispatcher) : ViewModel() {

    companion object {
        private val logger: Logger = LoggerFactory.getLogger(CooperationPlatformListViewModel::class.java.simpleName)
    }

    var cooperationlist = MutableLiveData<AuResult<List<AugustAccessPartner>>>()
    val getCooperationlist: LiveData<AuResult<List<AugustAccessPartner>>> get() = cooperationlist

    /**
     * Nothing is fetched until this is called. Each call launches a separate fetch, and its posted
     * result replaces whatever value the LiveData held before.
     */
    fun getCooperationPlatformList() {
        viewModelScope.launch(dispatcher) {
            val result = cooperationPlatformRepository.getCoopertaionList()
            cooperationlist.postValue(result)
        }
    }
}
