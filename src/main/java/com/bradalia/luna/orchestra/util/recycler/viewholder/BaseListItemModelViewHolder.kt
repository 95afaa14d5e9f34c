/*
 * Base RecyclerView holder that binds a ListItemModel and turns user gestures into UserAction
 * events. bind stores the model before calling the subclass's onBind, so boundedModel and the
 * submit helpers read the current row. Actions go through dispatchAction to the optional listener
 * along with the adapter position, and they are dropped when no listener is set.
 */
package com.bradalia.luna.orchestra.util.recycler.viewholder

import android.content.Context
import android.content.res.Resources
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bradalia.luna.orchestra.util.recycler.OnUserActionListener
import com.bradalia.luna.orchestra.util.recycler.UserAction
import com.bradalia.luna.orchestra.util.recycler.model.ListItemModel
import com.bradalia.luna.utils.Bindable

abstract class BaseListItemModelViewHolder<K, V>(
    itemView: View
) : RecyclerView.ViewHolder(itemView), Bindable<ListItemModel<K, V>> {

    var userActionActionListener: OnUserActionListener<K>? = null

    val context: Context = itemView.context
    val resources: Resources = itemView.context.resources

    /**
     * Reading boundedModel or submitting an action before the first bind throws, because this
     * lateinit property is still unset.
     */
    private lateinit var mBoundedModel: ListItemModel<K, V>

    val boundedModel: ListItemModel<K, V>
        get() = mBoundedModel

    fun dispatchAction(action: UserAction<K>) {
        // adapterPosition is RecyclerView.NO_POSITION (-1) when the holder is not tied to an
        // adapter item, for example after removal.
        userActionActionListener?.onUserAction(adapterPosition, action)
    }

    fun submitClickAction(clickCount: Int = 1, secondaryId: Any? = null) {
        dispatchAction(UserAction.Click(mBoundedModel.identifier, clickCount, secondaryId))
    }

    fun <E> submitModificationAction(
        newValue: E,
        secondaryId: Any? = null
    ) {
        dispatchAction(UserAction.Modification(mBoundedModel.identifier, newValue, secondaryId))
    }

    abstract fun onBind(listItemModel: ListItemModel<K, V>)

    @Deprecated(
        level = DeprecationLevel.WARNING,
        message = "Do not use this method unless you are manually creating the view holder."
    )
    override fun bind(value: ListItemModel<K, V>) {
        // This is assigned before onBind, so code called from onBind already sees the new row.
        mBoundedModel = value
        onBind(value)
    }
}
