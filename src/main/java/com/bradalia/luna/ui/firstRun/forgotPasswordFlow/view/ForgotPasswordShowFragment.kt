/*
 * Shows a screen whose next button moves the navigation graph on to the account-verification step
 * through the generated actionVerifyAccount direction.
 */
package com.bradalia.luna.ui.firstRun.forgotPasswordFlow.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.Navigation
import com.bradalia.luna.databinding.FragmentForgotPasswordShowBinding
import com.bradalia.luna.ui.BaseFragment

internal class ForgotPasswordShowFragment : BaseFragment() {
    private lateinit var binding: FragmentForgotPasswordShowBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = FragmentForgotPasswordShowBinding.inflate(inflater, container, false)
        binding.nextButton.setOnClickListener(this::onNextClick)
        return binding.root
    }

    private fun onNextClick(view: View) {
        // Finds the NavController from the inflated root, so this works only after onCreateView
        // has set binding and the view sits inside a navigation host.
        val navController = Navigation.findNavController(binding.root)
        val navAction = ForgotPasswordShowFragmentDirections.actionVerifyAccount()
        navController.navigate(navAction)
    }
}
