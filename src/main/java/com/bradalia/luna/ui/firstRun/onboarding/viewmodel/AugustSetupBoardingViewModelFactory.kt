/*
 * Builds the onboarding view model with an injected repository and the IO dispatcher, so its
 * network call runs off the main thread.
 */
package com.bradalia.luna.ui.firstRun.onboarding.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bradalia.luna.Injector
import com.bradalia.luna.ui.firstRun.onboarding.repository.AugustSetUpBoardingRepository
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers

class AugustSetupBoardingViewModelFactory : ViewModelProvider.Factory {
    @Inject
    lateinit var augustSetUpBoardingRepository: AugustSetUpBoardingRepository


    init {
        Injector.get().inject(this)
    }

    override fun <T : ViewModel> create(modelClass: Class<T>): T {

        // modelClass is not checked; every request gets a new AugustSetUpBoardingViewModel cast to
        // T.
        return AugustSetUpBoardingViewModel(augustSetUpBoardingRepository,Dispatchers.IO) as T
    }


}
