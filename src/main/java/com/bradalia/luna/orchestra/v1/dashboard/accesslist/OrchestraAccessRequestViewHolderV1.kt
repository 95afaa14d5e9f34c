/*
 * Binds one access request row and reports clicks on it. The init block binds the ButterKnife
 * fields, registers the holder as its own item click listener, builds a CompanyInfoViewHolder over
 * the same item view and caches the context. bind stores the request and fills the company info,
 * description, date and status text. onClick passes the stored request and the holder's adapter
 * position to the listener.
 */
package com.bradalia.luna.orchestra.v1.dashboard.accesslist

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import com.bradalia.luna.R
import com.bradalia.luna.orchestra.mvp.model.impl.calculatedDescriptionText
import com.bradalia.luna.orchestra.mvp.model.impl.combinedStatusAndExpiryText
import com.bradalia.luna.orchestra.mvp.model.impl.creationDateText
import com.bradalia.luna.orchestra.mvp.model.intf.AccessRequest
import com.bradalia.luna.orchestra.util.AccessRequestTextDecorator
import com.bradalia.luna.orchestra.util.CompanyInfoViewHolder
import com.bradalia.luna.utils.Bindable

class OrchestraAccessRequestViewHolderV1(
    itemView: View,
    private val mDecorator: AccessRequestTextDecorator?,
    private val mOnAccessRequestSelectedListener: (AccessRequest, Int) -> Unit,
) : RecyclerView.ViewHolder(itemView), Bindable<AccessRequest>, View.OnClickListener {

    @BindView(R.id.orihs_time)
    lateinit var mDateTimeTv: TextView

    @BindView(R.id.orihs_description)
    lateinit var mDescriptionTv: TextView

    @BindView(R.id.orihs_status)
    lateinit var mStatusTv: TextView

    private val companyInfoViewHolder: CompanyInfoViewHolder
    val mContext: Context
    /**
     * Replaced on each bind as the holder is recycled. A click before the first bind would throw
     * UninitializedPropertyAccessException.
     */
    lateinit var mAccessRequest: AccessRequest

    init {
        ButterKnife.bind(this, itemView)
        itemView.setOnClickListener(this)
        companyInfoViewHolder = CompanyInfoViewHolder(itemView)
        mContext = itemView.context
    }

    override fun onClick(viewClicked: View?) {
        // adapterPosition can be RecyclerView.NO_POSITION (-1) if the item was removed and layout
        // has not yet run.
        mOnAccessRequestSelectedListener.invoke(mAccessRequest, adapterPosition)
    }

    override fun bind(value: AccessRequest) {
        mAccessRequest = value
        companyInfoViewHolder.bind(value)
        mDescriptionTv.text = value.calculatedDescriptionText(mContext)
        mDateTimeTv.text = value.creationDateText(mContext, null)
        // The decorator may be null. It is passed through unchanged to the status text builder.
        mStatusTv.text = value.combinedStatusAndExpiryText(mContext, mDecorator)
    }
}
