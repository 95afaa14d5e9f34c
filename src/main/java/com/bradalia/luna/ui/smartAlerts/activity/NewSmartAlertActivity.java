/*
 * Runs the screen that creates a new smart alert or edits an existing one for a single lock,
 * depending on the editMode extra. onCreate reads the alert, lock id and mode from the intent,
 * loads the lock to learn its timezone and whether scheduled alerts are supported, and fills in
 * the views. Picking an event hides the form, pushes a ChooseEventFragment onto the back stack and
 * waits on its signal; onBackPressed restores the form before onAlertLoaded applies the result.
 * The time menu, day toggles and time pickers all edit the shared smartAlert field in place, and
 * save or delete then send it to the API. smartAlert and timeEnabled must be set in onCreate
 * before any click handler or ViewCollections callback reads them.
 */
package com.bradalia.luna.ui.smartAlerts.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.util.Pair;

import biweekly.util.DayOfWeek;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;
import butterknife.ViewCollections;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.luna.Injector;
import com.bradalia.luna.R;
import com.bradalia.luna.database.dao.DeviceCapabilityDao;
import com.bradalia.luna.framework.BaseActivity;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.model.User;
import com.bradalia.luna.model.repository.LockRepository;
import com.bradalia.luna.model.schedule.SmartAlert;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.ui.pickers.TimePickerFragment;
import com.bradalia.luna.ui.smartAlerts.fragment.ChooseEventFragment;
import com.bradalia.luna.ui.widgets.CustomImageTextView;
import com.bradalia.luna.utils.AugustDateFormat;
import com.bradalia.luna.utils.AugustUtils;
import com.bradalia.luna.utils.LocaleUtils;
import com.bradalia.luna.utils.libextensions.Lunabar;
import com.bradalia.luna.utils.rx.Rx;
import com.bradalia.luna.utils.rx.rxmaterialdialog.RxMaterialDialogBuilder;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

import javax.inject.Inject;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * this activity is used both for new and editing.  The values passed in are in the parcelable
 * and there is a flag for editmode.
 */
public class NewSmartAlertActivity extends BaseActivity {
    public static final Logger logger = LoggerFactory.getLogger(NewSmartAlertActivity.class);
    /**
     * updateTimeFields uses this to test whether start and end both print as 00:00, each in its
     * own DateTime zone.
     */
    public static final DateTimeFormatter timeFormatter = DateTimeFormat.forPattern("HH:mm");

    @BindView(R.id.header_action_bar_button)
    public ImageView actionBarLeftButton;
    @BindView(R.id.header_action_bar_title)
    public TextView headerTitle;

    @BindView(R.id.event_chooser)
    public CustomImageTextView eventChooser;

    @BindView(R.id.time_chooser)
    public CustomImageTextView timeChooser;

    /**
     * The list order is Sunday to Saturday, so a list index equals toDayIndex of that day, and the
     * index ViewCollections.run passes can go through fromDayIndex.
     */
    @BindViews({R.id.su_day_picker, R.id.mo_day_picker, R.id.tu_day_picker,
            R.id.we_day_picker, R.id.th_day_picker, R.id.fr_day_picker,
            R.id.sa_day_picker
    })
    public List<TextView> dayPicker;

    /**
     * showTimeZoneInfo gives both labels the same short zone name.
     */
    @BindViews({R.id.timezone_start, R.id.timezone_end})
    public List<TextView> timezoneInfo;

    /**
     * These views are hidden while the event chooser fragment is on screen and are shown again by
     * onBackPressed.
     */
    @BindViews({R.id.new_smartalert_header, R.id.title, R.id.event_chooser, R.id.save_button, R.id.delete_button})
    public List<View> module;

    /**
     * The start time, end time and day picker views are shown only while timeEnabled is true.
     */
    @BindViews({R.id.smartalert_start_time, R.id.smartalert_end_time, R.id.label_day_picker, R.id.day_picker})
    public List<View> schedulePicker;

    @BindView(R.id.save_button)
    public TextView saveButton;

    @BindView(R.id.delete_button)
    public TextView deleteButton;

    @BindView(R.id.smartalert_start_time)
    public TextView startTimeText;

    @BindView(R.id.smartalert_end_time)
    public TextView endTimeText;

    @BindView(R.id.coordinator_layout_nsa)
    public CoordinatorLayout coordinatorLayout;

