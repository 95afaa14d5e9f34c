/*
 * Shows one AccessRequest as a RecyclerView row. init binds the views with ButterKnife, registers
 * the holder as the row's click listener, and hands the views to an
 * OrchestraAccessRequestPresenter. bind stores the request and lets the presenter fill the views,
 * and a click reports that request and the adapter position to the listener.
 */
package com.bradalia.luna.orchestra.mvp.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import com.bradalia.luna.R
import com.bradalia.luna.orchestra.mvp.model.intf.AccessRequest
import com.bradalia.luna.orchestra.util.OrchestraAccessRequestPresenter
import com.bradalia.luna.utils.Bindable

class OrchestraAccessRequestViewHolder (itemView: View,
     private val mOnAccessRequestSelectedListener: (accessRequest: AccessRequest, adapterPosition: Int) -> Unit)
  : RecyclerView.ViewHolder(itemView), Bindable<AccessRequest>, View.OnClickListener {

  @BindView(R.id.orchestra_access_request_company_name) lateinit var mCompanyNameTv: TextView
  @BindView(R.id.orchestra_access_request_logo) lateinit var mLogoIv : ImageView
  @BindView(R.id.orchestra_access_request_description) lateinit var mDescriptionTv : TextView
  @BindView(R.id.orchestra_access_request_status) lateinit var mStatusTv : TextView
  @BindView(R.id.orchestra_access_request_time_window) lateinit var mTimeWindowTv: TextView

  /**
   * Set by bind and read by onClick.
   */
  lateinit var mAccessRequest: AccessRequest
  val mPresenter: OrchestraAccessRequestPresenter

  init {
    // Must run before the presenter is built, because the lateinit views are passed to its
    // constructor.
    ButterKnife.bind(this, itemView)
    itemView.setOnClickListener(this)
    mPresenter = OrchestraAccessRequestPresenter(
      itemView.context,
      mLogoIv,
      mCompanyNameTv,
      mTimeWindowTv,
      mStatusTv,
      mDescriptionTv)
  }

  override fun onClick(v: View?) {
    // A click before bind would throw, since mAccessRequest is still uninitialized.
    // adapterPosition may be RecyclerView.NO_POSITION (-1) while the item is being removed.
    mOnAccessRequestSelectedListener(mAccessRequest, adapterPosition)
  }

  override fun bind(value: AccessRequest) {
    this.mAccessRequest = value
    mPresenter.bind(value)
  }
}
