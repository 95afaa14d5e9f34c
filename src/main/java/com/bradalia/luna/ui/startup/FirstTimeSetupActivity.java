/*
 * Runs a sync of every database table when the screen is created, with a spinner shown meanwhile.
 * When the sync emits, it sets the config and preference flags that LandingPage checks, decides
 * the next step from the current user's stored data, and then starts the bridge controller. The
 * next step is a non-cancelable dialog if auto-unlock was in use, or the landing page otherwise.
 * The dialog's OK turns auto-unlock off and saves before moving on. The posted steps check
 * isDestroyed so that nothing is opened after the activity is gone.
 */
package com.bradalia.luna.ui.startup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.Lifecycle;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.luna.R;
import com.bradalia.luna.constants.Prefs;
import com.bradalia.luna.database.DatabaseSyncService;
import com.bradalia.luna.database.PersistentUserData;
import com.bradalia.luna.framework.BaseActivity;
import com.bradalia.luna.model.User;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.system.LunaConfig;
import com.bradalia.luna.system.bridge.LunaBridgeController;
import com.bradalia.luna.utils.rx.Rx;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Syncs all database tables on first start. Once the sync is done, the user is either asked to
 * confirm that auto-unlock has been disabled, or is sent on to the {@link LandingPage}.
 */
public class FirstTimeSetupActivity extends BaseActivity {

    public static final Logger LOGGER = LoggerFactory.getLogger(FirstTimeSetupActivity.class);

    @BindView(R.id.data_init_spinner)
    public MaterialProgressBar spinner;

    /**
     * Builds the intent that LandingPage starts when its sync checks fail; it carries no extras.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, FirstTimeSetupActivity.class);
    }

    /**
     * Both outcomes go through runOnUiThread. A missing current user is logged, the prompt is
     * skipped, and the landing page opens if the activity still exists.
     */
    public final void checkAutoUnlockSetting() {
        if (User.currentUser() == null) {
            LOGGER.error("The current user is null");
            runOnUiThread(this::openLandingPageIfAlive);
            return;
        }

        // The stored data is looked up by the current user's id and may be null, which
        // promptAutoUnlockDisable treats as auto-unlock not in use.
        final PersistentUserData persistentUserData = PersistentUserData.getPersistentUserData(User.currentUser().getUserID());
        runOnUiThread(() -> promptAutoUnlockDisable(persistentUserData));
    }

    /**
     * finish() takes this screen off the back stack, so Back from the landing page does not return
     * to the setup spinner.
     */
    public final void openLandingPage() {
        startActivity(new Intent(this, LandingPage.class));
        finish();
    }

    @SuppressLint("CheckResult")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_init_data);
        ButterKnife.bind(this);

        spinner.setVisibility(View.VISIBLE);

        // Autodispose ends the subscription at ON_DESTROY, and errors go to the shared default
        // handler rather than to onSyncComplete.
        DatabaseSyncService.performSync(this, DatabaseSyncService.allTables())
                .observeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .as(Rx.autoDispose(this, Lifecycle.Event.ON_DESTROY))
                .subscribe(this::onSyncComplete, AugustAPIClient.DEFAULT_SUBSCRIBE_ERROR);
    }

    /**
     * The success value is not read. Any emission sets three of the conditions
     * LandingPage.routeOnResume tests; the last database sync time, which it also tests, is not
     * set here.
     */
    private void onSyncComplete(Boolean success) throws Exception {

        LunaConfig config = LunaConfig.getConfig();
        config.setSyncedLockCapabilities(true);
        config.setISSsynced(true);
        Prefs.setLockCapabilitiesSynced(true);

        checkAutoUnlockSetting();

        // The subscription observes on the main thread, so runOnUiThread in checkAutoUnlockSetting
        // runs at once. By this line the dialog is already shown or the landing page already
        // started.
        LunaBridgeController.getInstance().onStart(this);
    }

    /**
     * The isDestroyed check is needed because this may run from a posted runnable. The dialog
     * cannot be cancelled, so OK is its only way out.
     */
    private void promptAutoUnlockDisable(PersistentUserData pref) {
        if (isDestroyed()) {
            return;
        }

        if (pref != null && pref.isUsingAutoUnlock()) {
            new MaterialDialog.Builder(this).content(R.string.au_disabled_explained).title(R.string.au_disabled).positiveText(R.string.all_ok).cancelable(false).onPositive((dialog, which) -> onAutoUnlockDisableConfirmed(pref, dialog, which)).show();
        } else {
            openLandingPage();
        }
    }

    private void openLandingPageIfAlive() {
        if(!isDestroyed()) {
            openLandingPage();
        }
    }

    /**
     * dialog and which are unused and only match the onPositive callback shape.
     */
    private void onAutoUnlockDisableConfirmed(PersistentUserData pref, MaterialDialog dialog, DialogAction which) {
        pref.setUseAutoUnlock(false);
        pref.save();

        openLandingPage();
    }
}
