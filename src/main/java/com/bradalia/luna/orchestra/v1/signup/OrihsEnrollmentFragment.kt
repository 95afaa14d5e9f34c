/*
 * Shows one enroll button that asks the enrollment view model to enroll, and mirrors the view
 * model's status in the button, progress bar and message through a view wrapper. The view model is
 * fetched in onAttach, before any view exists. The wrapper, click listener and status observer are
 * set up in onViewCreated, once the binding is inflated.
 */
package com.bradalia.luna.orchestra.v1.signup

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import com.bradalia.luna.R
import com.bradalia.luna.databinding.FragmentOrihsEnrollmentBinding
import com.bradalia.luna.orchestra.v1.OrchestraViewModelFactory
import com.bradalia.luna.ui.BaseFragment

/**
 * The enroll step of Orchestra sign-up: one button that enrolls the user, with a progress bar
 * while the enrollment runs. Shares the activity's OrchestraEnrollmentViewModel.
 */
class OrihsEnrollmentFragment : BaseFragment() {
    lateinit var mViewModel: OrchestraEnrollmentViewModel
    lateinit var mViewWrapper: OrchestraEnrollmentViewWrapper
    private lateinit var binding: FragmentOrihsEnrollmentBinding

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws if the host is not a FragmentActivity; scoping to the activity keeps the
        // view model alive beyond this fragment's views.
        val activity = context as FragmentActivity
        mViewModel = ViewModelProviders.of(activity, OrchestraViewModelFactory.newInstance(activity.application))[OrchestraEnrollmentViewModel::class.java]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentOrihsEnrollmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mViewWrapper = OrchestraEnrollmentViewWrapper(binding.enroll, binding.progressBar)
        binding.enroll.setOnClickListener { mViewModel.enrollInOrchestra() }
        // The observer follows the view's lifecycle and must come after the wrapper is built,
        // since the handler calls mViewWrapper.
        mViewModel.userEnrollmentViewStatusObservable.observe(viewLifecycleOwner) { onEnrollmentViewStatusChanged(it) }
    }

    private fun onEnrollmentViewStatusChanged(@EnrollmentViewStatus status: Int?) {
        // Cleared on every status, so the unknown-host text goes away as soon as another status
        // arrives.
        binding.enrollmentMessage.text = null
        // Any status not listed, including null, falls to setUnableToEnroll.
        when (status) {
            EnrollmentViewStatus.READY_TO_ENROLL -> mViewWrapper.setReadyToEnroll()
            EnrollmentViewStatus.ENROLLMENT_IN_PROGRESS -> mViewWrapper.setEnrolling()
            EnrollmentViewStatus.FAILED_ENROLLMENT_UNKNOWN_HOST -> {
                mViewWrapper.setReadyToEnroll()
                binding.enrollmentMessage.setText(R.string.orihs_unknown_host_error_msg)
            }
            else -> mViewWrapper.setUnableToEnroll()
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(): OrihsEnrollmentFragment = OrihsEnrollmentFragment()
    }
}
