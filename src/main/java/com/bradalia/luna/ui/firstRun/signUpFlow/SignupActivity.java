/*
 * Runs the sign-up flow: it hosts the navigation graph and mirrors each step in the toolbar title
 * and the progress bubbles. It shares one UserSignupViewModel with the step fragments, and onStart
 * subscribes to that model's errors, user, photo and access token. A non-null access token starts
 * a chain that stores the token, fetches the user's info with retries, uploads the photo if one
 * was chosen and accepts the EULA. The chain then opens the keychain with first-time setup stacked
 * above it and finishes with RESULT_OK. Any error shows a bar whose restart action finishes with
 * RESULT_RESTART instead.
 */
package com.bradalia.luna.ui.firstRun.signUpFlow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.TaskStackBuilder;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.Navigation;
import androidx.navigation.ui.NavigationUI;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.luna.Luna;
import com.bradalia.luna.R;
import com.bradalia.luna.framework.BaseActivity;
import com.bradalia.luna.model.User;
import com.bradalia.luna.model.intermediary.AppFeaturesModel;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.scheduled.WorkRequestSubmitter;
import com.bradalia.luna.system.LunaConfig;
import com.bradalia.luna.system.notifications.TokenRegistrationWorker;
import com.bradalia.luna.ui.firstRun.signUpFlow.model.SignupStep;
import com.bradalia.luna.ui.main.keychain.KeychainActivity;
import com.bradalia.luna.ui.startup.FirstTimeSetupActivity;
import com.bradalia.luna.ui.widgets.ProgressBubbleView;
import com.bradalia.luna.utils.NavigationUiUtils;
import com.bradalia.luna.utils.libextensions.Lunabar;
import com.bradalia.luna.utils.rx.RetryWithDelay;
import com.bradalia.luna.utils.rx.Rx;
import com.bradalia.luna.viewmodel.UserSignupViewModel;
import com.bradalia.luna.viewmodel.UserSignupViewModelFactory;
import com.google.android.material.appbar.AppBarLayout;

import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

/**
 * The main activity to handle the sign up flow.
 */
public class SignupActivity extends BaseActivity {
    public static final Logger logger = LoggerFactory.getLogger(SignupActivity.class);

    /**
     * Result code set by finishWithRestart when the user taps restart on the error bar, so the
     * caller can tell it apart from the RESULT_OK set after sign-up completes.
     */
    public static final int RESULT_RESTART = 1001;

    @BindView(R.id.coordinator_a)
    public CoordinatorLayout coordinatorLayout;

    @BindView(R.id.header_toolbar)
    public Toolbar toolbar;

    @BindView(R.id.header_action_bar)
    public AppBarLayout appBar;

    @BindView(R.id.signup_progress)
    public ProgressBubbleView progressBubbles;

    /**
     * user and userPhotoUri are filled from the view model's LiveData in onStart and read later by
     * onEmailValidated and uploadPhotoAndAcceptEula; both stay null until the view model emits.
     */
    public NavController navController;
    public UserSignupViewModel viewModel;
    public User user;
    public Uri userPhotoUri;

    /**
     * At most one indeterminate dialog is held: showProgressDialog replaces it and
     * dismissProgressDialog clears it to null, so both are only run through the main-thread
     * wrappers below.
     */
    public MaterialDialog progressDialog;

    /**
     * Does nothing when no dialog is shown, so repeated errors can call it safely in sequence.
     */
    private void dismissProgressDialog() {
        if (progressDialog == null) {
            return;
        }
        progressDialog.dismiss();
        progressDialog = null;
    }

    /**
     * Posts the dismissal to the main thread so the Rx callbacks in onStart can call it from
     * whatever thread they run on.
     */
    public void dismissProgressDialogOnMainThread() {
        AndroidSchedulers.mainThread().scheduleDirect(this::dismissProgressDialog);
    }

    /**
     * Return result of restart and destroy.  This way the caller can handle properly.
     */
    public void finishWithRestart() {
        setResult(RESULT_RESTART);
        finish();
    }

