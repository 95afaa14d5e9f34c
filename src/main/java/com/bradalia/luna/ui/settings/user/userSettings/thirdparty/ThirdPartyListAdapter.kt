/*
 * Renders the WeChat binding status as a list holding zero or one row, and reports row taps to the
 * listener given by the owning screen. addDataAndNotify replaces the whole contents. Each view
 * holder receives the same listener in onCreateViewHolder and attaches it in bind.
 */
package com.bradalia.luna.ui.settings.user.userSettings.thirdparty

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bradalia.luna.R
import com.bradalia.luna.databinding.CellThirdpartyListBinding
import com.bradalia.luna.model.thirdparty.WechatResponse
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class ThirdPartyListAdapter(
    private val listener: onItemClickListener
) : RecyclerView.Adapter<ThirdPartyListAdapter.ThirdPartyListViewHolder>() {

    companion object {
        private val LOGGER: Logger = LoggerFactory.getLogger(ThirdPartyListAdapter::class.java.simpleName)
    }

    private val data: MutableList<WechatResponse> = mutableListOf()

    /**
     * The list is cleared before adding, so repeated status loads never grow it past one item.
     * notifyDataSetChanged then redraws every row.
     */
    fun addDataAndNotify(wechatResponse: WechatResponse) {
        data.clear()
        data.add(wechatResponse)
        this@ThirdPartyListAdapter.notifyDataSetChanged()
    }

    interface onItemClickListener {
        fun onItemClicked(view: View, item: WechatResponse)
    }

    class ThirdPartyListViewHolder(itemView: View, val listener: onItemClickListener) :
        RecyclerView.ViewHolder(itemView) {

        val binding: CellThirdpartyListBinding = CellThirdpartyListBinding.bind(itemView)

        private val nameView: TextView = binding.name

        private val statusView: TextView = binding.status

        private val arrowView: ImageView = binding.thirdPartyArrow

        private val rootView: View = binding.root

        fun bind(wechatResponse: WechatResponse) {
            nameView.setText(R.string.third_party_wechat)
            // Visibility is reset on every bind, because a recycled holder may still carry
            // INVISIBLE from an earlier bound row.
            arrowView.visibility = View.VISIBLE
            val account = wechatResponse.wechat
            // Only null counts as unbound here. Any non-null id, even an empty one, shows the
            // bound text and hides the arrow.
            if (account == null) {
                statusView.setText(R.string.third_party_unbind)
            } else {
                statusView.setText(R.string.third_party_bind)
                arrowView.visibility = View.INVISIBLE
            }
            // The click listener is replaced on each bind, so a tap always passes the response
            // this holder currently shows.
            rootView.setOnClickListener {
                listener.onItemClicked(it, wechatResponse)
            }
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ThirdPartyListViewHolder, position: Int) {
        holder.bind(data[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThirdPartyListViewHolder {
        // attachToRoot is false because RecyclerView attaches the inflated row itself.
        return ThirdPartyListViewHolder(
            itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.cell_thirdparty_list, parent, false),
            listener = listener
        )
    }
}
