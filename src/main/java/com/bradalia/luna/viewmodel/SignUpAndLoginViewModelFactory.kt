/*
 * Builds SignUpAndLoginViewModel from the given context, four injected collaborators and a WeChat
 * SDK API handle made on each create call. The view model's work runs on the IO dispatcher.
 */
package com.bradalia.luna.viewmodel

import android.content.Context

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.bradalia.luna.Injector
import com.bradalia.luna.dagger.BrandedUrlCreator
import com.bradalia.luna.dagger.HtmlUrlCreator
import com.bradalia.luna.ui.firstRun.signUpFlow.repository.SignUpAndLoginRepository
import com.bradalia.luna.ui.firstRun.signUpFlow.viewmodel.SignUpAndLoginViewModel
import com.bradalia.luna.ui.settings.user.userSettings.thirdparty.repository.ThirdPartyRepository
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers

class SignUpAndLoginViewModelFactory (
    val context: Context
) : ViewModelProvider.Factory {

    @Inject
    lateinit var brandedUrlCreator: BrandedUrlCreator

    @Inject
    lateinit var htmlUrlCreator: HtmlUrlCreator

    @Inject
    lateinit var signUpAndLoginRepository: SignUpAndLoginRepository

    @Inject
    lateinit var thirdPartyRepository: ThirdPartyRepository


    /**
     * All four lateinit fields are filled here, before any create call reads them.
     */
    init {
        Injector.get().inject(this)
    }

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // A new IWXAPI is made for every view model built, using the context passed to this
        // factory and the app id string given here.
        val api: IWXAPI =
            WXAPIFactory.createWXAPI(context, "WECHAT_APP_ID_PLACEHOLDER", false)
        // modelClass is ignored; the result is always a SignUpAndLoginViewModel, cast unchecked to
        // T.
        return SignUpAndLoginViewModel(
            context = context,
            api = api,
            brandedUrlCreator = brandedUrlCreator,
            htmlUrlCreator = htmlUrlCreator,
            thirdPartyRepository = thirdPartyRepository,
            signUpAndLoginRepository = signUpAndLoginRepository,
            dispatcher = Dispatchers.IO,
        ) as T
    }
}
