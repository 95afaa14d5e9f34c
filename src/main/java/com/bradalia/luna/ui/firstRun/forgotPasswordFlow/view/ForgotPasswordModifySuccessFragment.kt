/*
 * Shows the last screen of the forgot-password flow. Its complete button asks the activity-scoped
 * ForgotPasswordViewModel to finish the activity.
 */
package com.bradalia.luna.ui.firstRun.forgotPasswordFlow.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import com.bradalia.luna.databinding.FragmentForgotPasswordModifySuccessBinding
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.ui.firstRun.forgotPasswordFlow.viewmodel.ForgotPasswordViewModel

/**
 * Confirms the password change; completing it finishes the activity.
 */
internal class ForgotPasswordModifySuccessFragment : BaseFragment() {
    /**
     * Scoped to the host activity, so this fragment shares one instance with the other screens of
     * the flow instead of creating its own.
     */
    private val viewModel by activityViewModels<ForgotPasswordViewModel>()

    private lateinit var binding: FragmentForgotPasswordModifySuccessBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToRoot is false because the fragment manager adds the returned root to container
        // itself.
        binding = FragmentForgotPasswordModifySuccessBinding.inflate(inflater, container, false)
        binding.complete.setOnClickListener(this::onCompleteClick)
        return binding.root
    }

    private fun onCompleteClick(view: View) {
        viewModel.finishActivity()
    }
}
