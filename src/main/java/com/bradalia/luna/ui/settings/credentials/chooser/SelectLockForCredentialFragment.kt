/*
 * Lets the user pick one lock for a credential of type RF or FINGER, then checks whether that lock
 * supports per-user scheduling before moving on. onViewCreated reads the credential type from the
 * navigation arguments, sets a title with a red last character, and observes the matching lock
 * list from a view model scoped to the host activity. Each list result builds a LockChooserAdapter
 * that reports taps back through onLockSelected, which stores the lock and enables the continue
 * button. Continue runs the scheduling check, then either navigates through the view model's
 * next() result or asks the user first. The button's enabled state is turned off while a step is
 * pending and back on after a failure, a cancel or a navigation.
 */
package com.bradalia.luna.ui.settings.credentials.chooser

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.Navigation
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.bradalia.luna.R
import com.bradalia.luna.databinding.FragmentSelectCredentialLockBinding
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.credential.CredentialType
import com.bradalia.luna.model.livedata.Resource
import com.bradalia.luna.model.livedata.Status
import com.bradalia.luna.orchestra.mvp.lockchooser.model.adapter.LockChooserAdapter
import com.bradalia.luna.orchestra.mvp.lockchooser.model.adapter.LockListItem
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.utils.AuResult
import com.bradalia.luna.utils.libextensions.Lunabar

import org.slf4j.Logger
import org.slf4j.LoggerFactory

class SelectLockForCredentialFragment : BaseFragment(), LockChooserAdapter.Callbacks {

