/*
 * Shows the house's guest list through the recycler base class, which takes its views, view
 * holders and view model from the factory hooks and hands user actions to
 * onHandleUserActionResult. The house id comes from the arguments set by newInstance and feeds the
 * view model factory. Swipe-to-refresh asks the view model to reload, and its spinner follows
 * whether the core data is still processing. Actions open access management for a user or an
 * invite flow, all under one request code, so any return triggers a refresh.
 */
package com.bradalia.luna.ui.settings.accessManagement.guestlist.view

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import com.bradalia.luna.R
import com.bradalia.luna.databinding.DialogInviteBinding
import com.bradalia.luna.databinding.FragmentGuestListV2Binding
import com.bradalia.luna.model.credential.CredentialType
import com.bradalia.luna.orchestra.util.recycler.BaseRecyclerFragment
import com.bradalia.luna.orchestra.util.recycler.ViewFactory
import com.bradalia.luna.orchestra.util.recycler.ViewHolderFactory
import com.bradalia.luna.orchestra.util.recycler.viewholder.BaseListItemModelViewHolder
import com.bradalia.luna.ui.settings.InvitePersonToLockActivity
import com.bradalia.luna.ui.settings.accessManagement.AccessManagementActivityV2
import com.bradalia.luna.ui.settings.accessManagement.guestlist.model.GuestListItem
import com.bradalia.luna.ui.settings.accessManagement.guestlist.model.GuestListItemTypeIdentifier
import com.bradalia.luna.ui.settings.accessManagement.guestlist.model.InvitedHouseUser
import com.bradalia.luna.ui.settings.accessManagement.guestlist.viewmodel.GuestListV2ViewModel
import com.bradalia.luna.ui.settings.accessManagement.guestlist.viewmodel.GuestListV2ViewModelFactory
import com.bradalia.luna.ui.settings.accessManagement.guestlist.viewmodel.GuestListViewState
import com.bradalia.luna.ui.settings.accessManagement.viewmodel.AccessControlViewModelArgs
import com.bradalia.luna.ui.settings.credentials.RegisterCredentialForUserActivity
import com.bradalia.luna.ui.settings.entrycode.CreatePinUserActivity
import com.bradalia.luna.utils.viewmodel.ViewModelResult
import com.bradalia.sdk.ecosystem.model.accessv2.HouseUser

/**
 * The house's guest list (version 2), the invite tab of HouseActivity. A tap on a user opens the
 * user's access management; the invite row offers full access, or an entry code, RFID or
 * fingerprint only user where the house's locks support it. Every launched screen reloads the list
 * when it returns.
 */
