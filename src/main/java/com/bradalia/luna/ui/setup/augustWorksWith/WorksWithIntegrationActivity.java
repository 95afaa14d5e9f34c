/*
 * Hosts the connect-and-manage screen for one access partner passed in the launching intent.
 * onCreate picks a path by partner id. For the two hard-coded ids, a user who already has a token
 * either gets RESULT_OK and a finish (when finishWithToken) or sees that partner's settings
 * fragment; a user without one enters startSetupFlow. Any other partner only shows the integration
 * fragment and finishes on the user's action. The setup flow chains the fragment's user action
 * into fetching an OAuth URL, opening it, waiting on oauthResultSubject (which onNewIntent
 * resolves from the returning link's "result" extra), then refreshing the user. Disconnect goes
 * through a confirmation dialog to the partner's token delete and then finishes.
 */
package com.bradalia.luna.ui.setup.augustWorksWith;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.luna.R;
import com.bradalia.luna.framework.BaseActivity;
import com.bradalia.luna.model.House;
import com.bradalia.luna.model.User;
import com.bradalia.luna.model.augustaccess.AugustAccessPartner;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.ui.setup.augustWorksWith.Airbnb.AirBnbListingFragment;
import com.bradalia.luna.utils.AugustUtils;
import com.bradalia.luna.utils.rx.Rx;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.subjects.SingleSubject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WorksWithIntegrationActivity extends BaseActivity {

    private static final Logger logger = LoggerFactory.getLogger(WorksWithIntegrationActivity.class);

    @BindView(R.id.workswith_integration_actionbar_right_button)
    FrameLayout deleteButton;

    @BindView(R.id.workswith_integration_actionbar_banner)
    ImageView wordmarkBanner;

    private AugustAccessPartner partner;
    /**
     * Set only when the subject returned by openOAuthUrl is subscribed; onNewIntent uses it to
     * tell a link answering a pending browser flow from one arriving with no flow waiting.
     */
    private boolean oauthStarted = false;
    /**
     * Read from the intent extra alone and not written by onSaveInstanceState, so it is false
     * unless the launching intent set it.
     */
    private boolean finishWithToken;
    /**
     * True from startSetupFlow until the setup observer succeeds; onActionBarBack checks it to
     * decide whether to warn before leaving.
     */
    private boolean setupMode;
    /**
     * Single-shot result of the browser step: onNewIntent emits partner.id on "complete" and an
     * error otherwise. Created lazily in startSetupFlow and dropped in onDestroy.
     */
    private SingleSubject<String> oauthResultSubject = null;
    /**
     * Holds the whole setup chain so that onDestroy can dispose it.
     */
    private Disposable userActionDisposable;

    /**
     * The partner key is also the one onSaveInstanceState writes, so onCreate reads the partner
     * the same way from either source.
     */
    public static Intent createIntent(Context context, @NonNull AugustAccessPartner partner, boolean finishWithToken) {
        Intent intent = new Intent(context, WorksWithIntegrationActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.putExtra("com.bradalia.luna.workswith.myapp", partner);
        intent.putExtra("com.bradalia.luna.workswith.finishWithToken", finishWithToken);
        return intent;
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activity_workswith_integration);
        ButterKnife.bind(this);

        // use the intent extras first, then the saved state
        Bundle extras = getIntent().getExtras();
        // With neither extras nor saved state there is no partner to show, so the screen closes at
        // once.
        if (null == extras && null == icicle) {
            finish();
            return;
        }

        // Extras win over saved state. Because saved state holds only the partner, the other flags
        // come from the intent either way.
        Bundle myBundle = null != extras ? extras : icicle;
        partner = myBundle.getParcelable("com.bradalia.luna.workswith.myapp");

        if (null == partner) {
            // no partner? not sure why we'd even be here...
            finish();
            return;
        }

        finishWithToken = getIntent().getBooleanExtra("com.bradalia.luna.workswith.finishWithToken", false);

        Glide.with(this)
                .load(partner.wordmarkURL)
                .transition(new DrawableTransitionOptions().crossFade())
                .into(wordmarkBanner);

        // Only the ids ending in b1 and af get token-aware handling; every other id takes the
        // default branch.
        switch (partner.id) {
            case "579a5dfaf1a1227b4049a2b1":
                // The break inside this if skips the setup lines below, so they run only when no
                // token exists.
                if (User.currentUser().hasToken(partner.name)) {
                    logger.debug("User has a {} token, showing {} integration settings", partner.id, partner.id);
                    if (finishWithToken) {
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        replaceFragment(AbstractLockPairFragment.newInstance(partner));
                    }
                    break;
                }

                logger.debug("User does not have {} token, showing setup guide", partner.name);
                // Hidden while there is no token to disconnect; createSetupObserver shows it again
                // after a successful setup.
                deleteButton.setVisibility(View.GONE);
                startSetupFlow();
                break;

            case "579a5dfaf1a1227b4049a2af":
                if (User.currentUser().hasToken(partner.name)) {
                    logger.debug("User has a {} token, showing {} integration settings", partner.id, partner.id);
                    if (finishWithToken) {
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        replaceFragment(AirBnbListingFragment.newInstance());
                    }
                } else {
                    logger.debug("User does not have {} token, showing setup guide", partner.name);
                    deleteButton.setVisibility(View.GONE);
                    startSetupFlow();
                }
                break;

            default:
                deleteButton.setVisibility(View.GONE);
                WorksWithIntegrationFragment fragment = WorksWithIntegrationFragment.newInstance(partner);
                replaceFragment(fragment);
                // Completion of the fragment's user action finishes the activity; errors go to the
                // client's default handler.
                fragment.userActionSignal()
                        .subscribe(this::finish, AugustAPIClient.DEFAULT_SUBSCRIBE_ERROR);
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Disposes the pending setup chain and drops the subject so that a late link cannot
        // resolve it.
        AugustUtils.safeUnsubscribe(userActionDisposable);
        oauthResultSubject = null;
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        logger.debug("saving state!");
        super.onSaveInstanceState(outState);
        // Only the partner is saved. oauthStarted, setupMode and finishWithToken start over in a
        // recreated activity.
        outState.putParcelable("com.bradalia.luna.workswith.myapp", partner);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        logger.debug("Received new OnNewIntent call: {}", intent);
        // Any intent that is not ACTION_VIEW, or that arrives with no partner loaded, closes the
        // screen.
        if (Intent.ACTION_VIEW.equals(intent.getAction()) && null != partner) {

            Bundle extras = intent.getExtras();
            String result = extras != null ? extras.getString("result") : null;

            // A view intent without a "result" extra is ignored and the screen stays open.
            if(result == null){
                logger.error("Extra RESULT is null!");
                return;
            }

            // With no OAuth wait active, the link is treated as a finished setup: the user is
            // refreshed and createSetupObserver runs, whatever the result value.
            if (!oauthStarted) {
                User.currentUser()
                        .fetchInfo()
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(Rx.autoDispose(this, Lifecycle.Event.ON_DESTROY))
                        .subscribe(createSetupObserver());
                return;
            }

            // Only "complete" lets the chain go on to fetchUserInfoAfterOAuth. "cancelled" or any
            // other value errors it, which ends in the setup error dialog.
            switch (result) {
                case "cancelled":
                    oauthResultSubject.onError(new RuntimeException("User cancelled!"));
                    break;
                case "complete":
                    oauthResultSubject.onSuccess(partner.id);
                    break;
                default:
                    oauthResultSubject.onError(new RuntimeException("User cancelled!"));
                    break;
            }
        } else {
            finish();
        }
    }

    @OnClick(R.id.workswith_integration_actionbar_right_button)
    public void onDeletePressed() {
        String title = getString(R.string.diconnect_from_partner, partner.name);
        int message;
        // Only the two known ids have a disconnect message; for any other partner the method
        // returns without a dialog.
        switch (partner.id) {
            case "579a5dfaf1a1227b4049a2b1":
                message = R.string.disconnect_message_nest;
                break;
            case "579a5dfaf1a1227b4049a2af":
                message = R.string.disconnect_message_airbnb;
                break;
            default:
                return;
        }

        // The id ending in af gets a red confirm button; the other id gets teal.
        int buttonColor = partner.id.equals("579a5dfaf1a1227b4049a2af") ? R.color.aug_red : R.color.augTeal;
        new MaterialDialog.Builder(this)
                .title(title)
                .content(message)
                .positiveColorRes(buttonColor)
                .positiveText(R.string.myapps_disconnect)
                .negativeText(R.string.all_cancel)
                .onPositive(this::onDisconnectConfirmed)
                .show();
    }

    /**
     * Runs only on the positive button. An id matching neither case does nothing.
     */
    private void onDisconnectConfirmed(MaterialDialog dialog, DialogAction which) {
        switch (partner.id) {
            case "579a5dfaf1a1227b4049a2b1":
                deleteNestAuth();
                break;
            case "579a5dfaf1a1227b4049a2af":
                deleteAirbnbAuth();
                break;
        }
    }

    private void deleteAirbnbAuth() {
        AugustAPIClient.deleteAirbnbAuthToken()
                .as(Rx.autoDispose(this))
                .subscribe(this::onAirbnbTokenDeleted, this::onAirbnbDeleteError);
    }

    @OnClick(R.id.workswith_integration_back_button_ripple)
    public void onActionBarBack() {
        // The quit warning appears only while setup is in progress for the id ending in b1; its
        // positive button leaves through onQuitConfirmed.
        if (setupMode && partner.id.equals("579a5dfaf1a1227b4049a2b1")) {
            new MaterialDialog.Builder(this)
                .title(R.string.cancel_integration)
                .content(R.string.warning_to_quitting_integration_apps)
                .positiveText(R.string.dont_link)
                .negativeText(R.string.continue_string)
                .onPositive(this::onQuitConfirmed)
                .show();
        } else {
            // Result code 3 is set before going back, so the caller can tell this exit from
            // RESULT_OK and RESULT_CANCELED.
            setResult(3, new Intent());
            onBackPressed();
        }
    }

    private void deleteNestAuth() {
        AugustAPIClient.deleteNestAuthToken()
                .as(Rx.autoDispose(this))
                .subscribe(this::onNestTokenDeleted, this::onNestDeleteError);
        // The house cleanup runs right after subscribing, without waiting for the server reply, so
        // it happens whether or not the delete succeeds.
        for (House h : User.currentUser().getHouses()) {
            // Only houses with that integration enabled have their structure and temperature
            // cleared.
            if (h.hasNestEnabled()) {
                h.setNestStructure(null);
                h.setNestTemperature(null);
            }
        }
    }

    private void replaceFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.workswith_integration_fragment_container, fragment)
                .commit();
    }

    private void startSetupFlow() {
        // Set before the fragment appears, so a back press during setup already shows the warning.
        setupMode = true;
        WorksWithIntegrationFragment fragment = WorksWithIntegrationFragment.newInstance(partner);
        replaceFragment(fragment);
        // Created once per activity and reused if setup starts again.
        if (oauthResultSubject == null) {
            oauthResultSubject = SingleSubject.create();
        }
        // Order matters. The user action completes, the URL request is deferred so it is made only
        // after that, the browser opens and the chain waits on the subject, then the user is
        // refreshed and the observer runs on the main thread. An error at any step reaches
        // onError.
        userActionDisposable = fragment.userActionSignal()
                .doOnComplete(this::logWaitingForDeeplink)
                .andThen(Single.defer(this::requestOAuthUrl))
                .flatMap(this::openOAuthUrl)
                .flatMap(this::fetchUserInfoAfterOAuth)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(createSetupObserver());
    }

    // refreshes the user once the OAuth flow has returned
    private SingleSource<User> fetchUserInfoAfterOAuth(String partnerId) throws Exception {
        logger.debug("User completed {} OAuth flow.", partner.name);
        return User.currentUser().fetchInfo();
    }

    private void logWaitingForDeeplink() throws Exception {
        logger.debug("User has selected to connect to a {} account. Waiting for deeplink...", partner.name);
    }

    private void onQuitConfirmed(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        onBackPressed();
    }

    private Single<String> requestOAuthUrl() {
        return AugustAPIClient.getOAuthURL(partner.id);
    }

    private SingleSource<String> openOAuthUrl(String urlString) throws Exception {
        // Only the first 7 characters are logged. A URL shorter than that throws here, which
        // errors the chain.
        logger.debug("got OAuth URL: {}", urlString.substring(0, 7)); // only print 7 chars
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setData(Uri.parse(urlString));
        startActivity(intent);
        // markOauthStarted runs when flatMap subscribes to the returned subject, right after
        // startActivity, so a later onNewIntent finds oauthStarted true.
        return oauthResultSubject
                .doOnSubscribe(this::markOauthStarted);
    }

    private void markOauthStarted(Disposable disposable) throws Exception {
        oauthStarted = true;
    }

    /**
     * Shared by the setup chain and the onNewIntent path taken when no OAuth wait is active, so
     * both end in the same way.
     */
    private DisposableSingleObserver<User> createSetupObserver() {
        return new DisposableSingleObserver<User>() {
            @Override
            public void onSuccess(User user) {
                // Returns early with RESULT_OK, so setupMode and the delete button are left
                // untouched.
                if (finishWithToken) {
                    setResult(RESULT_OK);
                    finish();
                    return;
                } else {
                    logger.debug("User reached the end of {} Integration", partner.name);

                    // looks like ONLY airbnb uses AirBnbListingFragment
                    // all others will use AbstractLockPairFragment
                    if (partner.id.equals("579a5dfaf1a1227b4049a2af"))
                        replaceFragment(AirBnbListingFragment.newInstance());
                    else
                        getSupportFragmentManager().beginTransaction().replace(R.id.workswith_integration_fragment_container, AbstractLockPairFragment.newInstance(partner)).commit();
                }
                setupMode = false;
                deleteButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(Throwable e) {
                // The throwable is passed as the last argument so SLF4J logs its stack trace.
                logger.warn("An error has occurred during {} setup.", partner.name, e);
                // Posts the dialog to the UI thread; its positive button finishes the activity.
                AugustUtils.runOnUiThread(WorksWithIntegrationActivity.this, this::showErrorDialog);
            }

            private void showErrorDialog() {
                new MaterialDialog.Builder(WorksWithIntegrationActivity.this)
                        .title(R.string.message_to_show_problems)
                        .content(R.string.error_authorizing_access_account)
                        .positiveText(R.string.all_dialog_quit)
                        .onPositive(this::finishOnPositive)
                        .show();
            }

            private void finishOnPositive(MaterialDialog dialog, DialogAction which) {
                finish();
            }
        };
    }

    /**
     * The Boolean is not inspected. Any successful response removes the local token and closes
     * with RESULT_CANCELED.
     */
    private void onAirbnbTokenDeleted(Boolean success) throws Exception {
        User.currentUser().removeToken(partner);
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * A failed delete also closes with RESULT_CANCELED but keeps the local token.
     */
    private void onAirbnbDeleteError(Throwable error) throws Exception {
        logger.error("Error breaking association to AirBnb", error);
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Unlike the af path, no result code is set before finishing.
     */
    private void onNestTokenDeleted(Boolean success) throws Exception {
        User.currentUser().removeToken(partner);
        finish();
    }

    /**
     * On failure the local token stays and the screen just closes.
     */
    private void onNestDeleteError(Throwable error) throws Exception {
        logger.error("Error breaking association to Nest", error);
        finish();
    }
}
