/*
 * Builds UserSignupViewModel with a fresh WeChat SDK API handle for the given context and an
 * injected ThirdPartyRepository.
 */
package com.bradalia.luna.viewmodel

import android.content.Context

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.bradalia.luna.Injector
import com.bradalia.luna.ui.settings.user.userSettings.thirdparty.repository.ThirdPartyRepository
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import javax.inject.Inject

class UserSignupViewModelFactory(
    val context: Context
) : ViewModelProvider.Factory {

    @Inject
    lateinit var repository: ThirdPartyRepository

    init {
        Injector.get().inject(this)
    }

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The API handle is created on each call, and modelClass is not checked before the
        // unchecked cast.
        return UserSignupViewModel(WXAPIFactory.createWXAPI(context, "WECHAT_APP_ID_PLACEHOLDER", false), repository) as T
    }

}
