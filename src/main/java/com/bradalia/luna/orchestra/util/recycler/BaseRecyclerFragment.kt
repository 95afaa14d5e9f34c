/*
 * Shows a vertical list bound to a view model: onViewCreated builds the adapter, asks the subclass
 * for the view factory, view holder factory and view model, and then observes the view model's
 * list container. Each emitted list is wrapped with both factories into a ListItemModelPack and
 * handed to the adapter, which diffs it against the list it shows. User actions on an item come
 * back from the adapter through onListItemAction. They go to the view model, and the observed
 * result is passed to onHandleUserActionResult.
 */
package com.bradalia.luna.orchestra.util.recycler

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.bradalia.luna.R
import com.bradalia.luna.databinding.RecyclerViewBinding
import com.bradalia.luna.orchestra.util.recycler.model.ListItemModel
import com.bradalia.luna.orchestra.util.recycler.util.IRecyclerDataObservable
import com.bradalia.luna.orchestra.util.recycler.viewholder.BaseListItemModelViewHolder
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.ui.widgets.LinearLayoutManagerWrapper

@StabilityInferred(parameters = 0)
abstract class BaseRecyclerFragment<K : Any, V : Any, VH : BaseListItemModelViewHolder<K, V>, VM> :
    BaseFragment(),
    ListItemModelPackAdapter.ListItemPackAdapterCallbacks<K, V>
        where VM : IRecyclerDataObservable<BaseRecyclerFragment.ListContainer<ListItemModel<K, V>>>,
                VM : UserActionObserver<K, V> {

    /**
     * The shape the view model must emit: only its list is read by this fragment.
     */
    interface ListContainer<T : Any> {
        val list: List<T>
    }

    data class SimpleListContainer<T : Any> constructor(
        override val list: List<T>,
    ) : ListContainer<T>

    /**
     * Assigned in onViewCreated, so it and the lateinit fields below must not be read before the
     * view exists.
     */
    private lateinit var mAdapter: ListItemModelPackAdapter<K, V, VH>
    lateinit var viewFactory: ViewFactory
    lateinit var viewHolderFactory: ViewHolderFactory<VH>
    lateinit var viewModel: VM

    /**
     * Looks the view up on each access and throws through requireView() when there is no view.
     */
    private val recyclerView: RecyclerView
        get() = requireView().findViewById(R.id.recyclerView)

    /**
     * Returning null makes the adapter use its default differ, SimpleListItemModelEqualityDiffer.
     */
    open fun onCreateDiffer(): DiffUtil.ItemCallback<ListItemModel<K, V>>? = null

    abstract fun onCreateViewFactory(): ViewFactory

    abstract fun onCreateViewHolderFactory(): ViewHolderFactory<VH>

    abstract fun onCreateViewModel(savedInstanceState: Bundle?): VM

    abstract fun onHandleUserActionResult(userActionResult: Int, data: Any? = null)

    companion object {

        const val NO_ACTION = 0
        const val ACTION_SUCCESS = 1

        // A (NO_ACTION, null) pair, the same shape that onListItemAction destructures into result
        // and data.
        val RESULT_NO_ACTION = NO_ACTION to null
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        val viewBinding = RecyclerViewBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val differ: DiffUtil.ItemCallback<ListItemModel<K, V>>? = onCreateDiffer()
        // Only the two-argument constructor overrides the adapter's default diff callback.
        mAdapter = if (differ == null) {
            ListItemModelPackAdapter(this)
        } else {
            ListItemModelPackAdapter(this, differ)
        }

        val recyclerView = recyclerView
        recyclerView.adapter = mAdapter
        recyclerView.layoutManager = LinearLayoutManagerWrapper(
            recyclerView.context,
            RecyclerView.VERTICAL,
            false
        )

        // The factories must be set before observing, because the observer reads these fields on
        // every emission, including one delivered right away if the LiveData already holds a
        // value.
        viewFactory = onCreateViewFactory()
        viewHolderFactory = onCreateViewHolderFactory()
        viewModel = onCreateViewModel(savedInstanceState)
        // Tied to viewLifecycleOwner, so updates stop when the view is destroyed and restart with
        // a fresh adapter if the view is recreated.
        viewModel.recyclerDataObservable.observe(viewLifecycleOwner) { container ->
            val pack = ListItemModelPack(
                container.list,
                viewFactory,
                viewHolderFactory,
            )
            mAdapter.setListItemModelPack(pack)
        }
    }

    /**
     * Every action adds a new observer on the returned LiveData, and each such observer lives
     * until the view is destroyed.
     */
    override fun onListItemAction(item: ListItemModel<K, V>, userAction: UserAction<K>) {
        viewModel
            .onUserAction(item, userAction)
            .observe(viewLifecycleOwner) { (userActionResult, data) ->
                onHandleUserActionResult(userActionResult, data)
            }
    }
}
