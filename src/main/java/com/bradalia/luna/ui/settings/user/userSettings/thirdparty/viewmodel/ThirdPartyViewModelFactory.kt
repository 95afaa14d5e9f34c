/*
 * Builds a ThirdPartyListViewModel for a ViewModelProvider. The constructor has the injector set
 * thirdPartyRepository. create then passes that repository, the IO dispatcher and a WeChat API
 * handle made from the stored context, and casts the result to the requested type.
 */
package com.bradalia.luna.ui.settings.user.userSettings.thirdparty.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bradalia.luna.Injector
import com.bradalia.luna.ui.settings.user.userSettings.thirdparty.repository.ThirdPartyRepository
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers

class ThirdPartyViewModelFactory(val context: Context) : ViewModelProvider.Factory {

    @Inject
    lateinit var thirdPartyRepository: ThirdPartyRepository

    /**
     * Injection must run here so thirdPartyRepository is set before create reads it.
     */
    init {
        Injector.get().inject(this)
    }

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return ThirdPartyListViewModel(thirdPartyRepository, Dispatchers.IO, WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false)) as T
    }

}