class GuestListV2Fragment : BaseRecyclerFragment<GuestListItemTypeIdentifier, GuestListItem,
        BaseListItemModelViewHolder<GuestListItemTypeIdentifier, GuestListItem>, GuestListV2ViewModel>() {

    companion object {
        /**
         * The same key also carries the house id into the InvitePersonToLockActivity intent.
         */
        private const val HOUSE_ID = "com.bradalia.house_extras_key"
        private const val REQUEST_GUEST_CHANGE = 1001

        @JvmStatic
        fun newInstance(houseId: String) = GuestListV2Fragment().apply {
            arguments = Bundle(1).apply { putString(HOUSE_ID, houseId) }
        }
    }

    private lateinit var binding: FragmentGuestListV2Binding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The view the super call returns is not used; the binding's root becomes the fragment's
        // view.
        super.onCreateView(inflater, container, savedInstanceState)
        binding = FragmentGuestListV2Binding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.swipeRefresh.setOnRefreshListener { viewModel.refresh() }
        viewModel.coreDataObservable.observe(viewLifecycleOwner) {
            // The spinner shows only while the result is Processing; any other result, success or
            // error, stops it.
            binding.swipeRefresh.isRefreshing = it.viewModelResult is ViewModelResult.Processing
        }
    }

    override fun onCreateViewFactory(): ViewFactory = GuestListItemViewFactory()

    override fun onCreateViewHolderFactory(): ViewHolderFactory<BaseListItemModelViewHolder<GuestListItemTypeIdentifier, GuestListItem>> =
        GuestListItemViewHolderFactory()

    /**
     * The !! throws if the fragment has no house id, as when it was not created through
     * newInstance.
     */
    override fun onCreateViewModel(savedInstanceState: Bundle?): GuestListV2ViewModel =
        ViewModelProvider(this, GuestListV2ViewModelFactory(requireActivity().application, requireArguments().getString(HOUSE_ID)!!))
            .get(GuestListV2ViewModel::class.java)

    /**
     * The data's type depends on the action code, hence the unchecked casts: a GuestListViewState
     * for an invite, and a pair of state and user for each kind of user. Any other code is
     * ignored.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onHandleUserActionResult(userActionResult: Int, data: Any?) {
        when (userActionResult) {
            GuestListV2ViewModel.USER_ACTION_RESULT_INVITE_USER -> invite(data as GuestListViewState)
            GuestListV2ViewModel.USER_ACTION_RESULT_USER -> (data as Pair<GuestListViewState, HouseUser>).let { (state, user) ->
                start(AccessManagementActivityV2.createIntent(requireContext(), state.houseId, user.id))
            }
            // An invited user has no user id, so the args carry invitation ids and name.
            // AccessManagementActivityV2 then keeps a null user id and opens no detail screen for
            // them.
            GuestListV2ViewModel.USER_ACTION_RESULT_INVITED_USER -> (data as Pair<GuestListViewState, InvitedHouseUser>).let { (state, user) ->
                start(AccessManagementActivityV2.createIntent(requireContext(),
                    AccessControlViewModelArgs.InvitedUserArgs(state.houseId, user.invitationIds, user.name)))
            }
        }
    }

    /**
     * With no credential-only kind supported, the full-access invite opens directly.
     */
    private fun invite(state: GuestListViewState) {
        val houseId = state.houseId
        val fullAccess = Intent(context, InvitePersonToLockActivity::class.java).putExtra(HOUSE_ID, houseId)
        val supports = state.inviteUserActionStates
        // Example: a house whose locks support only RFID skips this branch and gets a dialog with
        // two buttons, full access and RFID.
        if (!(supports.supportsEntryCode || supports.supportsRfid || supports.supportsFingerprint)) {
            start(fullAccess)
            return
        }
        val dialogBinding = DialogInviteBinding.inflate(layoutInflater)
        // Built before the buttons are wired, because their click handlers dismiss this dialog.
        val dialog = AlertDialog.Builder(context)
            .setView(dialogBinding.root)
            .setNeutralButton(R.string.all_cancel) { d, _ -> d.cancel() }
            .create()
        // Each button is shown or hidden by its support flag. Its intent is built only on tap,
        // then the screen starts for a result and the dialog closes.
        fun choice(button: View, shown: Boolean, intent: () -> Intent) {
            button.isVisible = shown
            button.setOnClickListener {
                start(intent())
                dialog.dismiss()
            }
        }
        // Full access is always offered in the dialog and reuses the intent built above.
        choice(dialogBinding.fullAccessMaterialButton, true) { fullAccess }
        choice(dialogBinding.entryCodeMaterialButton, supports.supportsEntryCode) {
            CreatePinUserActivity.getIntent(requireContext(), houseId)
        }
        choice(dialogBinding.rfidMaterialButton, supports.supportsRfid) {
            RegisterCredentialForUserActivity.getIntent(requireContext(), houseId, CredentialType.RF)
        }
        choice(dialogBinding.fingerprintMaterialButton, supports.supportsFingerprint) {
            RegisterCredentialForUserActivity.getIntent(requireContext(), houseId, CredentialType.FINGER)
        }
        dialog.show()
    }

    /**
     * One request code for every screen launched here, so any of them returning refreshes the
     * list, whatever its result code.
     */
    private fun start(intent: Intent) = startActivityForResult(intent, REQUEST_GUEST_CHANGE)

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_GUEST_CHANGE) viewModel.refresh()
    }
}
