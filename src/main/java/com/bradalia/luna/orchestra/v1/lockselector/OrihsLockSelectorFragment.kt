/*
 * Supplies the shared lock selector UI with the view model owned by the hosting activity, so the
 * fragment and its activity share the selection state and flags.
 */
package com.bradalia.luna.orchestra.v1.lockselector

import android.app.Application
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import com.bradalia.luna.orchestra.util.lockselector.LockSelectorFragment
import com.bradalia.luna.orchestra.util.lockselector.LockSelectorViewModel
import com.bradalia.luna.orchestra.v1.OrchestraViewModelFactory

class OrihsLockSelectorFragment : LockSelectorFragment() {
    /**
     * Scoping to requireActivity() rather than the fragment is what makes both sides get one
     * instance, and it throws if the fragment is not attached.
     */
    override fun onCreateViewModel(savedInstanceState: Bundle?): LockSelectorViewModel {
        val activity: FragmentActivity = requireActivity()
        val application: Application = activity.application

        return ViewModelProviders.of(activity, OrchestraViewModelFactory.newInstance(application))
                .get(OrihsLockSelectorViewModel::class.java)
    }
}
