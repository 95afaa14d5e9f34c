/*
 * Builds LostPhoneViewModel from the given context, an injected BrandedUrlCreator and the IO
 * dispatcher.
 */
package com.bradalia.luna.viewmodel

import android.content.Context

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.bradalia.luna.Injector
import com.bradalia.luna.dagger.BrandedUrlCreator
import com.bradalia.luna.ui.firstRun.forgotPasswordFlow.viewmodel.LostPhoneViewModel

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers

class LostPhoneViewModelFactory(
    val context: Context
): ViewModelProvider.Factory {

    @Inject
    lateinit var brandedUrlCreator: BrandedUrlCreator

    /**
     * Injection runs in the constructor, so brandedUrlCreator is set before create can read it; if
     * it were left unset, reading the lateinit field would throw.
     */
    init {
        Injector.get().inject(this)
    }

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return LostPhoneViewModel(
            context = context,
            brandedUrlCreator = brandedUrlCreator,
            dispatcher = Dispatchers.IO
        ) as T
    }
}
