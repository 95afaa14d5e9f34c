/*
 * Shows a house row in the lock chooser list by putting the bound HouseKey's house name into the
 * house_name text view.
 */
package com.bradalia.luna.orchestra.mvp.lockchooser.model.adapter

import android.view.View
import android.widget.TextView

import androidx.compose.runtime.internal.StabilityInferred

import butterknife.BindView
import butterknife.ButterKnife

import com.bradalia.luna.R
import com.bradalia.luna.orchestra.mvp.lockchooser.model.HouseKey

@StabilityInferred(parameters = 0)
class HouseKeyViewHolder(itemView: View) : LockListItemViewHolder<HouseKey>(itemView) {
    @BindView(R.id.house_name)
    lateinit var mHouseNameTv: TextView

    init {
        // Fills mHouseNameTv from itemView, so this must run before onBind uses it.
        ButterKnife.bind(this, itemView)
    }

    override fun onBind(data: HouseKey) {
        mHouseNameTv.text = data.houseName
    }
}
