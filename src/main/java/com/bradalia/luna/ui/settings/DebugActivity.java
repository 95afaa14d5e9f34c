/*
 * Debug settings screen. It shows either the employee panel or the customer panel, lets the user
 * pick an API root from a resource list or type a custom one, toggles diagnostic preferences,
 * edits the lock install date and emails log files. Most switches write straight to Prefs or
 * LunaConfig as they change, so they need no save step. A new API root is also stored as soon as
 * it is chosen, but it sets apiRootChanged. The save button then confirms, wipes the token, sync
 * time and cached tables, and restarts the process at the landing page.
 */
package com.bradalia.luna.ui.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.Lifecycle;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnItemSelected;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.luna.R;
import com.bradalia.luna.commons.model.AugDeviceType;
import com.bradalia.luna.constants.Prefs;
import com.bradalia.luna.database.DeviceLocation;
import com.bradalia.luna.database.DeviceNetwork;
import com.bradalia.luna.database.UserLocation;
import com.bradalia.luna.framework.BaseActivity;
import com.bradalia.luna.model.User;
import com.bradalia.luna.model.intermediary.AppFeaturesModel;
import com.bradalia.luna.model.intermediary.BridgeData;
import com.bradalia.luna.model.intermediary.DoorbellData;
import com.bradalia.luna.model.intermediary.HouseData;
import com.bradalia.luna.model.intermediary.KeypadData;
import com.bradalia.luna.model.intermediary.LockData;
import com.bradalia.luna.model.intermediary.RuleData;
import com.bradalia.luna.model.intermediary.capabilities.LockCapabilitiesData;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.network.http.AugustAPIRestAdapter;
import com.bradalia.luna.system.LunaConfig;
import com.bradalia.luna.ui.main.feedback.HavingProblemsActivity;
import com.bradalia.luna.ui.pickers.DatePickerFragment;
import com.bradalia.luna.ui.startup.LandingPage;
import com.bradalia.luna.utils.AugustUtils;
import com.bradalia.luna.utils.libextensions.Lunabar;
import com.bradalia.luna.utils.rx.Rx;
import com.jakewharton.processphoenix.ProcessPhoenix;
import com.raizlabs.android.dbflow.sql.language.Delete;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DebugActivity extends BaseActivity {
    public static final Logger logger = LoggerFactory.getLogger(DebugActivity.class);

    /**
     * Takes four arguments in order: the app version, then the manufacturer and model joined by a
     * dash, then the Android release.
     */
    public static final String DEBUG_EMAIL_BODY_FORMAT =
        "\nAugust Version: %s" +
            "\nPhone: %s-%s" +
            "\nAndroid Version: %s";

    @BindView(R.id.coordinatorLayout_a)   public CoordinatorLayout coordinatorLayout;
    @BindView(R.id.debug_spinner_api_root) public Spinner mApiRootSpinner;
    @BindView(R.id.switch_disable_firmware_updates)                         public Switch mDisableFirmwareUpdatesSwitch;
    @BindView(R.id.switch_force_offline)                   public Switch mForceOfflineSwitch;
    @BindView(R.id.switch_auto_unlock_debugging)  public Switch mAutoUnlockDebuggingSwitch;
    @BindView(R.id.switch_vulcan_debugging)      public Switch mVulcanDebuggingSwitch;
    @BindView(R.id.switch_choose_lock)             public Switch mChooseLockSwitch;
    @BindView(R.id.debug_log_server_responses)   public Switch debugLogServerResponses;
    @BindView(R.id.debug_prompt_for_feedback_switch) public Switch promptForFeedback;
    @BindView(R.id.debug_install_date_text) public TextView    debugInstallDateTextView;
    @BindView(R.id.debug_show_toast) public Switch showToastSwitch;
    @BindView(R.id.debug_remote_log_staging) public Switch remoteLogStagingSwitch;
    @BindView(R.id.debug_employee_content) public RelativeLayout employeeContent;
    @BindView(R.id.debug_customer_content) public RelativeLayout customerContent;
    @BindView(R.id.debug_zhuge_live_debug) public Switch         zhugeLiveDebugSwitch;


    /**
     * Backs the API root spinner. The last item of the api_roots array opens the custom-entry
     * dialog, and every inserted root goes just before it.
     */
    public ArrayAdapter<String> apiRootAdapter;
    /**
     * API root read from Prefs when the screen opened. Each selection is compared against it to
     * decide whether saving needs the reset-and-restart path.
     */
    public String originalApiRoot;
    public MaterialDialog progressDialog;

    /**
     * Set by onApiRootSelected and read by onSaveClick.
     */
    public boolean apiRootChanged = false;
    /**
     * Only ever turned on, because both writers use |=. After any QA-looking root ("qa." in the
     * text) is seen on this screen, a reset logs the user out even if a later choice is not QA.
     */
    public boolean usingQaServer = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug);
        ButterKnife.bind(this);

        // Reload the current user from the database if its email is missing
        if (User.currentUser() != null && TextUtils.isEmpty(User.currentUser().getEmail())) {
            // Swaps in the stored copy of the same user, found by ID, so the email check reflects
            // the database record.
            User.setCurrentUser(User.getFromDB(User.currentUser().getUserID()));
        }

        // Shows the employee panel when nobody is signed in or debug mode is enabled. A signed-in
        // user without debug mode gets the customer panel.
        if (User.currentUser() != null) {
            if (AppFeaturesModel.isDebugModeEnabled()) {
                employeeContent.setVisibility(View.VISIBLE);
                customerContent.setVisibility(View.GONE);
            } else {

                employeeContent.setVisibility(View.GONE);
                customerContent.setVisibility(View.VISIBLE);
            }
        } else {
            employeeContent.setVisibility(View.VISIBLE);
            customerContent.setVisibility(View.GONE);
        }

        String[] mApiRootFullList = getResources().getStringArray(R.array.api_roots);

        // Put into list for use with api root spinner
        List<String> apiRootFullList = new ArrayList<>(mApiRootFullList.length);
        Collections.addAll(apiRootFullList, mApiRootFullList);

        // Set up spinner for api root selection
        apiRootAdapter = new ArrayAdapter<>(this, android.R.layout.simple_selectable_list_item, apiRootFullList);
        mApiRootSpinner.setAdapter(apiRootAdapter);

        // Set current state of api root spinner
        String defaultApiRoot = apiRootFullList.get(0);
        // Falls back to the first array entry when no root has been saved.
        originalApiRoot = Prefs.getApiRoot(defaultApiRoot);
        int apiRootIndex = apiRootFullList.indexOf(originalApiRoot);
        // A saved root missing from the array (an earlier custom one) is put back into the list.
        // It is inserted at index size-1, just before the trailing custom-entry item. Example: [a,
        // b, c, Custom…] becomes [a, b, c, X, Custom…], and size-2 = 3 selects X. This works
        // because the adapter was given this same list.
        if (apiRootIndex == -1) {
            apiRootFullList.add(apiRootIndex + apiRootFullList.size(), originalApiRoot);
            apiRootIndex = apiRootFullList.size() - 2;
        }
        mApiRootSpinner.setSelection(apiRootIndex);

        usingQaServer |= mApiRootSpinner.getSelectedItem().toString().contains("qa.");


        // Update switch state
        mChooseLockSwitch.setChecked(Prefs.getChooseLock());
        mForceOfflineSwitch.setChecked(Prefs.getForceOffline());
        mDisableFirmwareUpdatesSwitch.setChecked(Prefs.getDisableFirmwareUpdates());

        mAutoUnlockDebuggingSwitch.setChecked(LunaConfig.getConfig().isDebuggingAutoUnlock());
        mVulcanDebuggingSwitch.setChecked(LunaConfig.getConfig().isVulcanDebugging());
        mForceOfflineSwitch.setChecked(Prefs.getForceOffline());
        showToastSwitch.setChecked(Prefs.getShowToast());
        debugLogServerResponses.setChecked(Prefs.getLogServerResponses());
        promptForFeedback.setChecked(Prefs.shouldAskForDeviceFeedback(AugDeviceType.LOCK));
        // Lock install date is stored as epoch milliseconds and wrapped in a Joda DateTime only
        // for display.
        DateTime date = new DateTime(Prefs.getLockInstallDate());
        remoteLogStagingSwitch.setChecked(Prefs.getRemoteLogStaging());
        zhugeLiveDebugSwitch.setChecked(Prefs.getZhugeLiveDebug());
        updateInstallDateUI(date);
    }

    @SuppressLint("SetTextI18n")
    public void updateInstallDateUI(DateTime date) {
        // Uses the medium date-time style for the default locale. The "Install Date: " prefix is
        // fixed English text, which is why the lint warning is suppressed.
        DateTimeFormatter formatter  = DateTimeFormat.mediumDateTime();
        String dueString = formatter.print(date);
        debugInstallDateTextView.setText("Install Date: " + dueString);
    }

    @OnItemSelected(R.id.debug_spinner_api_root)
    public void onApiRootSelected(AdapterView<?> parent, View v, int position, long id) {
        String rootURL = (String) parent.getAdapter().getItem(position);
        logger.debug("User switching API Root to {}", rootURL);
        // An entry ending in three dots or a single ellipsis character is the custom-entry item.
        // It only opens the dialog, and Prefs is written later by saveCustomApiRoot if the user
        // confirms.
        if (rootURL.endsWith("...") || rootURL.endsWith("\u2026")) {
            logger.debug("User inputting custom API ROOT");
            // Show the user a dialog box to specify this input directly
            new MaterialDialog.Builder(this)
                .title("Add New Endpoint...")
                .inputType(InputType.TYPE_TEXT_VARIATION_URI)
                .alwaysCallInputCallback()
                .input("http://192.168.1.1/", "https://", DebugActivity::validateApiRootInput)
                .onPositive(this::saveCustomApiRoot)
                .show();
        } else {
            Prefs.setApiRoot(rootURL);
        }
        // Compared ignoring case. Picking the custom-entry item also counts as a change, even if
        // the dialog is then cancelled.
        apiRootChanged = !originalApiRoot.equalsIgnoreCase(rootURL);
    }

    /**
     * Lowercases the input and enables OK only when AugustAPIRestAdapter.validateRootURL returns
     * that exact string. Any rewrite by the validator means the input was not in final form.
     */
    public static void validateApiRootInput(MaterialDialog dialog, CharSequence input) {
        String rootURL = input.toString().toLowerCase();
        String finalRootUrl = AugustAPIRestAdapter.validateRootURL(rootURL, false);

        // Disable the positive button if the API root doesn't look proper
        dialog.getActionButton(DialogAction.POSITIVE).setEnabled(rootURL.equals(finalRootUrl));
    }

    private void saveCustomApiRoot(MaterialDialog dialog, DialogAction which) {
        if (dialog.getInputEditText() != null) {
            String chosenApiRoot = dialog.getInputEditText().getText().toString().toLowerCase() + "/";

            usingQaServer |= chosenApiRoot.contains("qa.");

            // The new root is added to the list, but the spinner selection is left unchanged.
            addApiRootToAdapter(apiRootAdapter, chosenApiRoot);
            Prefs.setApiRoot(chosenApiRoot);
            logger.debug("User pointing API Root to {}", chosenApiRoot);
        }
    }

    /**
     * Rebuilds the adapter contents with chosenApiRoot inserted before the last entry and returns
     * that position (the old count minus one). The adapter must hold at least one item. With an
     * empty adapter, inserting at -1 throws IndexOutOfBoundsException.
     */
    public static int addApiRootToAdapter(ArrayAdapter<String> adapter, String chosenApiRoot) {
        int count = adapter.getCount();
        List<String> list = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            list.add(adapter.getItem(i));
        }
        list.add(count - 1, chosenApiRoot);
        adapter.clear();
        adapter.addAll(list);
        adapter.notifyDataSetChanged();
        return count - 1;
    }


    @OnClick(R.id.debug_prompt_for_feedback_button)
    public void loveFeedback() {
        logger.debug("User indicated that they like the app. Ask them to rate us on the Google Play Store.");
        // Display the popup!
        new MaterialDialog.Builder(this)
            .title(R.string.rate_august_app)
            .content(R.string.great_experince_rate_app)
            .positiveText(R.string.sure_text)
            .negativeText(R.string.no_thanks)
            .onPositive(this::openPlayStore)
            .show();
    }

    private void openPlayStore(MaterialDialog dialog, DialogAction which) {
        // Determine if the Google Play Store is installed on our device
        String url;
        // Get our appname
        String appname = getPackageName();
        try {
            // getPackageInfo throws when the Play Store package is not installed. That exception
            // picks the web URL below; otherwise the market: scheme opens the store app directly.
            getPackageManager().getPackageInfo("com.android.vending",0);
            url = "market://details?id=" + appname;
        } catch (Exception e) {
            url = "https://play.google.com/store/apps/details?id=" + appname;
        }

        // Open the app listing in the Play Store or the browser
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NO_HISTORY keeps the store page out of the back stack once the user leaves it.
        // MULTIPLE_TASK lets it start in a task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        startActivity(intent);
    }


    @OnClick(R.id.debug_prompt_for_feedback_dislike_button)
    public void dislikeFeedback() {
        logger.debug("User indicated they are having problems. Send them to customer support.");
        // User said they are having problems with the app. Send them to the
        // customer support screen
        Intent intent = new Intent(this, HavingProblemsActivity.class);
        startActivity(intent);
    }

    @OnCheckedChanged(R.id.switch_auto_unlock_debugging)
    public void onAutoUnlockDebugChecked(boolean isChecked) {
        LunaConfig.getConfig().saveAutoUnlockDebug(isChecked);
    }

    @OnCheckedChanged(R.id.switch_vulcan_debugging)
    public void onVulcanDebugChecked(boolean isChecked) {
        LunaConfig.getConfig().saveVulcanDebugging(isChecked);
    }

    @OnCheckedChanged(R.id.switch_disable_firmware_updates)
    public void disableFirmwareUpdatesChecked(boolean isChecked) {
        Prefs.setDisableFirmwareUpdates(isChecked);
    }

    /**
     * Static accessor used by the anonymous dialog callback in onSaveClick to read this activity's
     * QA flag.
     */
    public static boolean isQaServer(DebugActivity activity) {
        return activity.usingQaServer;
    }

    @OnClick(R.id.debug_save_and_crash)
    public void onSaveClick() {
        // An unchanged root needs no reset. The toggles are already persisted, so the else branch
        // only confirms and closes.
        if (apiRootChanged) {
            // Need to inform the user that changing the server will RESET ALL USER DATA!
            new MaterialDialog.Builder(this)
                    .title(getString(R.string.debugactivity_save_title))
                    .content(getString(R.string.debugactivity_save_disclaimer))
                    .positiveText(getString(R.string.debugactivity_save_ok))
                    .negativeText(getString(R.string.debugactivity_save_cancel))
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onNegative(MaterialDialog dialog) {
                            super.onNegative(dialog);
                        }

                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            super.onPositive(dialog);
                            // The QA flag and a signed-in user trigger a full logout. logout()
                            // must run before the current user is cleared, since it is called on
                            // that user.
                            if (isQaServer(DebugActivity.this) && User.currentUser() != null) {
                                // If using the QA Server, need to  try and log the user out.
                                // Perform the same code as a normal logout just to be safe
                                User.currentUser().logout();
                                User.setCurrentUser(null);
                            }

                            // Clears the token, the last sync time and the listed cached tables,
                            // including LunaConfig's own table, so the next start loads everything
                            // from the newly chosen server.
                            User.saveAccessToken(null);
                            LunaConfig.getConfig().clearDatabaseSyncTime();
                            Delete.tables(LockCapabilitiesData.class, LockData.class,
                                          DoorbellData.class, HouseData.class, BridgeData.class,
                                          LunaConfig.class, UserLocation.class, DeviceLocation.class,
                                          DeviceNetwork.class, AppFeaturesModel.class, KeypadData.class,
                                          RuleData.class);
                            Intent intent = new Intent(DebugActivity.this, LandingPage.class);
                            // ProcessPhoenix restarts the whole process into LandingPage, so
                            // in-memory state tied to the old server is also discarded.
                            ProcessPhoenix.triggerRebirth(DebugActivity.this, intent);
                        }
                    })
                    .build().show();
        } else {
            Lunabar.with(coordinatorLayout).message(getString(R.string.debugactivity_changes_saved)).show();
            finish();
        }
    }

    @OnCheckedChanged(R.id.switch_force_offline)
    public void onForceOfflineChecked(boolean checked) {
        Prefs.setForceOffline(checked);
    }

    @OnCheckedChanged(R.id.debug_log_server_responses)
    public void onLogServerResponsesChecked(boolean checked) {
        Prefs.setLogServerResponses(checked);
    }

    @OnCheckedChanged(R.id.switch_choose_lock)
    public void onChooseLockChecked(boolean checked) {
        Prefs.setChooseLock(checked);
    }

    /**
     * One switch drives the feedback prompt for lock, bridge, doorbell, keypad, chime and the app
     * itself, though its initial state comes from the lock setting alone.
     */
    @OnCheckedChanged(R.id.debug_prompt_for_feedback_switch)
    public void onFeedbackPromptChecked(boolean checked) {
        Prefs.setAskForDeviceFeedback(AugDeviceType.LOCK, checked);
        Prefs.setAskForDeviceFeedback(AugDeviceType.BRIDGE, checked);
        Prefs.setAskForDeviceFeedback(AugDeviceType.DOORBELL, checked);
        Prefs.setAskForDeviceFeedback(AugDeviceType.KEYPAD, checked);
        Prefs.setAskForDeviceFeedback(AugDeviceType.CHIME, checked);
        Prefs.setAskForLunaFeedback(checked);
    }

    @OnCheckedChanged(R.id.debug_show_toast)
    public void onShowToastChecked(boolean checked) {
        Prefs.setShowToast(checked);
    }

    @OnCheckedChanged(R.id.debug_remote_log_staging)
    public void onRemoteLogStagingClicked(boolean checked) { Prefs.setRemoteLogStaging(checked); }

    @OnCheckedChanged(R.id.debug_zhuge_live_debug)
    public void onZhugeLiveDebugCheckChange(boolean checked) {
        Prefs.setZhugeLiveDebug(checked);
    }

    @OnClick({R.id.debug_send_log_button,
              R.id.debug_send_log_arrow2})
    public void onEmailLogs() {
        logger.info("User clicked the 'Email Log Files' button");
        // The dialog appears before the background work starts, and both the success and error
        // handlers dismiss it.
        showProgressDialog();
        Lifecycle lifecycle = getLifecycle();
        // The intent is built on the IO scheduler and delivered on the main thread. The
        // subscription is disposed on ON_STOP, so leaving the screen drops the result and
        // startActivity is not called.
        Observable.fromCallable(() -> buildEmailIntent(this))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .as(Rx.autoDispose(lifecycle, Lifecycle.Event.ON_STOP))
            .subscribe(this::launchEmailIntent, this::onEmailError);
    }

    @OnClick(R.id.back_button)
    public void onActionBarBack() {
        onBackPressed();
    }

    /**
     * Adapter that lets the intent builder be used as the Callable run by onEmailLogs.
     */
    private Intent buildEmailIntent(Context context) throws Exception {
        return createLogEmailIntent(context);
    }

    private void launchEmailIntent(Intent emailIntent) throws Exception {
        dismissProgressDialog();
        startActivity(emailIntent);
    }

    /**
     * Logs the failure without showing the user anything beyond closing the progress dialog.
     */
    private void onEmailError(Throwable throwable) throws Exception {
        dismissProgressDialog();
        logger.error("the user doesn't have an email client?!");
    }

    /**
     * Clears the reference after dismissing, so the next showProgressDialog builds a fresh dialog.
     */
    public final void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Does nothing while a dialog reference is held, so repeated taps do not stack dialogs. The
     * dialog is not shown if the activity is already finishing.
     */
    public final void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new MaterialDialog.Builder(this)
                .title(R.string.debugactivity_loading_logs)
                .content(R.string.wait_a_moment)
                .progress(true, 0)
                .progressIndeterminateStyle(true)
                .build();
            if (!AugustUtils.isActivityFinishing(this)) {
                progressDialog.show();
            }
        }
    }

    /**
     * Fills the body template with a fixed version string and the device's Build values, then
     * builds the mail intent through AugustUtils.createIntentForEmail.
     */
    public final Intent createLogEmailIntent(Context context) {
        String debugEmailBody = String.format(DEBUG_EMAIL_BODY_FORMAT,
            "2.21.0",
            Build.MANUFACTURER, Build.MODEL,
            Build.VERSION.RELEASE);
        return AugustUtils.createIntentForEmail(context, "August Android log files", debugEmailBody, false);
    }

    @OnClick(R.id.debug_install_date_text)
    public void onInstallDateClicked() {
        long installDateMillis = Prefs.getLockInstallDate();
        // The picker opens at the stored install date.
        DatePickerFragment dialog = DatePickerFragment.newInstance(new DateTime(installDateMillis));

        // The chosen date arrives through dateSignal. The subscription is auto-disposed with this
        // activity, and errors go to the API client's default handler.
        dialog.dateSignal()
              .as(Rx.autoDispose(this))
              .subscribe(this::setInstallDate, AugustAPIClient.DEFAULT_SUBSCRIBE_ERROR);

        dialog.show(getSupportFragmentManager(), "tempEndDate");
    }

    /**
     * Saves the date as milliseconds first and then refreshes the label, so the text always
     * matches what is stored.
     */
    private void setInstallDate(DateTime date) throws Exception {
        Prefs.setLockInstallDate(date.getMillis());

        updateInstallDateUI(date);
    }
}
