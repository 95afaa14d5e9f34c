/*
 * Builds the activity feed's view model from a field-injected repository and the IO dispatcher.
 * create ignores the requested modelClass and always builds ActivityFeedViewModel, cast unchecked
 * to T, so this factory serves only that class.
 */
package com.bradalia.luna.ui.main.house.activityFeed

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bradalia.luna.Injector
import kotlinx.coroutines.Dispatchers
import javax.inject.Inject

class ActivityFeedViewModelFactory(private val application: Application) : ViewModelProvider.AndroidViewModelFactory(application) {

    @Inject
    lateinit var activityFeedRepository: ActivityFeedRepository

    init {
        // Fills activityFeedRepository before create reads it.
        Injector.get().inject(this)
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Feed pages are fetched and converted on Dispatchers.IO.
        return ActivityFeedViewModel(application, activityFeedRepository, Dispatchers.IO) as T
    }
}
