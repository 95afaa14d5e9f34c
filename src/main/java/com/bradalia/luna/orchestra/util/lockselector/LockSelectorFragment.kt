/*
 * Shows locks and house section headers in a recycler list backed by a view model scoped to the
 * activity. The base fragment drives the list. This subclass supplies the view model, a map from
 * type to layout and the view-holder factory, and adds a custom divider between rows. The type
 * constants in both factories must match for each row to inflate and bind.
 */
package com.bradalia.luna.orchestra.util.lockselector

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.bradalia.luna.R
import com.bradalia.luna.orchestra.util.OrchestraUtils
import com.bradalia.luna.orchestra.util.lockselector.factory.LockItemViewHolderFactory
import com.bradalia.luna.orchestra.util.recycler.BaseRecyclerFragment
import com.bradalia.luna.orchestra.util.recycler.ViewFactories
import com.bradalia.luna.orchestra.util.recycler.ViewFactory
import com.bradalia.luna.orchestra.util.recycler.ViewHolderFactory
import com.bradalia.luna.orchestra.util.recycler.viewholder.BaseListItemModelViewHolder
import com.bradalia.luna.orchestra.v1.OrchestraViewModelFactory

open class LockSelectorFragment : BaseRecyclerFragment<String, LockSelectorItem, BaseListItemModelViewHolder<String, LockSelectorItem>, LockSelectorViewModel>() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val recyclerView: RecyclerView = view.findViewById(R.id.recyclerView)
        with(OrchestraUtils) {
            val context = view.context
            // VERTICAL draws a horizontal line between vertically stacked rows, using the custom
            // drawable set on the next line instead of the default one.
            val dividerDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
            dividerDecoration.setDrawable(context.resources.getDrawable(R.drawable.orchestra_item_divider, context.theme)!!)
            recyclerView.addItemDecoration(dividerDecoration)
        }
    }

    override fun onCreateViewModel(savedInstanceState: Bundle?): LockSelectorViewModel {
        val activity = requireActivity()
        // Scoping to the activity gives every fragment in that activity the same view model
        // instance, and the instance survives recreation of this fragment.
        return ViewModelProviders.of(
                activity,
                OrchestraViewModelFactory.newInstance(activity.application)
        ).get(LockSelectorViewModel::class.java)
    }

    /**
     * Maps house rows to the section header layout and lock rows to the lock layout; the keys must
     * match those handled in LockItemViewHolderFactory.
     */
    override fun onCreateViewFactory(): ViewFactory {
        return ViewFactories.newViewHolderFactoryBuilder()
                .put(LockItemType.TYPE_HOUSE, R.layout.orihs_item_section_header)
                .put(LockItemType.TYPE_LOCK, R.layout.orihs_item_lock)
                .build()
    }

    override fun onCreateViewHolderFactory(): ViewHolderFactory<BaseListItemModelViewHolder<String, LockSelectorItem>> {
        return LockItemViewHolderFactory()
    }

    override fun onHandleUserActionResult(userActionResult: Int, data: Any?) {
        //stub
    }
}