    /**
     * onEmailValidated calls this from inside the access-token chain, so the dialog is built on
     * the main thread rather than the caller's.
     */
    public void showProgressDialogOnMainThread(@Nullable String title, @Nullable String message) {
        AndroidSchedulers.mainThread().scheduleDirect(() -> showProgressDialog(title, message));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The app is raised to its full init level before super.onCreate, which may already
        // recreate saved fragments.
        Luna.getApp().initToLevel(Luna.InitLevel.FULL);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        // The nav host only exists after setContentView has inflated the layout, so the controller
        // cannot be looked up earlier.
        navController = Navigation.findNavController(this, R.id.signup_fragment_nav_host);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Ties the toolbar's navigation button to the nav graph, with the setting built by
        // NavigationUiUtils.handleBackPress for this activity.
        NavigationUI.setupWithNavController(toolbar, navController, NavigationUiUtils.handleBackPress(this));

        // Each destination change resets the title and bubbles, see onDestinationChanged.
        navController.addOnDestinationChangedListener(this::onDestinationChanged);
        // The model is scoped to this activity, so SignupCollectPhotoFragment gets this same
        // instance through requireActivity and all steps share one user, photo and token.
        viewModel = new ViewModelProvider(this, new UserSignupViewModelFactory(this)).get(UserSignupViewModel.class);
        viewModel.getProgressStepState().observe(this, this::onProgressStepChanged);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // viewModel is already set in onCreate, which runs before onRestoreInstanceState, so it is
        // never null here.
        viewModel.restoreState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The model's state goes into the same bundle that restoreState reads after the activity
        // is recreated.
        viewModel.saveState(outState);
        super.onSaveInstanceState(outState);
    }

    @SuppressLint("AutoDispose")
    @Override
    public void onStart() {
        // The error stream ends at the first null error through takeWhile. Unlike the access-token
        // chain below, it is disposed only on ON_DESTROY.
        super.onStart();

        // Set up our error handling...
        Rx.toFlowable(viewModel.observeError(), this)
                .takeWhile(SignupActivity::hasError)
                .doOnNext(errorObserver::onChanged)
                .as(Rx.autoDispose(this, Lifecycle.Event.ON_DESTROY))
                .subscribe();

        // Save off the user information so we can present / use in later steps
        viewModel.observeUser().observe(this, this::setUser);
        // Copies the photo uri into userPhotoUri so uploadPhotoAndAcceptEula can read it when the
        // access-token chain reaches that step.
        viewModel.getUserPhoto().observe(this, this::setUserPhoto);

        // This chains together a series of calls to fetch information about the user,
        // upload the image, accept the eula, etc...
        Rx.toFlowable(viewModel.getAccessToken(), this)
                .takeWhile(SignupActivity::hasAccessToken)
                .doOnNext(this::onEmailValidated)
                .flatMapSingle(this::fetchUserInfo)
                .retryWhen(new RetryWithDelay.RetryNetworkWithDelay(3, 500L, TimeUnit.MILLISECONDS))
                .flatMapSingle(this::uploadPhotoAndAcceptEula)
                .as(Rx.autoDispose(this, Lifecycle.Event.ON_STOP))
                .subscribe(this::onSignupComplete, errorObserver::onChanged);
    }

    /**
     * Predicate for the error stream's takeWhile: the first null error completes that stream, and
     * later errors no longer reach errorObserver through it until the next onStart.
     */
    public static boolean hasError(Throwable throwable) throws Exception {
        return throwable != null;
    }

    /**
     * Predicate for the access-token takeWhile: a null token completes the chain, and since the
     * chain is disposed at ON_STOP, each onStart builds it anew.
     */
    public static boolean hasAccessToken(String accessToken) throws Exception {
        return accessToken != null;
    }

    /**
     * Adds bubbles on top of the current count without clearing it: after a clear, EMAIL shows two
     * and PHONE shows three, and any other step leaves bubbles and title unchanged.
     */
    private void onProgressStepChanged(SignupStep step) {
        if (step == SignupStep.EMAIL) {
            progressBubbles.incrementProgress();
            progressBubbles.incrementProgress();
            setTitle(R.string.verity_email);
        } else if (step == SignupStep.PHONE) {
            progressBubbles.incrementProgress();
            progressBubbles.incrementProgress();
            progressBubbles.incrementProgress();
            setTitle(R.string.verity_phone);
        }
    }

