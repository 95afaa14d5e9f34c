/*
 * Shows and edits one user's access schedule for one lock as a recycler list, and saves it through
 * a fragment-scoped view model built from the navigation arguments userId and lockId. Until the
 * first GetInfoSuccess state arrives, a loading view is shown and the content is hidden. Row
 * actions reach onHandleUserActionResult, which opens a date or time picker seeded from the item's
 * Rule shown in the view model's resolved timezone. The picked value is converted back to UTC and
 * sent to the view model as a UserAction.Modification. States from the save-result LiveData then
 * drive loading views, save-button visibility and enablement, snackbars and navigation back, while
 * back-press coordination goes through a view model shared with the host activity.
 */
package com.bradalia.luna.ui.settings.accessManagement.lockaccessschedule.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.navArgs
import com.bradalia.luna.R
import com.bradalia.luna.databinding.Gmv2AccessScheduleBinding
import com.bradalia.luna.model.schedule.Rule
import com.bradalia.luna.orchestra.util.recycler.BaseRecyclerFragment
import com.bradalia.luna.orchestra.util.recycler.UserAction
import com.bradalia.luna.orchestra.util.recycler.ViewFactories
import com.bradalia.luna.orchestra.util.recycler.ViewFactory
import com.bradalia.luna.orchestra.util.recycler.ViewHolderFactory
import com.bradalia.luna.orchestra.util.recycler.model.ListItemModel
import com.bradalia.luna.orchestra.util.recycler.viewholder.BaseListItemModelViewHolder
import com.bradalia.luna.ui.pickers.DatePickerFragment
import com.bradalia.luna.ui.pickers.TimePickerFragment
import com.bradalia.luna.ui.settings.accessManagement.GuestManagementUtils
import com.bradalia.luna.ui.settings.accessManagement.lockaccessschedule.model.LockAccessSchedule
import com.bradalia.luna.ui.settings.accessManagement.lockaccessschedule.model.LockAccessScheduleException
import com.bradalia.luna.ui.settings.accessManagement.lockaccessschedule.model.LockAccessScheduleItemIdentifier
import com.bradalia.luna.ui.settings.accessManagement.lockaccessschedule.model.LockAccessScheduleListItemData
import com.bradalia.luna.ui.settings.accessManagement.lockaccessschedule.model.WhichDate
import com.bradalia.luna.ui.settings.accessManagement.lockaccessschedule.model.WhichTime
import com.bradalia.luna.ui.settings.accessManagement.lockaccessschedule.viewmodel.LockAccessScheduleViewModel
import com.bradalia.luna.ui.settings.accessManagement.lockaccessschedule.viewmodel.LockAccessScheduleViewModelFactory
import com.bradalia.luna.ui.settings.accessManagement.viewmodel.AccessControlBaseViewModel
import com.bradalia.luna.utils.libextensions.Lunabar
import com.bradalia.luna.utils.viewmodel.EventObserver
import com.bradalia.luna.utils.viewmodel.ViewModelResult
import com.google.android.material.snackbar.Snackbar
import io.reactivex.disposables.Disposable
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.LocalTime
import org.slf4j.LoggerFactory

/**
 * Adds screen-specific layout, picker handling and state rendering to BaseRecyclerFragment. The
 * list content comes from the LockAccessScheduleViewModel that this fragment creates in
 * onCreateViewModel.
 */