    public Unbinder unbinder;

    @Inject
    public DeviceCapabilityDao deviceCapabilityDao;

    @Inject
    public AugustDateFormat augustDateFormat;

    @Inject
    public LockRepository lockRepository;

    /**
     * Item 0 carries the any-time title and item 1 the timed title, which initScheduleItem reads
     * by position.
     */
    public PopupMenu timeOptionMenu;

    /**
     * Set from the lock's capabilities in onCreate; when false, the save button and time chooser
     * stay GONE.
     */
    public boolean scheduleSupported = true;
    /**
     * True once a timed option is picked or a loaded alert has a schedule; when it is false,
     * save() clears the recurrence days before sending.
     */
    public boolean timeEnabled;
    public boolean editMode;
    /**
     * Set by the end-time picker so that updateTimeFields moves the start instead of the end; it
     * is reset after every updateTimeFields call.
     */
    public boolean endTimeEdited = false;
    public SmartAlert smartAlert;
    public String deviceId;
    /**
     * Used for the timezone labels and as the zone of the day boundaries that clamp times in
     * updateTimeFields.
     */
    public DateTimeZone lockTimeZone;

    /**
     * Returns -1 when no case matches.
     */
    public static int toDayIndex(DayOfWeek day) {
        switch (day) {
            case SUNDAY:
                return 0;
            case MONDAY:
                return 1;
            case TUESDAY:
                return 2;
            case WEDNESDAY:
                return 3;
            case THURSDAY:
                return 4;
            case FRIDAY:
                return 5;
            case SATURDAY:
                return 6;
        }

        return -1;
    }

    /**
     * Inverse of toDayIndex; any index outside 0..6 gives null.
     */
    public static DayOfWeek fromDayIndex(int day) {
        switch (day) {
            case 0:
                return DayOfWeek.SUNDAY;
            case 1:
                return DayOfWeek.MONDAY;
            case 2:
                return DayOfWeek.TUESDAY;
            case 3:
                return DayOfWeek.WEDNESDAY;
            case 4:
                return DayOfWeek.THURSDAY;
            case 5:
                return DayOfWeek.FRIDAY;
            case 6:
                return DayOfWeek.SATURDAY;
        }

        return null;
    }

    /**
     * The three extra keys must match the ones onCreate reads.
     */
    public static Intent createIntent(Context context, boolean editMode, SmartAlert alert, String deviceID) {
        Intent intent = new Intent(context, NewSmartAlertActivity.class);
        intent.putExtra("editMode", editMode);
        intent.putExtra("smartAlert", alert);
        intent.putExtra("deviceID", deviceID);

        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_smart_alert);

        // onCreate relies on all three extras that createIntent puts in.
        Bundle extras = getIntent().getExtras();

        editMode = extras.getBoolean("editMode");
        smartAlert = extras.getParcelable("smartAlert");
        deviceId = extras.getString("deviceID");

        unbinder = ButterKnife.bind(this);
        // Injection must come before the next line, because lockRepository is an injected field.
        Injector.get().inject(this);
        Lock lock = lockRepository.lockFromDB(deviceId);
        logger.debug("Timezone in create :{}", lock.getLockTimezone());
        lockTimeZone = lock.getLockTimezone();
        // Scheduled alerts are a lock capability, so an unsupported lock never offers the timed
        // option.
        scheduleSupported = lock.getCapabilities().scheduledSmartAlerts();

        saveButton.setVisibility(scheduleSupported ? View.VISIBLE : View.GONE);
        timeChooser.setVisibility(scheduleSupported ? View.VISIBLE : View.GONE);

        // The popup is anchored on the time chooser it belongs to.
        timeOptionMenu = new PopupMenu(this, timeChooser, 1);
        timeOptionMenu.getMenuInflater().inflate(R.menu.smartalert_time_option, timeOptionMenu.getMenu());

        timeOptionMenu.setOnMenuItemClickListener(this::onTimeOptionSelected);

        // Schedule views start hidden, and only initScheduleItem or a timed menu choice shows
        // them.
        ViewCollections.run(schedulePicker, NewSmartAlertActivity::hideScheduleItem);