    /**
     * Every destination starts from zero bubbles with its nav-graph label as the title; only the
     * photo destination gets one bubble, and the rest show none until onProgressStepChanged adds
     * them.
     */
    private void onDestinationChanged(@NonNull NavController controller, @NonNull NavDestination destination, @Nullable Bundle arguments) {
        setTitle(destination.getLabel());
        progressBubbles.clearProgress();
        if (destination.getId() == R.id.signup_photo) {
            progressBubbles.incrementProgress();
        }
    }

    private void setUser(User user) {
        this.user = user;
    }

    private void setUserPhoto(Uri userPhoto) {
        this.userPhotoUri = userPhoto;
    }

    /**
     * First step for each non-null token: shows the set-up dialog, stores the token, makes user
     * current and queues token registration before the authenticated calls that follow. The
     * app-features request is not chained: its result goes to AppFeaturesModel.create and its
     * errors to the default handler, so neither affects sign-up.
     */
    private void onEmailValidated(String accessToken) throws Exception {
        logger.debug("Validated user's email!");
        showProgressDialogOnMainThread(getString(R.string.signup_settings_up_account), null);
        // Setup config to have the access token so we can use it from here on out.
        LunaConfig.getConfig().setAccessToken(accessToken);
        User.setCurrentUser(user);
        WorkRequestSubmitter.submit(TokenRegistrationWorker.createRequest(null));

        AugustAPIClient.getAppFeatures("2.21.0")
                .subscribe(AppFeaturesModel::create, AugustAPIClient.DEFAULT_SUBSCRIBE_ERROR);
    }

    /**
     * Ignores the token and returns the user's fetchInfo single. A failure here goes to
     * RetryNetworkWithDelay, built with 3 and 500 ms, and any retry resubscribes the whole
     * upstream, onEmailValidated included.
     */
    private SingleSource<User> fetchUserInfo(String accessToken) throws Exception {
        return user.fetchInfo();
    }

    /**
     * The fetched user becomes current. The photo upload is subscribed separately, retried twice
     * and reported by the default observer, so its failure never stops sign-up; only the EULA
     * update is returned, and its response is what reaches onSignupComplete.
     */
    private SingleSource<? extends Response> uploadPhotoAndAcceptEula(User user) throws Exception {
        User.setCurrentUser(user);
        // Upload the image, if they selected one
        if (userPhotoUri != null) {
            AugustAPIClient.uploadUserImage(this, this.user.getUserID(), userPhotoUri)
                    .retry(2)
                    .subscribe(AugustAPIClient.getDefaultSingleObserver());
        }

        // Update the EULA last
        return AugustAPIClient.updateEulaStatus(true);
    }

    /**
     * Starts the keychain on a new, cleared task with first-time setup stacked above it, so setup
     * shows first and back leads to the keychain; then token registration is queued again before
     * finishing with RESULT_OK.
     */
    private void onSignupComplete(Response response) throws Exception {
        TaskStackBuilder.create(this)
                .addNextIntent(KeychainActivity.createIntent(this, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK))
                .addNextIntent(FirstTimeSetupActivity.createIntent(this))
                .startActivities();

        WorkRequestSubmitter.submit(TokenRegistrationWorker.createRequest(null));
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * A second call dismisses any dialog still shown rather than stacking two; null title or
     * message are passed straight to the builder.
     */
    private void showProgressDialog(String title, String message) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = new MaterialDialog.Builder(this)
                .title(title)
                .content(message)
                .progress(true, 0)
                .progressIndeterminateStyle(true)
                .show();
    }

    /**
     * Action of the error bar, which sends RESULT_RESTART back to the caller.
     */
    private void onRestartClick(View view) {
        finishWithRestart();
    }

    /**
     * Error sink for both streams in onStart: logs the error, drops any progress dialog and shows
     * a bar with duration 0 and a restart action.
     */
    private void handleError(Throwable throwable) {
        logger.error("Error: ", throwable);
        dismissProgressDialogOnMainThread();
        Lunabar.with(coordinatorLayout)
                .message(getString(R.string.signup_error_try_again))
                .duration(0)
                .action(getString(R.string.signup_restart), this::onRestartClick)
                .show();
    }

    /**
     * Set when the instance is built, so it is ready before onStart subscribes with it even though
     * it is declared after the methods.
     */
    public Observer<Throwable> errorObserver = this::handleError;
}
