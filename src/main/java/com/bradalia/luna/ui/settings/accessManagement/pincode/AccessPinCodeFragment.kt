package com.bradalia.luna.ui.settings.accessManagement.pincode

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.ui.settings.accessManagement.GuestManagementUtils
import com.bradalia.luna.ui.settings.accessManagement.viewmodel.AccessControlBaseViewModel
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class AccessPinCodeFragment : BaseFragment() {
    private val args: AccessPinCodeFragmentArgs by navArgs()

    /**
     * Scoped to this fragment. The factory runs on first access and gets its keys and pin code
     * type from the navigation arguments.
     */
    private val pinCodeViewModel: PinCodeViewModel by viewModels { PinCodeViewModelFactory(args.lockExtrasKey, args.userExtrasKey, args.pinCodeType) }
    /**
     * Scoped to the host activity, so this instance is shared with the activity's other fragments
     * instead of being created for this screen.
     */
    private val accessControlViewModel: AccessControlBaseViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ) = ComposeView(requireContext()).apply {
        setContent {
            PinCodeScreen(
                pinCodeViewModel,
                accessControlViewModel,
                { GuestManagementUtils.navigateBack(this@AccessPinCodeFragment) },
                args.pinCodeType,
            )
        }
    }

    companion object {
        val LOG: Logger = LoggerFactory.getLogger(AccessPinCodeFragment::class.java)
        const val DELAY_BACK_TIMEOUT = 1000L
    }
}