        if (editMode) {
            headerTitle.setText(R.string.smartalert_edit_smartalert);

            logger.debug("Smartalert in edit mode: {}", smartAlert.toString());
            // The event of an existing alert cannot be changed, so the chooser does not respond to
            // taps.
            eventChooser.setClickable(false);

            eventChooser.setText(getString(R.string.smartalert_eventchooser_text, smartAlert.getAlertText(this)));

            // User alerts show the user's avatar, or a group icon for "anyuser"; other alerts use
            // the alert's own drawable.
            if ("user".equals(smartAlert.getAlertType())) {
                String userId = smartAlert.getUserID();

                // Without a user id the avatar cannot be chosen, so the screen closes.
                if (userId == null) {
                    logger.error("SmartAlert's userId is null!");
                    finish();
                    return;
                }
                if (userId.equals("anyuser")) {
                    eventChooser.setLeftImage(null, R.drawable.icon_user_multiple);
                } else {
                    User user = User.getFromDB(userId);
                    String imageUrl = user != null? user.getThumbnailUrl() : null;
                    // A user missing from the local DB gives a null URL, which leaves only the
                    // blank profile placeholder.
                    eventChooser.setLeftImage(imageUrl, R.drawable.ic_blank_profile);
                }
            } else {
                eventChooser.setLeftImage(null, smartAlert.getAlertDrawable());
            }

            // Runs once for each of the four schedule views, and the shared setup repeats each
            // time; only the visibility of the passed view differs.
            ViewCollections.run(schedulePicker, this::initScheduleItem);


            saveButton.setEnabled(true);
        } else {
            headerTitle.setText(R.string.smartalert_new_smartalert);
            // In new mode the delete button acts as cancel; delete() just goes back when editMode
            // is false.
            deleteButton.setText(R.string.all_cancel);
        }

