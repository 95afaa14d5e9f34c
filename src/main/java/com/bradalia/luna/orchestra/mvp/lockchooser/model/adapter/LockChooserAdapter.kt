/*
 * Drives a RecyclerView that mixes house rows and selectable lock rows. onCreateViewHolder picks a
 * holder by item type, and onBindViewHolder hands the whole LockListItem to that holder. Each
 * LockViewHolder reports taps back through onLockItemClicked. That method moves the isSelected
 * flag stored on the LockStateWrapper data, redraws the old and new rows, and then tells Callbacks
 * which lock was chosen.
 */
package com.bradalia.luna.orchestra.mvp.lockchooser.model.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.RecyclerView

import com.bradalia.luna.R
import com.bradalia.luna.model.Lock
import com.bradalia.luna.orchestra.mvp.lockchooser.model.LockStateWrapper

@StabilityInferred(parameters = 0)
class LockChooserAdapter(
    list: List<LockListItem>,
    private val callbacks: Callbacks
) : RecyclerView.Adapter<LockListItemViewHolder<*>>(), LockViewHolder.OnLockItemClickedListener {

    interface Callbacks {
        fun onLockSelected(lock: Lock)
    }

    private val items = ArrayList<LockListItem>()
    // Position of the currently selected lock, -1 when none is selected
    private var selectedPosition: Int = -1

    /**
     * Example: with row 2 selected, tapping row 5 clears and redraws row 2, marks and redraws row
     * 5, stores 5, then reports row 5's lock.
     */
    override fun onLockItemClicked(value: LockStateWrapper, position: Int) {
        val data = items[position].data as LockStateWrapper
        if (selectedPosition >= 0) {
            (items[selectedPosition].data as LockStateWrapper).isSelected = false
            notifyItemChanged(selectedPosition)
        }
        data.isSelected = true
        notifyItemChanged(position)
        selectedPosition = position
        callbacks.onLockSelected(value.lock)
    }

    init {
        // The adapter keeps its own list, so later additions or removals on the caller's list
        // don't reach it.
        items.ensureCapacity(list.size)
        items.addAll(list)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        return items[position].type
    }

    override fun onBindViewHolder(holder: LockListItemViewHolder<*>, index: Int) {
        try {
            holder.bind(items[index])
        } catch (e: ClassCastException) {
            throw IllegalStateException("Failed to bind to view holder ($holder) "
                                                + "at index " + index + "." +
                                                " Tried to bind with data=" + items[index] + ".", e)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): LockListItemViewHolder<*> {
        val inflater = LayoutInflater.from(parent.context)
        val holder: LockListItemViewHolder<*>
        // Any type other than HOUSE, including LOCK, gets a LockViewHolder wired to this adapter's
        // click handler.
        if (LockListItemType.HOUSE == type) {
            val view = inflater.inflate(
                R.layout.housekey_view_holder_layout,
                parent,
                false
            )
            holder = HouseKeyViewHolder(view)
        } else {
            val view = inflater.inflate(
                R.layout.lock_view_holder_layout,
                parent,
                false
            )
            holder = LockViewHolder(view, this)
        }
        return holder
    }
}
