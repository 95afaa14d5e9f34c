/*
 * Lets the user pick how long a door may stay open before a notification, using a seek bar over
 * the seconds in TIMING_OPTIONS. onCreate loads the lock named by the intent extra, shows a
 * loading dialog and refreshes the lock through the repository. When the refresh succeeds,
 * applyLockTiming closes the dialog, moves the seek bar to the stored timing and starts listening
 * to seek bar events. Each event updates the minutes label, and each event not of type 1 saves the
 * chosen timing and then shows a confirmation. The whole chain is held in updateSubscription,
 * which onDestroy disposes.
 */
package com.bradalia.luna.ui.settings.lock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.luna.Injector;
import com.bradalia.luna.R;
import com.bradalia.luna.framework.BaseActivity;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.model.repository.LockRepository;
import com.bradalia.luna.ui.smartAlerts.activity.SmartAlertsActivity;
import com.bradalia.luna.utils.AugustUtils;
import com.bradalia.luna.utils.libextensions.Lunabar;
import com.bradalia.luna.utils.rx.Rx;
import com.bradalia.luna.utils.rx.SeekBarChangeObservable;

import io.reactivex.Maybe;
import io.reactivex.MaybeSource;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DoorAjarNotificationsActivity extends BaseActivity {

    /**
     * Seek bar positions map by index to these values in seconds, so position 0 is one minute and
     * position 8 is thirty. The bar's maximum is derived from the array length.
     */
    public static final int[] TIMING_OPTIONS = { 60, 2*60, 3*60, 4*60, 5*60, 10*60, 15*60, 20*60, 30*60 };


    @Inject public LockRepository lockRepository;

    @BindView(R.id.coordinatorLayout_a) public CoordinatorLayout coordinatorLayout;
    @BindView(R.id.header_action_bar_title) public TextView actionbarTitle;
    @BindView(R.id.header_action_bar_button) public ImageView actionBarLeftButton;
    @BindView(R.id.door_ajar_seekbar) public SeekBar seekbar;
    @BindView(R.id.door_ajar_value) public TextView settingValue;

    /**
     * Loaded from the database in onCreate. It is the lock whose timing is saved and whose ID is
     * passed to smart alerts.
     */
    public Lock lock;
    public static final Logger LOGGER = LoggerFactory.getLogger(DoorAjarNotificationsActivity.class);
    /**
     * Used with whole minutes: 300 seconds becomes 300/60 = 5 and is shown as "5m".
     */
    public static final String FORMAT_MINS = "%01dm";
    /**
     * Holds the refresh-and-save chain started in onCreate and stays null until then.
     */
    @Nullable
    public Disposable updateSubscription;

    /**
     * Only the lock ID travels in the intent, under the key that onCreate reads back; the activity
     * then reloads the lock itself.
     */
    public static Intent createIntent(Context context, Lock lock) {
        return new Intent(context, DoorAjarNotificationsActivity.class)
                .putExtra("com.bradalia.lock_extras_key", lock.getID());
    }

    /**
     * Runs on the main thread after the refresh succeeds, and its returned seek bar stream
     * replaces the refresh result in the chain. Example: a stored timing of 600 matches index 5,
     * so the bar moves to 5 and the label reads "10m". A timing of 90 matches nothing, so the bar
     * keeps position 2 and the label reads "3m".
     */
    private ObservableSource<SeekBarChangeObservable.SeekBarRxEvent> applyLockTiming(MaterialDialog loadingDialog, Lock lock) throws Exception {
        loadingDialog.dismiss();
        int lockTiming = lock.getDoorAjarTiming();

        // falls back to the third option when the lock's timing is not in the list
        int pos = 2;
        for (int i=0; i<TIMING_OPTIONS.length; i++) {
            if (lockTiming == TIMING_OPTIONS[i]) {
                pos = i;
                break;
            }
        }

        seekbar.setProgress(pos);
        showTimingValue(TIMING_OPTIONS[pos]);

        return Rx.seekBarRx(seekbar);
    }

    /**
     * The progress is used directly as an index into TIMING_OPTIONS, which holds because the bar's
     * maximum is the last index. Returning an empty Maybe makes flatMapMaybe emit nothing, so
     * onTimingSaved runs only after a save.
     */
    private MaybeSource<Boolean> onSeekBarEvent(SeekBarChangeObservable.SeekBarRxEvent event) throws Exception {
        int selected = TIMING_OPTIONS[event.getProgress()];
        showTimingValue(selected);
        // only save once the user has finished moving the seek bar
        if (event.getType() == 1) {
            return Maybe.empty();
        }

        return lockRepository.setDoorAjarTime(lock, selected).toMaybe();
    }

    private void onTimingSaved(Boolean aBoolean) throws Exception {
        Lunabar.with(coordinatorLayout).message(R.string.door_ajar_notification_settings_updated).show();
    }

    /**
     * The error is logged before anything else, and no message is shown while the activity is
     * finishing. The error ends the chain, so later seek bar moves are neither shown nor saved.
     */
    private void onTimingError(Throwable throwable) throws Exception {
        LOGGER.error("Error in door ajar timing setup - ", throwable);
        if (AugustUtils.isActivityFinishing(this)) {
            return;
        }
        Lunabar.with(coordinatorLayout).message(R.string.generic_error_message2).show();
    }

    public void showTimingValue (int value) {
        settingValue.setText(String.format(FORMAT_MINS, value/60));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_door_ajar_notification);
        ButterKnife.bind(this);
        Injector.get().inject(this);
        // Injection has to come first because lockRepository is used here; the ID comes from the
        // extra set by createIntent.
        lock = lockRepository.lockFromDB(getIntent().getStringExtra("com.bradalia.lock_extras_key"));

        // set title text
        actionbarTitle.setText(R.string.door_ajar_timing);

        // change the left button
        actionBarLeftButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_keyboard_backspace_black_24dp));
        // The back icon is sized to 25dp, converted to pixels for the screen's density.
        int dp25 = AugustUtils.dpToPx(25, getResources().getDisplayMetrics());
        actionBarLeftButton.getLayoutParams().width = dp25;
        actionBarLeftButton.getLayoutParams().height = dp25;

        // Progress runs from 0 to length-1, one step per option; position 2 matches the fallback
        // in applyLockTiming.
        seekbar.setMax(TIMING_OPTIONS.length - 1);
        seekbar.setProgress(2);

        // show user that we are loading settings
        final MaterialDialog loadingSettingsDialog = new MaterialDialog.Builder(this)
                .title(R.string.updating)
                .content(R.string.fetching_settings_wait)
                .progressIndeterminateStyle(true)
                .progress(true, 100)
                .show();

        // retry(3) resubscribes the refresh up to three more times before the error handler
        // dismisses the loading dialog. Results are moved to the main thread before views are
        // touched, and again after the save so the confirmation is shown from it.
        updateSubscription = lockRepository.updateLockInfo(lock)
                .retry(3)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMapObservable(lock -> applyLockTiming(loadingSettingsDialog, lock))
                .flatMapMaybe(seekBarRxEvent -> onSeekBarEvent(seekBarRxEvent))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onTimingSaved, throwable -> {
                    loadingSettingsDialog.dismiss();
                    onTimingError(throwable);
                });
    }

    @Override
    public void onDestroy() {
        // Disposing stops both the pending refresh and the seek bar listening, so no callbacks
        // reach this activity's views afterwards.
        AugustUtils.safeUnsubscribe(updateSubscription);
        super.onDestroy();
    }

//SMART ALERTS
    @OnClick(R.id.open_smart_alerts)
    public void openSmartAlert() {
        // Smart alerts receive only the lock ID.
        startActivity(SmartAlertsActivity.createIntent(this, lock.getID()));
    }

    @Override
    @OnClick(R.id.header_back_button_ripple)
    public void onBackPressed() {
        super.onBackPressed();
    }
}
