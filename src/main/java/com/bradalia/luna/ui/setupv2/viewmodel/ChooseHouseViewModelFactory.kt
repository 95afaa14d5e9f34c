/*
 * Builds ChooseHouseViewModel with an injected HouseRepository and the IO dispatcher.
 */
package com.bradalia.luna.ui.setupv2.viewmodel

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.bradalia.luna.Injector
import com.bradalia.luna.model.repository.HouseRepository

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers

class ChooseHouseViewModelFactory(private val application: Application) : ViewModelProvider.Factory {

    @Inject lateinit var houseRepository: HouseRepository

    /**
     * Injection runs here, so houseRepository is set before create can be called.
     */
    init {
        Injector.get().inject(this)
    }

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return ChooseHouseViewModel(Dispatchers.IO, houseRepository, mApplication = application) as T
    }
}
