/*
 * Shows one lock row with its name and a check image that is visible only while the lock is
 * selected. A tap on the row becomes an adapter callback carrying the bound LockStateWrapper and
 * the row's position.
 */
package com.bradalia.luna.orchestra.mvp.lockchooser.model.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.compose.runtime.internal.StabilityInferred

import butterknife.BindView
import butterknife.ButterKnife

import com.bradalia.luna.R
import com.bradalia.luna.orchestra.mvp.lockchooser.model.LockStateWrapper

@StabilityInferred(parameters = 0)
class LockViewHolder(itemView: View, mCallback: OnLockItemClickedListener) :
    LockListItemViewHolder<LockStateWrapper>(itemView), View.OnClickListener {
    interface OnLockItemClickedListener {
        fun onLockItemClicked(value: LockStateWrapper, position: Int)
    }

    @BindView(R.id.lock_name)
    lateinit var mLockNameTv: TextView

    @BindView(R.id.lock_checked_state)
    lateinit var mLockCheckedIv: ImageView

    private val clickListener: OnLockItemClickedListener = mCallback

    init {
        ButterKnife.bind(this, itemView)
        itemView.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // adapterPosition is -1 when the holder has no current position, for example during
        // removal, so such taps are dropped.
        val index: Int = adapterPosition
        if (index > -1) {
            clickListener.onLockItemClicked(data, index)
        }
    }

    override fun onBind(data: LockStateWrapper) {
        mLockNameTv.text = data.lock.name
        // INVISIBLE rather than GONE keeps the image's space, so rows keep the same layout.
        mLockCheckedIv.visibility =
            if (data.isSelected) View.VISIBLE else View.INVISIBLE
    }
}
