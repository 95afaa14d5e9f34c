/*
 * Binds an access request's service provider to a list row showing a company logo and name. The
 * logo is loaded by Glide from the provider's branding URL, circle-cropped with a cross-fade and a
 * silhouette placeholder. A missing URL, a missing label or a missing provider each fall back to
 * the silhouette image or the unknown-name text.
 */
package com.bradalia.luna.orchestra.util

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bradalia.luna.R
import com.bradalia.luna.orchestra.mvp.model.intf.AccessRequest
import com.bradalia.luna.utils.Bindable
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions

class CompanyInfoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
    Bindable<AccessRequest> {

    companion object {


    }

    val logoView: ImageView = itemView.findViewById(R.id.orihs_logo)
    val companyNameView: TextView = itemView.findViewById(R.id.orihs_company_name)

    override fun bind(value: AccessRequest) {
        // Every path sets both views explicitly. When this holder is reused for another request,
        // this keeps the previous row's logo and name from lingering.
        value.serviceProvider?.let { serviceProvider ->
            serviceProvider.providerBranding?.logoUrl?.let { logoUrl ->
                Glide.with(itemView.context)
                    .load(logoUrl)
                    .circleCrop()
                    .transition(DrawableTransitionOptions().crossFade())
                    .placeholder(R.drawable.ic_person_silhouette)
                    .into(logoView)

            } ?: logoView.setImageResource(R.drawable.ic_person_silhouette)
            // A null providerLabel shows the unknown-name resource while the logo handling above
            // still applies.
            companyNameView.text = serviceProvider.providerLabel
                ?: itemView.context.getText(R.string.unknown_name)
        } ?: run {
            // Without a service provider, both views get their fallbacks and Glide is not called.
            logoView.setImageResource(R.drawable.ic_person_silhouette)
            companyNameView.text = itemView.context.getText(R.string.unknown_name)
        }
    }

}
