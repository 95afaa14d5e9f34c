/*
 * Keeps one MutableLiveData of a concrete list container and exposes it twice: with its own
 * CORE_DATA type for subclasses and tests, and as the generic container that a recycler fragment
 * observes. Both getters return the same LiveData object, so each value set on mCoreDataLd reaches
 * observers of either property.
 */
package com.bradalia.luna.orchestra.util.recycler

import android.app.Application
import androidx.annotation.VisibleForTesting
import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.bradalia.luna.orchestra.util.recycler.model.ListItemModel
import com.bradalia.luna.orchestra.util.recycler.util.IRecyclerDataObservable

@StabilityInferred(parameters = 0)
abstract class BaseAndroidRecyclerViewModel<VIEW_TYPE, ITEM_MODEL, CORE_DATA : BaseRecyclerFragment.ListContainer<ListItemModel<VIEW_TYPE, ITEM_MODEL>>>(application: Application) :
    AndroidViewModel(application),
    IRecyclerDataObservable<BaseRecyclerFragment.ListContainer<ListItemModel<VIEW_TYPE, ITEM_MODEL>>>,
    UserActionObserver<VIEW_TYPE, ITEM_MODEL> {

    /**
     * The single value source behind both observables, so publishing a new list means setting or
     * posting a value here.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    val mCoreDataLd = MutableLiveData<CORE_DATA>()

    val coreDataObservable: LiveData<CORE_DATA>
        get() = mCoreDataLd

    /**
     * The unchecked cast holds because CORE_DATA is bounded by the generic container type and
     * LiveData only hands values out; it is the same object as coreDataObservable.
     */
    @Suppress("UNCHECKED_CAST")
    override val recyclerDataObservable:
            LiveData<BaseRecyclerFragment.ListContainer<ListItemModel<VIEW_TYPE, ITEM_MODEL>>>
        get() = mCoreDataLd as LiveData<BaseRecyclerFragment.ListContainer<ListItemModel<VIEW_TYPE, ITEM_MODEL>>>

    /**
     * Reads the Application through getApplication(), which returns it typed to the expected
     * Application type.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    val genericApplication: Application
        get() = getApplication()

}