    private lateinit var lockList: RecyclerView
    private lateinit var lockChooserAdapter: LockChooserAdapter
    /**
     * Obtained from the activity's ViewModelProviders rather than the fragment's, so the same
     * instance, and the lock stored in it, is shared with anything else in the activity that asks
     * for this class.
     */
    private lateinit var selectLockForCredentialViewModel: SelectLockForCredentialViewModel
    private lateinit var continueButton: TextView
    private lateinit var coordinatorLayout: CoordinatorLayout
    private lateinit var titleMessage: TextView

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        return FragmentSelectCredentialLockBinding.inflate(inflater, container, false).apply {
            lockList = chooseLockList
            continueButton = selectCredentialLockContinue
            coordinatorLayout = coordinatorLayoutF
            titleMessage = this.selectCredentialLockTitleMessage
            // The listener only reaches the view model when clicked, and by then onViewCreated has
            // assigned it.
            continueButton.setOnClickListener { view -> onContinueClicked(view) }
        }.root
    }

    private fun onContinueClicked(view: View) {
        // Disabled first so further taps cannot start another check while one is pending; the
        // failure branch, the dialog's cancel or a completed navigation turns it back on.
        continueButton.isEnabled = false
        selectLockForCredentialViewModel.notifySelectLock()
        selectLockForCredentialViewModel.checkSchedulePerUser().observe(viewLifecycleOwner) { response ->
            handleSchedulePerUserResult(response)
        }
    }

    private fun handleSchedulePerUserResult(response: AuResult<*>) {
        if (response is AuResult.Success) {
            // The success value is cast straight to Boolean, so any other type here throws
            // ClassCastException.
            val canSchedulePerUser: Boolean = response.value as Boolean
            if (canSchedulePerUser) {
                navigateNext()
            } else {
                showSchedulePerUserDialog()
            }
        } else if (response is AuResult.Failure) {
            // A failed check leaves the user on this screen with the button usable again and shows
            // the same bar that a failed next() shows.
            continueButton.isEnabled = true
            Lunabar.with(coordinatorLayout)
                .message(R.string.invite_rfid_only_need_choose_lock)
                .duration(-1)
                .show()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val hostActivity = requireActivity()
        selectLockForCredentialViewModel =
            ViewModelProviders.of(hostActivity).get(SelectLockForCredentialViewModel::class.java)

        // setup lock list layout and divider
        lockList.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        val mDividerItemDecoration = DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL)
        // The !! turns a missing drawable into a NullPointerException rather than a list drawn
        // without a divider.
        val divider = resources.getDrawable(R.drawable.orchestra_item_divider)!!
        mDividerItemDecoration.setDrawable(divider)
        lockList.addItemDecoration(mDividerItemDecoration)

        // handle arguments
        val arguments = arguments
        // With no arguments, neither list is observed, so no lock can be chosen and the title
        // keeps its layout text.
        if (arguments != null) {
            val type = SelectLockForCredentialFragmentArgs.fromBundle(arguments).comAugustCredentialExtrasTypeKey
            when (type) {
                CredentialType.RF -> {
                    val cs: CharSequence = getString(R.string.invite_rfid_only_choose_lock)
                    val spannable = SpannableString(cs)
                    // The span covers only the final character: for a 20-character string it runs
                    // from 19 to 20, colouring just the last character red.
                    spannable.setSpan(
                        ForegroundColorSpan(resources.getColor(R.color.aug_red)),
                        spannable.length - 1,
                        spannable.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    titleMessage.text = spannable
                    // RF credentials read selectLockList; the observer is tied to the view's
                    // lifecycle, so it stops when the view is destroyed.
                    selectLockForCredentialViewModel
                        .selectLockList
                        .observe(
                            viewLifecycleOwner,
                            Observer { resource: Resource<*> -> handleLockListResult(resource) })
                }
                CredentialType.FINGER -> {
                    val fingerCs: CharSequence = getString(R.string.invite_fingerprint_only_choose_lock)
                    val fingerSpannable = SpannableString(fingerCs)
                    fingerSpannable.setSpan(
                        ForegroundColorSpan(resources.getColor(R.color.aug_red)),
                        fingerSpannable.length - 1,
                        fingerSpannable.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    titleMessage.text = fingerSpannable
                    // FINGER credentials read a separate list, selectLockFingerprintList, but feed
                    // it into an adapter in the same way as RF.
                    selectLockForCredentialViewModel
                        .selectLockFingerprintList
                        .observe(
                            viewLifecycleOwner,
                            Observer { fingerResource: Resource<*> ->
                                handleFingerprintLockListResult(
                                    fingerResource
                                )
                            })
                }
                else -> {
                    // Any other type only logs, leaving the list empty and the button in its
                    // layout state.
                    LOG.error("credential type invalid")
                }
            }

        }
    }

    /**
     * Each emission with data replaces both the layout manager and the adapter, so the list shows
     * only the latest data. Emissions without data disable the button, and only those with ERROR
     * status are logged, so a status other than ERROR with null data disables silently.
     */
    private fun handleFingerprintLockListResult(fingerResource: Resource<*>) {
        if (fingerResource.data != null) {
            lockList.layoutManager = LinearLayoutManager(requireContext())
            @Suppress("UNCHECKED_CAST")
            lockChooserAdapter = LockChooserAdapter(fingerResource.data as List<LockListItem>, this)
            lockList.adapter = lockChooserAdapter
        } else {
            continueButton.isEnabled = false
            if (fingerResource.status == Status.ERROR) {
                LOG.error(fingerResource.message)
            }
        }
    }

    /**
     * Same handling as the fingerprint variant, applied to the RF lock list.
     */
    private fun handleLockListResult(result: Resource<*>) {
        if (result.data != null) {
            lockList.layoutManager = LinearLayoutManager(requireContext())
            @Suppress("UNCHECKED_CAST")
            lockChooserAdapter = LockChooserAdapter(result.data as List<LockListItem>, this)
            lockList.adapter = lockChooserAdapter
        } else {
            continueButton.isEnabled = false
            if (result.status == Status.ERROR) {
                LOG.error(result.message)
            }
        }
    }

    /**
     * Called by the adapter when a row is tapped; storing the lock first means the later
     * scheduling check and next() both see this choice.
     */
    override fun onLockSelected(lock: Lock) {
        selectLockForCredentialViewModel.setSelectLock(lock)
        continueButton.isEnabled = true
    }

    /**
     * Shown when the lock lacks per-user scheduling; the positive button proceeds anyway, the
     * negative one keeps the user here.
     */
    fun showSchedulePerUserDialog() {
        MaterialDialog.Builder(requireActivity())
            .title(R.string.lock_not_support_schedule_per_user_title)
            .content(R.string.lock_not_support_schedule_per_user_message)
            .positiveText(R.string.lock_not_support_schedule_continue)
            .negativeText(R.string.all_cancel)
            .onPositive { dialog: MaterialDialog, which: DialogAction ->
                onSchedulePerUserConfirmed(dialog, which)
            }
            .onNegative { dialog: MaterialDialog, which: DialogAction ->
                onSchedulePerUserCancelled(dialog, which)
            }
            .show()
    }

    private fun onSchedulePerUserCancelled(dialog: MaterialDialog, which: DialogAction) {
        // Only re-enables the button, so the user can pick another lock or press continue again.
        continueButton.isEnabled = true
    }

    private fun onSchedulePerUserConfirmed(dialog: MaterialDialog, which: DialogAction) {
        navigateNext()
    }

    /**
     * next() reports success with a NavClass describing where to go, and failure with the same bar
     * as a failed scheduling check.
     */
    private fun handleNextResult(pair: AuResult<*>) {
        if (pair is AuResult.Success) {
            navigateNext(pair.value as SelectLockForCredentialViewModel.NavClass)
        } else if (pair is AuResult.Failure) {
            continueButton.isEnabled = true
            Lunabar
                .with(coordinatorLayout)
                .message(R.string.invite_rfid_only_need_choose_lock)
                .duration(-1)
                .show()
        }
    }

    /**
     * Each call adds a new observer to the LiveData that next() returns; the overload below does
     * the actual navigation once a NavClass arrives.
     */
    fun navigateNext() {
        selectLockForCredentialViewModel.next().observe(viewLifecycleOwner) { response ->
            handleNextResult(response)
        }
    }

    private fun navigateNext(navClass: SelectLockForCredentialViewModel.NavClass) {
        // navigationContent is the view id used to find the NavController within the activity, and
        // navigationRes is passed to navigate() as the action or destination.
        Navigation
            .findNavController(requireActivity(), navClass.navigationContent)
            .navigate(navClass.navigationRes)
        // Re-enabled so the button works again when the user comes back to this screen.
        continueButton.isEnabled = true
    }

    companion object {
        val LOG: Logger = LoggerFactory.getLogger(SelectLockForCredentialFragment::class.java)
    }
}