class LockAccessScheduleFragment : BaseRecyclerFragment<LockAccessScheduleItemIdentifier,
        LockAccessScheduleListItemData,
        BaseListItemModelViewHolder<LockAccessScheduleItemIdentifier, LockAccessScheduleListItemData>,
        LockAccessScheduleViewModel>() {

    /**
     * Assigned in onCreateView, and every other method here reads it, so none of them may run
     * before the view is created.
     */
    private lateinit var binding: Gmv2AccessScheduleBinding
    /**
     * Holds the subscription of the most recently opened picker, so only that picker's result is
     * forwarded. It is disposed in onDestroyView.
     */
    private var pickerDisposable: Disposable? = null
    /**
     * Read lazily through getNavArgs when the view model is created, so the userId and lockId
     * arguments must be present in the navigation arguments.
     */
    private val args: LockAccessScheduleFragmentArgs by navArgs()
    /**
     * Scoped to the host activity, so it is the same instance other fragments of that activity
     * see. This fragment both observes its accessManagementEvent and posts CheckChangedDataEvent
     * to it.
     */
    private val accessControlViewModelLazy by activityViewModels<AccessControlBaseViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // The super result is discarded, and the binding's root is returned as the fragment view
        // instead.
        super.onCreateView(inflater, container, savedInstanceState)
        binding = Gmv2AccessScheduleBinding.inflate(inflater, container, false)
        binding.saveButton.setOnClickListener(this::onSaveClicked)

        // The divider is created from the activity context, and requireActivity would throw if the
        // fragment were detached.
        binding.recyclerView.apply {
            addItemDecoration(GuestManagementUtils.newListDivider(requireActivity()))
        }
        return binding.root
    }

    override fun onCreateViewHolderFactory(): ViewHolderFactory<BaseListItemModelViewHolder<LockAccessScheduleItemIdentifier, LockAccessScheduleListItemData>> {
        // Supplies the view holders that the base class uses to bind
        // LockAccessScheduleListItemData rows.
        return LockAccessScheduleListItemViewHolderFactory()
    }

    override fun onCreateViewFactory(): ViewFactory {
        // Pairs each view-type key with its row layout: 1 with the title-value-link row, 3 with
        // the recurring row and 2 with the temporary row.
        return ViewFactories.newViewHolderFactoryBuilder()
            .put(
                1,
                R.layout.gmv2_item_title_value_link
            )
            .put(
                3,
                R.layout.gmv2_item_lock_access_schedule_recurring
            )
            .put(
                2,
                R.layout.gmv2_item_lock_access_schedule_temporary
            )
            .build()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Disposing here stops a picker that is still open from delivering a result after the
        // view, and the binding it belongs to, is gone.
        pickerDisposable?.dispose()
        pickerDisposable = null
    }

    override fun onHandleUserActionResult(userActionResult: Int, data: Any?) {
        // Read once per action, so the picker's initial value and the conversion of its result
        // back to UTC use the same zone.
        val zone = viewModel.resolvedTimezone
        // -2: pick a date, -1: pick a time, -3: redraw the item at the given position
        when (userActionResult) {
            -2 -> {

                // At runtime only the Pair type is checked. A payload with other component types
                // fails with ClassCastException when dateOption or itemModel is first used.
                @Suppress("UNCHECKED_CAST")
                val pair = data as Pair<WhichDate, ListItemModel<LockAccessScheduleItemIdentifier, LockAccessScheduleListItemData>>
                val (dateOption, itemModel) = pair
                // Only a Temporary schedule carries dates. Receiving a date action for Recurring
                // or Always is treated as a programming error and throws.
                val rule: Rule = when (val schedule = itemModel.data.accessSchedule) {
                    is LockAccessSchedule.Recurring -> {
                        throw IllegalStateException("Invalid case. Cannot set a date for recurring.")
                    }
                    is LockAccessSchedule.Temporary -> {
                        schedule.rule
                    }
                    is LockAccessSchedule.Always -> {
                        throw IllegalStateException("Invalid case. Cannot set a date for always.")
                    }
                }
                when (dateOption) {
                    WhichDate.START_DATE -> {
                        // The picker opens on the current start date as seen in the resolved zone,
                        // not in UTC.
                        val picker = DatePickerFragment.newInstance(
                            rule.startTime.withZone(zone)
                        )
                        // Both the success and error callbacks run on whatever thread dateSignal
                        // emits on, because no scheduler is applied here.
                        val disposable = picker.dateSignal().subscribe({
                            updateStartDate(rule, zone, itemModel, dateOption, it)
                        }, {
                            onStartDateError(it)
                        })
                        // The previous picker's subscription is disposed before the new one is
                        // stored, so an older picker left open cannot also modify the item.
                        pickerDisposable?.dispose()
                        pickerDisposable = null
                        pickerDisposable = disposable
                        picker.show(childFragmentManager, "start_time")
                    }

                    WhichDate.END_DATE -> {
                        // Besides the current end time, the rule's start time in the same zone and
                        // a null third argument are passed; how these are applied is up to
                        // DatePickerFragment.
                        val picker = DatePickerFragment.newInstance(
                            rule.endTime.withZone(zone),
                            rule.startTime.withZone(zone),
                            null
                        )
                        val disposable = picker.dateSignal().subscribe({
                            updateEndDate(rule, zone, itemModel, dateOption, it)
                        }, {
                            onEndDateError(it)
                        })
                        pickerDisposable?.dispose()
                        pickerDisposable = null
                        pickerDisposable = disposable
                        picker.show(childFragmentManager, "end_time")
                    }
                }
            }

            -1 -> {

                @Suppress("UNCHECKED_CAST")
                val pair = data as Pair<WhichTime, ListItemModel<LockAccessScheduleItemIdentifier, LockAccessScheduleListItemData>>
                val (timeOption, itemModel) = pair
                // Both Recurring and Temporary schedules have a time of day, so only Always is
                // rejected here.
                val rule: Rule = when (val schedule = itemModel.data.accessSchedule) {
                    is LockAccessSchedule.Always -> {
                        throw IllegalStateException("Invalid case. Cannot set a time for always.")
                    }
                    is LockAccessSchedule.Recurring -> {
                        schedule.rule
                    }

                    is LockAccessSchedule.Temporary -> {
                        schedule.rule
                    }
                }
                when (timeOption) {
                    WhichTime.START_TIME -> {
                        // toLocalTime keeps just the hour and minute part, so the picker starts at
                        // the wall-clock start time in the zone.
                        val picker = TimePickerFragment.newInstance(
                            rule.startTime.withZone(zone).toLocalTime()
                        )
                        val disposable = picker.timeSignal().subscribe({
                            updateStartTime(rule, zone, itemModel, timeOption, it)
                        }, {
                            onStartTimeError(it)
                        })
                        pickerDisposable?.dispose()
                        pickerDisposable = null
                        pickerDisposable = disposable
                        picker.show(childFragmentManager, "start_time")
                    }

                    WhichTime.END_TIME -> {
                        val picker = TimePickerFragment.newInstance(
                            rule.endTime.withZone(zone).toLocalTime()
                        )
                        val disposable = picker.timeSignal().subscribe({
                            updateEndTime(rule, zone, itemModel, timeOption, it)
                        }, {
                            onEndTimeError(it)
                        })
                        pickerDisposable?.dispose()
                        pickerDisposable = null
                        pickerDisposable = disposable
                        picker.show(childFragmentManager, "end_time")
                    }
                }

            }
            -3 -> {
                // The safe cast means a payload that is not an Int is silently ignored, and no row
                // is refreshed.
                val position = data as? Int
                if (position != null) {
                    binding.recyclerView.adapter?.notifyItemChanged(position)
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The loading view stays visible until a GetInfoSuccess state hides it, and
        // loadingAccessScheduleText stays hidden until then.
        binding.loadingAccessScheduleView.visibility = View.VISIBLE
        hideContent()
        // Observed with viewLifecycleOwner, so updates stop after onDestroyView and are not
        // delivered against a stale binding.
        viewModel.getSaveResultObservable().observe(viewLifecycleOwner) {
            onSaveResult(this, it)
        }
        // A back-press interrupt is handed to the view model. If its answer arrives as an
        // OnBackPressEvent state, showSuccess forwards it back to this shared view model.
        getAccessControlViewModel().accessManagementEvent.observe(
            viewLifecycleOwner,
            EventObserver { event ->
                if (event is AccessControlBaseViewModel.AccessManagementEvent.InterruptBackPressEvent) {
                    viewModel.onBackPress()
                } else if (event is AccessControlBaseViewModel.AccessManagementEvent.DiscardDraft) {
                    LOGGER.debug("do nothing, user only clicked the cancel button")
                } else {
                    LOGGER.info("there is not back press or save event")
                }
            }
        )
    }

    /**
     * The unused View parameter exists only so the function matches the click-listener signature
     * used in onCreateView.
     */
    private fun onSaveClicked(ignored: View) {
        viewModel.save()
    }

    private fun getAccessControlViewModel(): AccessControlBaseViewModel {
        return accessControlViewModelLazy
    }

    private fun updateEndDate(
        rule: Rule,
        zone: DateTimeZone,
        itemModel: ListItemModel<LockAccessScheduleItemIdentifier, LockAccessScheduleListItemData>,
        optionDate: WhichDate,
        newDateTime: DateTime
    ) {
        // Only the year, month and day of the picked value are used, and the old wall-clock time
        // is kept. Example: an end time of 22:30 UTC in a UTC+2 zone is 00:30 local; choosing day
        // D gives 00:30 local on D, which is 22:30 UTC on the day before D.
        val oldEndTime = rule.endTime
        val newTime = oldEndTime
            .withZone(zone)
            .withDate(newDateTime.year, newDateTime.monthOfYear, newDateTime.dayOfMonth)
            .withZone(DateTimeZone.UTC)
        viewModel.onUserAction(
            itemModel,
            UserAction.Modification(
                itemModel.identifier,
                newTime,
                optionDate
            )
        )
    }

    /**
     * Only a fixed message is logged. The item is left unchanged, and the picker's subscription
     * ends with the error.
     */
    private fun onEndDateError(error: Throwable) {
        LOGGER.error("Unexpected error while updating the End Time")
    }

    private fun updateStartDate(
        rule: Rule,
        zone: DateTimeZone,
        itemModel: ListItemModel<LockAccessScheduleItemIdentifier, LockAccessScheduleListItemData>,
        optionDate: WhichDate,
        newDateTime: DateTime
    ) {
        val oldStartTime = rule.startTime
        // Same conversion as updateEndDate, but applied to the start instant, and the result is
        // tagged with START_DATE through optionDate.
        val newTime = oldStartTime
            .withZone(zone)
            .withDate(newDateTime.year, newDateTime.monthOfYear, newDateTime.dayOfMonth)
            .withZone(DateTimeZone.UTC)
        viewModel.onUserAction(
            itemModel,
            UserAction.Modification(
                itemModel.identifier,
                newTime,
                optionDate
            )
        )
    }

    private fun onStartDateError(error: Throwable) {
        LOGGER.error("Unexpected error while updating the Start Time")
    }
    private fun updateEndTime(
        rule: Rule,
        zone: DateTimeZone,
        itemModel: ListItemModel<LockAccessScheduleItemIdentifier, LockAccessScheduleListItemData>,
        optionTime: WhichTime,
        newTime: LocalTime
    ) {
        // Example: a start or end at 08:00 UTC in a UTC-5 zone is 03:00 local; picking 09:00 keeps
        // that local date and yields 14:00 UTC.
        val theEndTime = rule.endTime
            // Convert to the resolved timezone before setting the time,
            // then convert back to UTC.
            .withZone(zone)
            .withTime(newTime)
            .withZone(DateTimeZone.UTC)
        // The identifier and WhichTime value let the view model know which row and which end of
        // the rule the new instant replaces.
        viewModel.onUserAction(
            itemModel,
            UserAction.Modification(
                itemModel.identifier,
                theEndTime,
                optionTime
            )
        )
    }

    private fun onEndTimeError(error: Throwable) {
        LOGGER.error("Unexpected error while updating the End Time")
    }

    private fun updateStartTime(
        rule: Rule,
        zone: DateTimeZone,
        itemModel: ListItemModel<LockAccessScheduleItemIdentifier, LockAccessScheduleListItemData>,
        optionTime: WhichTime,
        newTime: LocalTime
    ) {
        // Same conversion as updateEndTime, but the rule's start instant supplies the local date
        // that is kept.
        val theStartTime = rule.startTime
            // Convert to the resolved timezone before setting the time,
            // then convert back to UTC.
            .withZone(zone)
            .withTime(newTime)
            .withZone(DateTimeZone.UTC)
        viewModel.onUserAction(
            itemModel,
            UserAction.Modification(
                itemModel.identifier,
                theStartTime,
                optionTime
            )
        )
    }

    private fun onStartTimeError(error: Throwable) {
        LOGGER.error("Unexpected error while updating the Start Time")
    }

    /**
     * The factory receives userId and lockId. Scoping the view model to this fragment lets it
     * outlive configuration changes of this screen.
     */
    override fun onCreateViewModel(savedInstanceState: Bundle?): LockAccessScheduleViewModel {
        val userId = getNavArgs().userId
        val lockId = getNavArgs().lockId
        return ViewModelProviders.of(this, LockAccessScheduleViewModelFactory(userId, lockId))
            .get(LockAccessScheduleViewModel::class.java)
    }

    private fun getNavArgs() = args

    /**
     * The fragment parameter is always this fragment at the only call site, in onViewCreated.
     */
    private fun onSaveResult(
        fragment: LockAccessScheduleFragment,
        result: ViewModelResult<LockAccessScheduleViewModel.ViewState>
    ) {
        when (result) {
            is ViewModelResult.Processing -> fragment.showProcessing(result)
            is ViewModelResult.Success -> fragment.showSuccess(result)
            is ViewModelResult.Failure -> fragment.showFailure(result)
        }
    }

    private fun showFailure(viewModelResult: ViewModelResult.Failure) {
        // GetLockOrUserInfoError is matched by equality and UpdateScheduleException by type. A
        // load failure leaves the screen, while a save failure restores the save button and
        // reports the snackbar's shown and dismissed moments to the view model.
        when (viewModelResult.cause) {
            LockAccessScheduleException.GetLockOrUserInfoError -> {
                GuestManagementUtils.navigateBack(this)
            }
            is LockAccessScheduleException.UpdateScheduleException -> {
                binding.saveButton.visibility = View.VISIBLE
                binding.loadingAccessScheduleView.visibility = View.GONE
                binding.loadingAccessScheduleText.visibility = View.GONE
                Lunabar.with(binding.coordinatorLayout)
                    .message(R.string.message_save_failed)
                    .dialogCallback(object : Snackbar.Callback() {
                        override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                            super.onDismissed(transientBottomBar, event)
                            // The view model is expected to answer with SnackBarDismissed, which
                            // re-enables the save button in showSuccess.
                            viewModel.snackBarDismissed()
                        }

                        override fun onShown(sb: Snackbar?) {
                            super.onShown(sb)
                            // Paired with SnackBarShown in showSuccess, which disables saving
                            // while the failure message is on screen.
                            viewModel.snackBarShown()
                        }
                    })
                    .duration(Snackbar.LENGTH_SHORT).show()
            }
            else -> LOGGER.error("other undefined value")
        }
    }

    private fun showProcessing(viewModelResult: ViewModelResult.Processing<LockAccessScheduleViewModel.ViewState>) {
        // Only the UpdateScheduleProcessing tag changes the UI. Any other tag leaves the views as
        // they are.
        when (viewModelResult.tag) {
            LockAccessScheduleViewModel.LockAccessScheduleTag.UpdateScheduleProcessing -> {
                binding.loadingAccessScheduleView.visibility = View.VISIBLE
                binding.loadingAccessScheduleText.visibility = View.VISIBLE
                binding.saveButton.visibility = View.GONE
            }
        }
    }

    private fun showSuccess(viewModelResult: ViewModelResult.Success<LockAccessScheduleViewModel.ViewState>) {
        when (val viewState = viewModelResult.value) {
            is LockAccessScheduleViewModel.ViewState.GetInfoSuccess -> {
                LOGGER.info("get info success")
                binding.loadingAccessScheduleView.visibility = View.GONE
                binding.loadingAccessScheduleText.visibility = View.GONE
                // showContent makes the save button visible unconditionally, and the lines below
                // then override that with the state's flag.
                showContent()
                binding.accessScheduleContent.text = this.resources.getString(
                    R.string.access_v2_access_schedule_detail_content,
                    (viewModelResult.value as LockAccessScheduleViewModel.ViewState.GetInfoSuccess).coreData.profileUser.firstOrLastName
                )
                // The button's visibility follows the state's saveButtonVisible flag.
                binding.saveButton.visibility = if ((viewModelResult.value as LockAccessScheduleViewModel.ViewState.GetInfoSuccess).saveButtonVisible) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                // Saving starts disabled after loading and is only enabled by a later
                // SaveButtonEnable state.
                binding.saveButton.isEnabled = false
            }
            is LockAccessScheduleViewModel.ViewState.SaveButtonEnable -> {
                binding.saveButton.isEnabled =
                    (viewModelResult.value as LockAccessScheduleViewModel.ViewState.SaveButtonEnable).enable
            }
            is LockAccessScheduleViewModel.ViewState.UpdateScheduleSuccess -> {
                binding.loadingAccessScheduleView.visibility = View.GONE
                binding.loadingAccessScheduleText.visibility = View.GONE
                Lunabar.with(binding.coordinatorLayout)
                    .message(R.string.message_save_successfully)
                    .duration(Snackbar.LENGTH_SHORT).show()
                // Navigation is left to the view model, which is expected to emit a NavigateBack
                // state after its delay.
                viewModel.delayNavigateBack()
            }
            is LockAccessScheduleViewModel.ViewState.OnBackPressEvent -> {
                (getAccessControlViewModel()).postAccessManagementEvent(
                    AccessControlBaseViewModel.AccessManagementEvent.CheckChangedDataEvent(
                        (viewModelResult.value as LockAccessScheduleViewModel.ViewState.OnBackPressEvent).isChanged
                    )
                )
            }
            is LockAccessScheduleViewModel.ViewState.NavigateBack -> {
                GuestManagementUtils.navigateBack(this)
            }
            is LockAccessScheduleViewModel.ViewState.SnackBarShown -> {
                LOGGER.debug("snack bar of lock access schedule view shown")
                binding.saveButton.isEnabled = false
            }
            is LockAccessScheduleViewModel.ViewState.SnackBarDismissed -> {
                LOGGER.debug("snack bar of lock access schedule view dismissed")
                binding.saveButton.isEnabled = true
            }
        }
    }

    /**
     * Mirrors showContent. hideContent runs from onViewCreated, and showContent runs once loading
     * succeeds.
     */
    private fun hideContent() {
        binding.saveButton.visibility = View.GONE
        binding.recyclerView.visibility = View.GONE
        binding.accessScheduleIcon.visibility = View.GONE
        binding.accessScheduleContent.visibility = View.GONE
        binding.headerDivider.headerDivider.visibility = View.GONE
    }

    private fun showContent() {
        binding.saveButton.visibility = View.VISIBLE
        binding.recyclerView.visibility = View.VISIBLE
        binding.accessScheduleIcon.visibility = View.VISIBLE
        binding.accessScheduleContent.visibility = View.VISIBLE
        binding.headerDivider.headerDivider.visibility = View.VISIBLE
    }

    companion object {
        /**
         * Named by the class's simple name, so log output omits the package.
         */
        private val LOGGER =
            LoggerFactory.getLogger(LockAccessScheduleFragment::class.java.simpleName)
    }
}
