/*
 * Builds the app's view models that need a data payload as well as the Application. create checks
 * the requested class against the two known interface types. On a match it builds the matching
 * Impl, casting the stored data to that model's Data type. Any other class is handed to the
 * standard AndroidViewModelFactory.
 */
package com.bradalia.luna.orchestra.mvp.model

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.bradalia.luna.orchestra.mvp.lockchooser.model.ChooseLockViewModel
import com.bradalia.luna.orchestra.mvp.lockchooser.model.OrchestraChooseLockViewModelImpl
import com.bradalia.luna.orchestra.mvp.ui.OrchestraAccessRequestDetailViewModelImpl
import com.bradalia.luna.orchestra.mvp.ui.intf.OrchestraAccessRequestDetailViewModel

class OrchestraViewModelFactory<E : Any>(private val application: Application, private val data: E) : ViewModelProvider.AndroidViewModelFactory(application) {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Only AndroidViewModel types are matched here. Other ViewModel classes go straight to
        // super.create.
        if (AndroidViewModel::class.java.isAssignableFrom(modelClass)) {
            try {
                // The match uses exact Class equality. Callers must ask for the interface type:
                // asking for an Impl class, or a subclass, does not match here and falls through
                // to super.create.
                when (modelClass) {
                    // If the factory was built with another payload type, the checked cast throws
                    // ClassCastException, which the catch below does not handle.
                    OrchestraAccessRequestDetailViewModel::class.java -> return OrchestraAccessRequestDetailViewModelImpl(application, data as OrchestraAccessRequestDetailViewModel.Data) as T
                    ChooseLockViewModel::class.java -> return OrchestraChooseLockViewModelImpl(application, data as ChooseLockViewModel.Data) as T
                }
            } catch (ex: ReflectiveOperationException) {
                throw RuntimeException("Cannot create an instance of class $modelClass", ex)
            }
        }
        // Reached by every unmatched class, including AndroidViewModel types whose class is not
        // one of the two above.
        return super.create(modelClass)
    }
}
