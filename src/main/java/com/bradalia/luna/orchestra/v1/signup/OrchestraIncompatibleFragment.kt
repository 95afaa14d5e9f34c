/*
 * Inflates the incompatible-locks layout and fills three of its text views from format strings,
 * each given the LCP name string as its only argument. The text is bound in onViewCreated, after
 * inflation, because the lookups need the inflated view.
 */
package com.bradalia.luna.orchestra.v1.signup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bradalia.luna.R
import com.bradalia.luna.ui.BaseFragment

class OrchestraIncompatibleFragment : BaseFragment() {

    companion object {
        /**
         * Parallel to TEXT_IDS: entry i here receives string i there, so both arrays must keep the
         * same order, and TEXT_IDS must be at least as long or bindTexts goes out of bounds.
         */
        val TEXTVIEW_IDS = arrayOf(
            R.id.orihs_incompatible_tv2,
            R.id.orihs_incompatible_tv3,
            R.id.orihs_incompatible_tv5
        )
        val TEXT_IDS = arrayOf(
            R.string.orihs_incompatiblefragment_text2,
            R.string.orihs_incompatiblefragment_text3,
            R.string.orihs_incompatiblefragment_text5
        )
        val IMAGEVIEW_IDS = arrayOf(
            R.id.orihs_incompatible_iv1,
            R.id.orihs_incompatible_iv2
        )

        /**
         * Passed as the single format argument to each TEXT_IDS string.
         */
        val LCP_NAME_ID = R.string.orihs_lcp_name
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_orchestra_incompatible, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindTexts(view)
    }

    private fun bindTexts(view: View) {
        for(i in TEXTVIEW_IDS.indices){
            val tv = view.findViewById<TextView>(TEXTVIEW_IDS[i])
            // For example, i = 1 sets orihs_incompatible_tv3 to text3 formatted with the LCP name;
            // if the layout lacks that id, findViewById returns null and the assignment throws.
            tv.text = getString(TEXT_IDS[i], getString(LCP_NAME_ID))
        }
    }

}
