/*
 * Runs the firmware update for one keypad, chosen by an ID from the intent extra or the saved
 * state and looked up in the current user's data. onCreate shows a Start footer, and pressing it
 * calls beginUpdate. That method opens the keypad connection, switches to the install stream and
 * delivers progress values on the main thread to onFirmwareProgress. A value of 1 or more records
 * the pending version as current, removes the keypad from the user's pending-update map, shows a
 * Done footer and asks the server to recheck. Errors close the connection, then either complete as
 * success or show a dialog whose Try Again button reruns beginUpdate.
 */
package com.bradalia.luna.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.luna.R;
import com.bradalia.luna.framework.BaseActivity;
import com.bradalia.luna.model.Keypad;
import com.bradalia.luna.model.User;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.utils.errors.FirmwareUpdateException;
import com.bradalia.luna.utils.rx.Rx;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Map;

import org.reactivestreams.Publisher;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KeypadFirmwareUpdateActivity extends BaseActivity {

    public static final Logger LOG = LoggerFactory.getLogger(KeypadFirmwareUpdateActivity.class);

    /**
     * Extra key under which createIntent stores the keypad ID; onCreate reads it from the intent
     * first, then from the saved state.
     */
    public static final String KEYPAD_ID_EXTRA = "com.bradalia.luna.keypad_extras_key";

    @BindView(R.id.kpdfirmware_footer)
    public RelativeLayout footer;

    @BindView(R.id.footer_right_button)
    public TextView footerRightButton;

    @BindView(R.id.kpdfirmware_message_text)
    public TextView messageText;

    @BindView(R.id.keypad_firmware_progress_layout)
    public RelativeLayout progressContainer;

    @BindView(R.id.keypad_firmware_progress_bar)
    public ProgressBar progressBar;

    @BindView(R.id.keypad_firmware_progress_text)
    public TextView progressText;

    @BindView(R.id.header_action_bar_title)
    public TextView actionbarTitle;

    @BindView(R.id.kpdfirmware_image)
    public ImageView heroImage;

    /**
     * Resolved in onCreate; the activity finishes there when no keypad is found.
     */
    public Keypad keypad;

    public static Intent createIntent(@NonNull Context context, @NonNull Keypad keypad) {
        Intent intent = new Intent(context, KeypadFirmwareUpdateActivity.class);
        intent.putExtra(KEYPAD_ID_EXTRA, keypad.getID());
        return intent;
    }

    /**
     * Used by the error dialog's Try Again button; it resets the progress UI and starts a fresh
     * subscription.
     */
    public static void retryUpdate(KeypadFirmwareUpdateActivity activity) {
        activity.beginUpdate();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LOG.debug("Beginning Keypad Firmware Update");

        String keypadID;
        if (getIntent().hasExtra(KEYPAD_ID_EXTRA)) {
            keypadID = getIntent().getStringExtra(KEYPAD_ID_EXTRA);
        } else if (savedInstanceState.containsKey(KEYPAD_ID_EXTRA)) {
            keypadID = savedInstanceState.getString(KEYPAD_ID_EXTRA);
        } else {
            keypadID = null;
        }

        // A missing ID reaches getKeypad as null; a null result ends the activity before any
        // layout is set.
        this.keypad = User.currentUser().getKeypad(keypadID);
        if (this.keypad == null) {
            LOG.warn("No keypad for ID {} found in the current user's data. Fatal Error.", keypadID);
            finish();
            return;
        }
        // The pending version is what gets recorded as current on completion, so when it is absent
        // a server recheck is started. It is disposed at ON_DESTROY, and the screen does not wait
        // for it.
        if (this.keypad.getPendingFirmwareVersion() == null) {
            LOG.warn("Missing pending firmware update, rechecking.");
            this.keypad.checkForFirmwareUpdates()
                    .as(Rx.autoDispose(this, Lifecycle.Event.ON_DESTROY))
                    .subscribe(AugustAPIClient.getDefaultSingleObserver());
        }

        // The layout must be set before ButterKnife.bind, because binding looks up the views that
        // the following lines use.
        setContentView(R.layout.activity_keypad_firmware_update);
        ButterKnife.bind(this);

        actionbarTitle.setText(R.string.install_keypad_update_title);

        Glide.with(this).load(R.drawable.ic_keypad_setup).apply(RequestOptions.circleCropTransform()).into(heroImage);

        footerRightButton.setText(R.string.start);
        footerRightButton.setOnClickListener(this::onStartClicked);
    }

    private void onStartClicked(View view) {
        LOG.debug("Starting keypad firmware update for {}", keypad);
        beginUpdate();
    }

    /**
     * Called on the main thread, because beginUpdate observes there. The connection is closed
     * first, so a retry goes through openBLConnection again.
     */
    private void onUpdateError(Map pendingUpdates, Throwable error) throws Exception {
        LOG.error("Error updating firmware for {}", keypad, error);
        keypad.closeBLConnection();
        if (error instanceof FirmwareUpdateException) {
            FirmwareUpdateException firmwareUpdateException = (FirmwareUpdateException) error;
            // ERROR_EMPTY_FIRMWARE_FILE is handled like success. The server list is rechecked, the
            // version is recorded and the Done footer is shown instead of the error dialog.
            if (firmwareUpdateException.getErrorCode() == FirmwareUpdateException.ERROR_EMPTY_FIRMWARE_FILE) {
                LOG.warn("Attempted to update with an empty firmware file");
                keypad.checkForFirmwareUpdates()
                        .as(Rx.autoDispose(this, Lifecycle.Event.ON_DESTROY))
                        .subscribe(AugustAPIClient.getDefaultSingleObserver());
                runOnUiThread(() -> showUpdateComplete(pendingUpdates));
                return;
            }
        }

        showErrorDialog(error.getLocalizedMessage());
    }

    /**
     * Repeats the completion branch of onFirmwareProgress without the server recheck, which
     * onUpdateError has already started. The map is the one beginUpdate fetched.
     */
    private void showUpdateComplete(Map pendingUpdates) {
        keypad.setCurrentFirmwareVersion(keypad.getPendingFirmwareVersion());
        if (pendingUpdates.containsKey(this.keypad.getID())) {
            pendingUpdates.remove(this.keypad.getID());
        }
        messageText.setText(R.string.keypad_firmware_update_complete);
        progressContainer.setVisibility(View.GONE);
        footer.setVisibility(View.VISIBLE);
        footerRightButton.setText(R.string.all_action_done);
        footerRightButton.setOnClickListener(this::onFinishClicked);
    }

    /**
     * Can be called again after an error; each call hides the footer, resets the bar to 0 and
     * subscribes anew.
     */
    public final void beginUpdate() {
        LOG.debug("Beginning update for {}. Current Firmware = {}; Available Firmware = {}",
                keypad,
                keypad.getCurrentFirmwareVersion(),
                keypad.getPendingFirmwareVersion());
        footer.setVisibility(View.GONE);
        progressContainer.setVisibility(View.VISIBLE);
        progressBar.setProgress(0);
        progressText.setText(getString(R.string.progress_0_compleate));
        messageText.setText(R.string.keypad_firmware_update_in_progress);

        // Fetched once per attempt and captured by both callbacks, so either completion path edits
        // the map obtained here.
        Map pendingUpdates = User.currentUser().getPendingUpdates();

        // switchMap replaces the connection stream with the install stream for each emitted
        // keypad. The subscription passes this activity to Rx.autoDispose without the explicit
        // ON_DESTROY event used elsewhere.
        keypad.openBLConnection()
                .switchMap(keypad -> installFirmware(keypad))
                .observeOn(AndroidSchedulers.mainThread())
                .as(Rx.autoDispose(this))
                .subscribe(
                        firmwareUpdate -> onFirmwareProgress(pendingUpdates, firmwareUpdate),
                        throwable -> onUpdateError(pendingUpdates, throwable));
    }

    /**
     * Called once for each keypad emitted by openBLConnection; hasOpenBLConnection decides whether
     * the keypad's own install stream is used.
     */
    public static Publisher<Float> installFirmware(Keypad keypad) throws Exception {
        if (keypad.hasOpenBLConnection()) {
            return keypad.installFirmware();
        }

        // No open connection: emit zero progress instead
        return Flowable.just(0f);
    }

    private void  onFirmwareProgress(Map pendingUpdates, Float firmwareUpdateProgress) throws Exception {

        // Progress arrives as a fraction, so 0.42f becomes 42 and 1.0f becomes 100. The cast
        // truncates, which means 0.999f shows 99.
        final int progress = (int) (firmwareUpdateProgress * 100);
        progressBar.setProgress(progress);
        progressText.setText(getString(R.string.progress_x, progress));

        // Only a value of at least 1 completes the update. The single 0 emitted when no connection
        // is open leaves the screen at 0% and in progress.
        if (firmwareUpdateProgress >= 1f) {
            LOG.debug("Firmware update complete.");
            keypad.setCurrentFirmwareVersion(keypad.getPendingFirmwareVersion());
            if (pendingUpdates.containsKey(this.keypad.getID())) {
                pendingUpdates.remove(this.keypad.getID());
            }
            messageText.setText(R.string.keypad_firmware_update_complete);
            progressContainer.setVisibility(View.GONE);
            footer.setVisibility(View.VISIBLE);
            footerRightButton.setText(R.string.all_action_done);
            footerRightButton.setOnClickListener(view -> onDoneClicked(view));

            LOG.debug("Notifying server that the keypad is now at version {}", keypad.getCurrentFirmwareVersion());
            // Both outcomes of the recheck are only logged, and the Done button is already shown
            // without waiting for it.
            keypad.checkForFirmwareUpdates()
                    .as(Rx.autoDispose(this))
                    .subscribe(
                            success -> onServerNotified(success),
                            throwable -> onServerNotifyError(throwable));
        }
    }

    private void onServerNotified(Boolean success) throws Exception {
        LOG.debug("Notified the server that the keypad is now at version {}", keypad.getCurrentFirmwareVersion());
    }

    private void onServerNotifyError(Throwable throwable) throws Exception {
        LOG.error("An error occurred while notifying the server of the new firmware version for {}", keypad, throwable);
    }



    /**
     * Both completion paths end in finish: this handler is attached by onFirmwareProgress, and
     * onFinishClicked is attached by showUpdateComplete.
     */
    private void onDoneClicked(View view) {
        finish();
    }

    private void onFinishClicked(View view) {
        finish();
    }

    @OnClick(R.id.header_back_button_ripple)
    public void onHeaderBack() {
        onBackPressed();
    }

    /**
     * Closes the keypad connection before leaving. The null check covers the case where onCreate
     * finished without finding a keypad.
     */
    @Override
    public void onBackPressed() {
        if (keypad != null) {
            keypad.closeBLConnection();
        }
        super.onBackPressed();
    }

    /**
     * Cancel finishes the activity, and Try Again reruns beginUpdate through retryUpdate.
     */
    public final void showErrorDialog(String message) {
        new MaterialDialog.Builder(this)
                .title(R.string.error_occurred_title)
                .content(R.string.unexpected_error_firmware_update)
                .positiveText(R.string.try_again)
                .negativeText(R.string.all_cancel)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                        finish();
                    }

                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        retryUpdate(KeypadFirmwareUpdateActivity.this);
                    }
                })
                .build()
                .show();
    }
}
