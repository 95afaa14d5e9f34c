/*
 * Shows a settings screen whose only behavior is inflating its layout; newInstance is the way to
 * create it.
 */
package com.bradalia.luna.orchestra.v1.dashboard.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bradalia.luna.R
import com.bradalia.luna.ui.BaseFragment

class OrchestraSettingsFragment : BaseFragment() {
    companion object {
        @JvmStatic
        fun newInstance(): OrchestraSettingsFragment {
            return OrchestraSettingsFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_orihs_settings, container, false)
    }
}
