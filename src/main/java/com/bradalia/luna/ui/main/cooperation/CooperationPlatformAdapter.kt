/*
 * Feeds a RecyclerView with cooperation partners, one cell per entry in coolist.
 * onCreateViewHolder inflates a cell and hands it the listener given to the adapter.
 * onBindViewHolder passes the partner at that position to bind, which shows its name and wires a
 * click on the whole cell back to that listener.
 */
package com.bradalia.luna.ui.main.cooperation

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.RecyclerView
import com.bradalia.luna.R
import com.bradalia.luna.databinding.CellCooperationPlatformListBinding
import com.bradalia.luna.model.augustaccess.AugustAccessPartner
import java.util.ArrayList
import org.slf4j.Logger
import org.slf4j.LoggerFactory

@StabilityInferred(parameters = 0)
class CooperationPlatformAdapter(private val listener: onItemClickListener) : RecyclerView.Adapter<CooperationPlatformAdapter.CooperationPlatformViewHolder>(){
	/**
	 * Read directly by getItemCount and onBindViewHolder. A caller that replaces or changes this
	 * list has to notify the adapter, since no notify call is made in this class.
	 */
	var coolist : ArrayList<AugustAccessPartner> = ArrayList()

	override fun getItemCount(): Int {
		return coolist.size
	}

	override fun onBindViewHolder(holder: CooperationPlatformViewHolder, position: Int) {
		holder.bind(coolist[position])
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): com.bradalia.luna.ui.main.cooperation.CooperationPlatformAdapter.CooperationPlatformViewHolder {
		// attachToRoot is false because the RecyclerView attaches the cell itself.
		val view = LayoutInflater.from(parent.context).inflate(R.layout.cell_cooperation_platform_list, parent, false)
		return CooperationPlatformViewHolder(view, listener)
	}

	class CooperationPlatformViewHolder(itemView: View, val listener: onItemClickListener) :
		RecyclerView.ViewHolder(itemView) {
		val binding = CellCooperationPlatformListBinding.bind(itemView)

		val rootView: View = binding.root

		var icon: ImageView = binding.icon
		var name: TextView   = binding.name



		fun bind(augustAccessPartner: AugustAccessPartner) {
			name.text = augustAccessPartner.name

			// Set again on every bind so that a recycled holder reports the partner it currently
			// shows, not one it showed earlier.
			rootView.setOnClickListener {
				listener.onItemClicked(it, augustAccessPartner)
			}

		}
	}

	interface onItemClickListener {
		fun onItemClicked(view:View,item: AugustAccessPartner)
	}

	companion object {
		val logger: Logger = LoggerFactory.getLogger(CooperationPlatformAdapter::class.java.getSimpleName())

	}

}
