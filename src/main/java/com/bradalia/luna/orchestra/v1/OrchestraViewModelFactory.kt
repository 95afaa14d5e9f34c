/*
 * Builds view models through reflection so that each one gets its own new repository over the API
 * client, its own single-thread worker dispatcher and the main dispatcher for callbacks. The
 * companion's newInstance sets the data. NoData selects the four-argument constructor, and any
 * other value selects the five-argument one, which receives that value last. Classes that are not
 * AndroidViewModel subclasses go to the parent factory's create.
 */
package com.bradalia.luna.orchestra.v1

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bradalia.luna.network.http.AugustAPIClientWrapper
import com.bradalia.luna.orchestra.util.OrchestraUtils
import com.bradalia.luna.orchestra.v1.repository.OrchestraV1Repository
import com.bradalia.luna.utils.AugustUtils
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import java.lang.reflect.InvocationTargetException

/**
 * Responsible for creating an [OrchestraViewModel] subclass and injecting it with
 * an [OrchestraV1Repository]
 *
 * Unless it is [NoData], [mData] is passed to the view model's constructor as its last argument.
 */
class OrchestraViewModelFactory<T : Any>(private val mApplication: Application,
                                         private val mData: T) : ViewModelProvider.AndroidViewModelFactory(mApplication) {

    /**
     * Sentinel meaning "no data". create compares mData with this single object to choose which
     * constructor to look up.
     */
    object NoData {
        override fun toString() = "orihs.nodata"
    }

    override fun <T : ViewModel> create(modelClass: Class<T>): T {

        return if (AndroidViewModel::class.java.isAssignableFrom(modelClass)) {
            try {
                if (mData != NoData) {

                    // getConstructor finds only public constructors and matches parameter types
                    // exactly, so the last parameter must be declared as the runtime class of
                    // mData. For example, a String passed as data does not match a parameter
                    // declared as Any, and the lookup throws NoSuchMethodException.
                    val constructor =
                            modelClass.getConstructor(Application::class.java,
                                    OrchestraV1Repository::class.java,
                                    CoroutineDispatcher::class.java,
                                    CoroutineDispatcher::class.java,
                                    mData.javaClass)
                    // Every call builds a new repository and a new worker dispatcher named after
                    // the class's simple name. Callbacks go to Dispatchers.Main.
                    constructor.newInstance(mApplication,
                            OrchestraV1Repository(mApplication,
                                    AugustAPIClientWrapper(AugustUtils.getAugustAPI())),
                            OrchestraUtils.newSingleThreadCoroutineDispatcher(modelClass.simpleName),
                            Dispatchers.Main,
                            mData)

                } else {
                    val constructor = modelClass.getConstructor(Application::class.java,
                            OrchestraV1Repository::class.java,
                            CoroutineDispatcher::class.java,
                            CoroutineDispatcher::class.java)
                    constructor.newInstance(mApplication,
                            OrchestraV1Repository(mApplication,
                                    AugustAPIClientWrapper(AugustUtils.getAugustAPI())),
                            OrchestraUtils.newSingleThreadCoroutineDispatcher(modelClass.simpleName),
                            Dispatchers.Main)
                }

            } catch (exc: NoSuchMethodException) {
                // Each reflective failure is rethrown unchecked with the model class in the
                // message. An exception thrown inside the constructor itself arrives wrapped as
                // InvocationTargetException.
                throw RuntimeException("Cannot create an instance of $modelClass", exc)
            } catch (exc: IllegalAccessException) {
                throw RuntimeException("Cannot create an instance of $modelClass", exc)
            } catch (exc: InstantiationException) {
                throw RuntimeException("Cannot create an instance of $modelClass", exc)
            } catch (exc: InvocationTargetException) {
                throw RuntimeException("Cannot create an instance of $modelClass", exc)
            }
        } else {
            // Plain ViewModel subclasses get no injection and are built by the parent factory.
            super.create(modelClass)
        }
    }

    companion object {

        /**
         * Passes NoData, so the class to be created needs the four-argument constructor.
         */
        @JvmStatic
        fun newInstance(application: Application): OrchestraViewModelFactory<NoData> =
                OrchestraViewModelFactory(application, NoData)

        @JvmStatic
        fun <E : Any> newInstance(application: Application,
                                  data: E): OrchestraViewModelFactory<E> =
                OrchestraViewModelFactory(application, data)
    }

}