        // This runs in both modes and after smartAlert is set, because toggleDay edits smartAlert
        // directly.
        ViewCollections.run(dayPicker, this::setupDayPicker);
    }

    @Override
    public void onDestroy() {
        AugustUtils.safeUnbind(unbinder);
        super.onDestroy();
    }

    @Override
    @OnClick(R.id.header_action_bar_button)
    public void onBackPressed() {
        // A non-empty back stack means the event chooser fragment is showing. Popping it and
        // restoring the form takes the place of leaving the screen, and the header button uses the
        // same path.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();

            ViewCollections.run(module, NewSmartAlertActivity::showModuleView);
            timeChooser.setVisibility(scheduleSupported ? View.VISIBLE : View.GONE);

            ViewCollections.run(schedulePicker, this::showTimedSchedule);
        } else {
            super.onBackPressed();
        }
    }

    @OnClick(R.id.event_chooser)
    public void onClickEventChooser() {
        // The form is hidden so that only the fragment's container shows.
        ViewCollections.run(module, NewSmartAlertActivity::hideModuleView);
        ViewCollections.run(schedulePicker, NewSmartAlertActivity::hideSchedulePickerView);

        timeChooser.setVisibility(View.GONE);

        // The fragment is created and shown, then flatMap waits on its signal. On the main thread
        // finishAfterChoose pops the fragment before onAlertLoaded applies the choice. autoDispose
        // ends the chain with the activity.
        Single.fromCallable(this::createEventChooser)     // create then show fragment
                .flatMap(this::showEventChooser)         // then wait on it's result
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(this::finishAfterChoose)
                .as(Rx.autoDispose(this))
                .subscribe(this::onAlertLoaded, AugustAPIClient.DEFAULT_SUBSCRIBE_ERROR);
    }

    private ChooseEventFragment createEventChooser() throws Exception {
        return ChooseEventFragment.getInstance(deviceId);
    }

    /**
     * Adding to the back stack is what lets onBackPressed tell that the chooser is open. The
     * returned signal emits the chosen alert.
     */
    private SingleSource<SmartAlert> showEventChooser(ChooseEventFragment chooseEventFragment) throws Exception {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.chooser_fragment_container, chooseEventFragment)
                .setCustomAnimations(android.R.animator.fade_in,
                        android.R.animator.fade_out)
                .addToBackStack(null)
                .commit();

        return chooseEventFragment.getSignal();
    }

    private void finishAfterChoose(SmartAlert smartAlertResult) throws Exception {
        /**
         * this uses the onBackPressed so it can reset the original things on screen
         */
        onBackPressed();
    }

    /**
     * The chosen alert replaces smartAlert. If a timed schedule was already set, its start, end
     * and days are copied onto the new alert, so switching events keeps the schedule.
     */
    private void onAlertLoaded(SmartAlert loadedAlert) throws Exception {
        logger.debug("Current smart alert updated {}", loadedAlert.toString());
        // The chosen alert replaces the current one; a timed schedule set before is carried over.
        SmartAlert previousAlert = smartAlert;
        smartAlert = loadedAlert;
        if (timeEnabled && previousAlert.hasSchedule()) {
            smartAlert.setStartTime(previousAlert.getStartTime());
            smartAlert.setEndTime(previousAlert.getEndTime());
            for (DayOfWeek dayOfWeek : previousAlert.getRecurrenceDays()) {
                smartAlert.addRecurrenceDay(dayOfWeek);
            }
        }

        eventChooser.setText(getString(R.string.smartalert_eventchooser_text, smartAlert.getAlertText(this)));
        // Same avatar rules as in onCreate.
        if (smartAlert.getAlertType().equals("user")) {
            if (smartAlert.getUserID().equals("anyuser")) {
                eventChooser.setLeftImage(null, R.drawable.icon_user_multiple);
            } else {
                User newUser = User.getFromDB(smartAlert.getUserID());
                eventChooser.setLeftImage(newUser != null ? newUser.getThumbnailUrl() : null, R.drawable.ic_blank_profile);
            }
        } else {
            eventChooser.setLeftImage(null, smartAlert.getAlertDrawable());
        }

        timeChooser.setVisibility(scheduleSupported ? View.VISIBLE : View.GONE);
        // When scheduling is supported, save stays disabled here until restoreTimedSchedule
        // re-enables it for a timed schedule or the user picks a time option.
        saveButton.setEnabled(!scheduleSupported);

        ViewCollections.run(schedulePicker, this::restoreTimedSchedule);
        timeChooser.setEnabled(true);
    }

    @OnClick(R.id.time_chooser)
    public void onClickTimeChooser() {
        timeOptionMenu.show();
    }

    private boolean onTimeOptionSelected(MenuItem menuItem) {
        // The lambda runs once per schedule view. The defaults are applied only while
        // hasSchedule() is false, and saving is enabled for either choice.
        ViewCollections.run(schedulePicker, (view, index) -> {
            if (menuItem.getItemId() == R.id.menu_time_anytime) {
                timeEnabled = false;

                view.setVisibility(View.GONE);
            } else {
                timeEnabled = true;

                view.setVisibility(View.VISIBLE);

                showTimeZoneInfo();

                if (!smartAlert.hasSchedule()) {
                    // A new timed schedule defaults to 08:00–18:00, Monday to Friday, and the
                    // matching day views are selected so the screen agrees with the alert.
                    smartAlert.setStartTime(new LocalTime(8, 0, 0));
                    smartAlert.setEndTime(new LocalTime(18, 0, 0));
                    smartAlert.addRecurrenceDay(DayOfWeek.MONDAY);
                    smartAlert.addRecurrenceDay(DayOfWeek.TUESDAY);
                    smartAlert.addRecurrenceDay(DayOfWeek.WEDNESDAY);
                    smartAlert.addRecurrenceDay(DayOfWeek.THURSDAY);
                    smartAlert.addRecurrenceDay(DayOfWeek.FRIDAY);
                    startTimeText.setText(augustDateFormat.getShortTime(smartAlert.getStartTime(),
                            DateTimeZone.getDefault(),
                            LocaleUtils.shouldShowTimeZone(smartAlert.getStartTime())));
                    endTimeText.setText(augustDateFormat.getShortTime(smartAlert.getEndTime(),
                            DateTimeZone.getDefault(),
                            LocaleUtils.shouldShowTimeZone(smartAlert.getEndTime())));
                    dayPicker.get(toDayIndex(DayOfWeek.MONDAY)).setSelected(true);
                    dayPicker.get(toDayIndex(DayOfWeek.TUESDAY)).setSelected(true);
                    dayPicker.get(toDayIndex(DayOfWeek.WEDNESDAY)).setSelected(true);
                    dayPicker.get(toDayIndex(DayOfWeek.THURSDAY)).setSelected(true);
                    dayPicker.get(toDayIndex(DayOfWeek.FRIDAY)).setSelected(true);
                }
            }

            saveButton.setEnabled(true);
        });

        // The chooser shows the title of the picked option; returning true marks the click as
        // handled.
        timeChooser.setText(menuItem.getTitle());
        timeChooser.setLeftImage(null, R.drawable.time_icon);

        return true;
    }

    /**
     * The static helpers match the (view, index) action shape that ViewCollections.run takes.
     */
    public static void showModuleView(final View view, final int index) {
        view.setVisibility(View.VISIBLE);
    }

    public static void hideModuleView(final View view, final int index) {
        view.setVisibility(View.GONE);
    }

    public static void hideSchedulePickerView(final View view, final int index) {
        view.setVisibility(View.GONE);
    }

    public static void hideScheduleItem(View view, int index) {
        view.setVisibility(View.GONE);
    }

    /**
     * Reflects an existing schedule in the menu title and in the time and day views; without one
     * it shows the any-time title and leaves timeEnabled false.
     */
    private void initScheduleItem(View view, int index) {
        boolean hasSchedule = smartAlert.hasSchedule();
        if (hasSchedule) {
            showTimeZoneInfo();

            timeChooser.setText(timeOptionMenu.getMenu().getItem(1).getTitle());
            timeEnabled = true;
            // Even with a stored schedule, its views stay hidden on a lock without scheduled
            // alerts.
            view.setVisibility(scheduleSupported ? View.VISIBLE : View.GONE);

            startTimeText.setText(augustDateFormat.getShortTime(smartAlert.getStartTime(),
                    DateTimeZone.getDefault(),
                    LocaleUtils.shouldShowTimeZone(smartAlert.getStartTime())));
            endTimeText.setText(augustDateFormat.getShortTime(smartAlert.getEndTime(),
                    DateTimeZone.getDefault(),
                    LocaleUtils.shouldShowTimeZone(smartAlert.getEndTime())));

            for (DayOfWeek dayOfWeek : smartAlert.getRecurrenceDays()) {
                logger.debug("Day of value {}", toDayIndex(dayOfWeek));
                // Each recurrence day's view is selected using its Sunday-based index.
                dayPicker.get(toDayIndex(dayOfWeek)).setSelected(true);
            }
        } else {
            timeChooser.setText(timeOptionMenu.getMenu().getItem(0).getTitle());
            timeEnabled = false;
        }

        timeChooser.setLeftImage(null, R.drawable.time_icon);
        timeChooser.setEnabled(true);
    }

    @OnClick(R.id.delete_button)
    public void delete() {
        if (!editMode) {
            onBackPressed();
            return;
        }

        new RxMaterialDialogBuilder(this)
                .title(R.string.smartalert_delete_smartalert)
                .content(R.string.smartalert_delete_prompt)
                .positiveText(R.string.all_delete)
                .negativeText(R.string.all_cancel)
                .observeButtonAction(NewSmartAlertActivity::isPositiveAction)
                .flatMapSingle(this::deleteSmartAlert)
                .observeOn(AndroidSchedulers.mainThread())
                .as(Rx.autoDispose(this))
                .subscribe(this::onDeleteSuccess, NewSmartAlertActivity::onDeleteError);
    }

    private SingleSource<Boolean> deleteSmartAlert(Pair<MaterialDialog, DialogAction> pair) throws Exception {
        // The indeterminate progress dialog is dismissed in doFinally, so it closes on both
        // success and error.
        MaterialDialog progressDialog = new MaterialDialog.Builder(this)
                .title(R.string.all_one_moment)
                .progress(true, 0)
                .progressIndeterminateStyle(true)
                .show();

        return AugustAPIClient.deleteSmartAlert(smartAlert.getRuleID())
                .doFinally(progressDialog::dismiss);
    }

    public static boolean isPositiveAction(DialogAction action) throws Exception {
        return action == DialogAction.POSITIVE;
    }

    private void onDeleteSuccess(Boolean success) throws Exception {
        logger.debug("Smart Alerts deleted successfully with message {}", success);
        finish();
    }

    /**
     * Only logs, so the screen stays open after a failed delete.
     */
    public static void onDeleteError(Throwable throwable) throws Exception {
        logger.error("Deleting smart alert failed with error message: {}", throwable);
    }

    /**
     * The index from ViewCollections selects the day, and LocaleUtils supplies its label.
     */
    private void setupDayPicker(TextView day, int index) {
        DayOfWeek thisDay = fromDayIndex(index);
        day.setText(LocaleUtils.getDayOfWeek(thisDay));
        day.setOnClickListener(v -> toggleDay(day, thisDay, v));
    }

    /**
     * Flips the selection and mirrors it in the alert's recurrence days. Deselecting the only
     * remaining day re-selects it, so at least one day is always kept; for example, with only
     * Monday set, tapping Monday changes nothing.
     */
    private void toggleDay(TextView day, DayOfWeek thisDay, View view) {
        day.setSelected(!day.isSelected());

        if (day.isSelected()) {
            smartAlert.addRecurrenceDay(thisDay);
        } else {
            if (smartAlert.getRecurrenceDays().size() == 1) {
                day.setSelected(true);
            } else {
                smartAlert.removeRecurrenceDay(thisDay);
            }
        }

        logger.debug("Days selected : {}", smartAlert.getRecurrenceDays().toString());
    }

    @OnClick(R.id.save_button)
    public void save() {
        // With the any-time option, the recurrence days are removed so the alert is sent without a
        // schedule.
        if (!timeEnabled && smartAlert.hasSchedule()) {
            smartAlert.removeAllRecurrenceDay();
        }

        Single<String> smartAlertSingle;

        if (editMode) {
            logger.debug("RuleID for smartalert : {}", smartAlert.getRuleID());
            // update smartalert
            smartAlertSingle = AugustAPIClient.updateSmartAlert(smartAlert, smartAlert.getRuleID());
        } else {
            // create smartalert
            logger.debug("Creating smart alert {}", smartAlert);
            smartAlertSingle = AugustAPIClient.createSmartAlerts(smartAlert);
        }

        // The progress dialog is not cancelable, so the user waits until the request finishes;
        // doFinally dismisses it either way.
        MaterialDialog progressDialog = new MaterialDialog.Builder(this)
                .title(R.string.smartalert_saving_smartalert)
                .progress(true, 100)
                .progressIndeterminateStyle(true)
                .content(R.string.smartalert_just_one_moment)
                .cancelable(false)
                .show();

        smartAlertSingle.observeOn(AndroidSchedulers.mainThread())
            .doFinally(progressDialog::dismiss)
            .as(Rx.autoDispose(this))
            .subscribe(this::onSaveSuccess, this::onSaveError);
    }

    /**
     * The chooser fragment is not open here, so onBackPressed falls through to super and closes
     * the screen.
     */
    private void onSaveSuccess(String isID) throws Exception {
        logger.debug("Successful update of smartalert with is: {}", isID);
        onBackPressed();
    }

    /**
     * The screen stays open with the user's edits, so saving can be tried again.
     */
    private void onSaveError(Throwable throwable) throws Exception {
        logger.error("Update smart alert failed with message :", throwable);
        new MaterialDialog.Builder(this)
                .title(R.string.smartalert_error_saving)
                .content(R.string.smartalert_error_tryagain)
                .positiveText(R.string.all_ok)
                .build()
                .show();
    }

    /**
     * Called after an event is chosen; it shows the schedule views and enables save only when a
     * timed schedule is active.
     */
    private void restoreTimedSchedule(View view, int index) {
        if (timeEnabled) {
            view.setVisibility(View.VISIBLE);
            saveButton.setEnabled(true);
            showTimeZoneInfo();
        }
    }

    private void showTimedSchedule(View view, int index) {
        if (timeEnabled) {
            view.setVisibility(View.VISIBLE);
            saveButton.setEnabled(true);
            showTimeZoneInfo();
        }
    }

    /**
     * The zone labels are filled and shown only when LocaleUtils says so; otherwise they keep
     * their current state. The short name is taken for the current instant.
     */
    public void showTimeZoneInfo() {
        logger.debug("Timezone lockTimezone:{}, phonetimezone:{}", lockTimeZone, DateTimeZone.getDefault());

        if (LocaleUtils.shouldShowTimeZone(lockTimeZone)) {
            String displayTime = lockTimeZone.getShortName(System.currentTimeMillis());
            int length = timezoneInfo.size();
            for (int i = 0; i < length; i++) {
                TextView textView = timezoneInfo.get(i);
                textView.setText(displayTime);
                textView.setVisibility(View.VISIBLE);
            }
        }
    }

    @OnClick(R.id.smartalert_end_time)
    public void onClickEndTime() {
        // The picker opens on the current end time. The subscription is made before show, so the
        // picked time reaches setEndTimeFromPicker.
        TimePickerFragment timePickerFragment = TimePickerFragment.newInstance(smartAlert.getEndTime().toLocalTime());
        timePickerFragment.timeSignal()
                .as(Rx.autoDispose(NewSmartAlertActivity.this))
                .subscribe(this::setEndTimeFromPicker, AugustAPIClient.DEFAULT_SUBSCRIBE_ERROR);
        timePickerFragment.show(getSupportFragmentManager(), "EndTime");
    }

    private void setEndTimeFromPicker(LocalTime localTime) throws Exception {
        smartAlert.setEndTime(localTime);
        // The flag tells updateTimeFields that the end was the value changed, so the start is the
        // one adjusted.
        endTimeEdited = true;
        updateTimeFields();
    }

    @OnClick(R.id.smartalert_start_time)
    public void onClickStartTime() {
        TimePickerFragment timePickerFragment = TimePickerFragment.newInstance(smartAlert.getStartTime().toLocalTime());
        timePickerFragment.timeSignal()
                .as(Rx.autoDispose(NewSmartAlertActivity.this))
                .subscribe(this::setStartTimeFromPicker, AugustAPIClient.DEFAULT_SUBSCRIBE_ERROR);
        timePickerFragment.show(getSupportFragmentManager(), "StartTime");
    }

    private void setStartTimeFromPicker(LocalTime localTime) throws Exception {
        smartAlert.setStartTime(localTime);
        updateTimeFields();
    }

    /**
     * Keeps start before end within one day, moving whichever time was not just picked. If start
     * is at or after end and the start was picked, the end becomes start plus 30 minutes, capped
     * at 23:59; for example, a start of 23:45 gives an end of 00:15 the next day, which is capped
     * to 23:59.
     */
    public void updateTimeFields() {
        DateTime startDate = smartAlert.getStartTime();
        DateTime endDate = smartAlert.getEndTime();

        // Equal times also show a notice before the adjustment below.
        if (startDate.isEqual(endDate)) {
            Lunabar.with(coordinatorLayout).message(R.string.samrt_alert_time_same).show();
        }

        if (startDate.isAfter(endDate) || startDate.isEqual(endDate)) {
            // When the end was picked, the start moves 30 minutes earlier but not before midnight
            // of the end's day in the lock zone. For example, with a start of 08:00 on the same
            // day, an end of 07:00 gives 06:30, and an end of 00:10 gives 23:40, which is clamped
            // to 00:00.
            if (endTimeEdited) {
                // move the start time to 30 minutes before the end time.
                smartAlert.setStartTime(endDate.minusMinutes(30));

                DateTime minTime = endDate.withZone(lockTimeZone).withTimeAtStartOfDay();
                if (smartAlert.getStartTime().isBefore(minTime)) {
                    smartAlert.setStartTime(minTime);
                }

                // if both times ended up at 00:00, set the end time 30 minutes after the original start time
                if ("00:00".equals(timeFormatter.print(smartAlert.getStartTime())) && "00:00".equals(timeFormatter.print(smartAlert.getEndTime()))) {
                    smartAlert.setEndTime(startDate.plusMinutes(30));

                    //end time cannot be past 23:59
                    DateTime maxTime = startDate.withZone(lockTimeZone).withTimeAtStartOfDay().plusDays(1);
                    if (smartAlert.getEndTime().isAfter(maxTime)) {
                        smartAlert.setEndTime(maxTime.minusMinutes(1));
                    }
                }
            } else {
                // if startTime chosen, set the endtime to 30 minutes after it.
                smartAlert.setEndTime(startDate.plusMinutes(30));
                //end time cannot be past 23:59
                DateTime maxTime = startDate.withZone(lockTimeZone).withTimeAtStartOfDay().plusDays(1);
                if (smartAlert.getEndTime().isAfter(maxTime)) {
                    smartAlert.setEndTime(maxTime.minusMinutes(1));
                }
            }
        }

        // Cleared here so that the next start change adjusts the end by default.
        endTimeEdited = false;

        startTimeText.setText(augustDateFormat.getShortTime(smartAlert.getStartTime(),
                DateTimeZone.getDefault(),
                LocaleUtils.shouldShowTimeZone(smartAlert.getStartTime())));
        endTimeText.setText(augustDateFormat.getShortTime(smartAlert.getEndTime(),
                DateTimeZone.getDefault(),
                LocaleUtils.shouldShowTimeZone(smartAlert.getEndTime())));
    }
}
