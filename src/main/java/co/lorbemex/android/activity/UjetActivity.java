/*
 * Hosts the support screen. It reads a call id from either a deep-link URI or an intent extra,
 * authenticates when a nonce comes with it, and builds a UjetPresenter. On each resume the
 * presenter decides whether to show the entry fragment, CSAT or the in-app IVR screen. The
 * activity implements the screen actions the presenter calls back, such as stopping the IVR
 * service or swapping fragments. The intent state in callId, callNonce and fromDeepLink is reset
 * and refilled by handleIntent on create and on each new intent. The presenter must exist before
 * onResume calls start(), so it is built in onCreate.
 */
package co.lorbemex.android.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import co.lorbemex.android.BuildFlags;
import co.lorbemex.android.R;
import co.lorbemex.android.app.FragmentHelper;
import co.lorbemex.android.app.call.inappivr.incall.UjetInAppIvrActivity;
import co.lorbemex.android.app.csat.UjetCsatActivity;
import co.lorbemex.android.clean.base.UseCaseExecutor;
import co.lorbemex.android.clean.base.ivrcall.InAppIvrCallRepository;
import co.lorbemex.android.clean.ivrcall.ClearInAppIvrCall;
import co.lorbemex.android.clean.ivrcall.SaveInAppIvrCallArgs;
import co.lorbemex.android.clean.executor.ExecutorConstants;
import co.lorbemex.android.clean.presentation.BaseActivity2;
import co.lorbemex.android.clean.presentation.entry.EntryFragment;
import co.lorbemex.android.common.util.ServiceUtils;
import co.lorbemex.android.data.ContextState;
import co.lorbemex.android.internal.ComponentProvider;
import co.lorbemex.android.network.AuthManager;
import co.lorbemex.android.service.InAppIvrCallService;

import java.util.List;

public class UjetActivity extends BaseActivity2 implements ActivityContract.Presenter {

    /**
     * Assigned only in onCreate when BuildFlags.disabled is set, and cleared in onDestroy;
     * otherwise it stays null.
     */
    public ExecutorConstants session;

    /**
     * Built in onCreate; onResume and onNewIntent use it without a null check.
     */
    private ActivityContract.CallView presenter;

    /**
     * Fetched in onCreate before the first handleIntent, because a parsed deep link is
     * authenticated straight away.
     */
    private AuthManager authManager;

    /**
     * Positive call id from the last handled intent, or null when none was usable; handleIntent
     * clears it at the start of every call.
     */
    @Nullable
    private Integer callId;

    /**
     * Set only by a deep link that carries both call_id and nonce; the extra path never sets it,
     * so a non-null nonce marks a deep-link call.
     */
    @Nullable
    private String callNonce;

    /**
     * Written only when the intent has an ivr_mode extra, and not reset by handleIntent, so the
     * last value seen persists across intents.
     */
    @Nullable
    private Boolean ivrMode;

    /**
     * True once a URI is present, even when parsing then fails; false for the pstn_call_id extra
     * path; null when neither applied.
     */
    @Nullable
    private Boolean fromDeepLink;

    /**
     * REORDER_TO_FRONT brings an existing instance forward, so the id may arrive through
     * onNewIntent rather than onCreate; NEW_TASK lets a non-activity context start it.
     */
    public static void startWithCallId(@NonNull Context context, int callId) {
        Intent intent = new Intent(context, UjetActivity.class);
        intent.putExtra("pstn_call_id", callId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    /**
     * A null bundle is treated as ivr_mode false; otherwise only the bundle's ivr_mode boolean is
     * forwarded.
     */
    public static void startFromBundle(@NonNull Context context, @Nullable Bundle bundle) {
        if (bundle != null) {
            boolean isIvrMode = bundle.getBoolean("ivr_mode", false);
            startIvrMode(context, isIvrMode);
        } else {
            startIvrMode(context, false);
        }
    }

    /**
     * Carries no call id, so handleIntent returns false for this intent unless it also has data.
     */
    public static void startIvrMode(@NonNull Context context, boolean ivrMode) {
        Intent intent = new Intent(context, UjetActivity.class);
        intent.putExtra("ivr_mode", ivrMode);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    /**
     * Returns true when a usable call id was found. The deep link is tried first, so a URI beats
     * the pstn_call_id extra. getInt defaults to 0 when the key is missing, which is why only ids
     * above zero count. Example: extra pstn_call_id=42 with no data gives callId 42, fromDeepLink
     * false and nonce null.
     */
    private boolean handleIntent(Intent intent) {
        // Clear the previous intent's values so a stale id is not reused; ivrMode is left as it
        // was.
        callId = null;
        callNonce = null;
        fromDeepLink = null;
        if (intent == null) return false;
        if (intent.hasExtra("ivr_mode")) {
            ivrMode = intent.getBooleanExtra("ivr_mode", false);
        }

        if (parseDeepLink(intent)) return true;
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            int callId = bundle.getInt("pstn_call_id", 0);
            if (callId > 0) {
                this.callId = callId;
                fromDeepLink = false;
                return true;
            }
        }

        return false;
    }

    /**
     * A missing call_id makes parseInt(null) throw NumberFormatException, as does a non-numeric
     * one, so callId stays 0 and the link is rejected. Example: ?call_id=7&nonce=abc sets 7 and
     * abc, while ?call_id=7 alone returns false.
     */
    private boolean parseDeepLink(Intent intent) {
        if (intent.getData() == null) {
            return false;
        }

        // Set before validation, so a URI that fails parsing still leaves fromDeepLink true unless
        // the extra path later sets it to false.
        fromDeepLink = true;
        Uri uri = intent.getData();
        String nonce = uri.getQueryParameter("nonce");
        int callId = 0;
        try {
            callId = Integer.parseInt(uri.getQueryParameter("call_id"));
        } catch (NumberFormatException e) {
            // do nothing
        }
        if (callId > 0 && nonce != null) {
            this.callId = callId;
            this.callNonce = nonce;
            return true;
        }
        return false;
    }

    /**
     * Pops only while more than one entry is stacked, so the last entry closes the activity
     * instead of leaving an empty container.
     */
    private void navigateBack() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    @Override
    public final boolean isActive() {
        // The view counts as usable until it starts finishing or is destroyed.
        return !(isFinishing() || isDestroyed());
    }

    @Override
    public final boolean showMessage(String message) {
        // The toolbar title is reset to the upper-cased support label only when the base class
        // reports that the message was shown; the base result is returned unchanged.
        if (super.showMessage(message)) {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(getString(R.string.ujet_common_support).toUpperCase());
            }
            return true;
        }

        return false;
    }

    @Override
    public final void stopIvrService() {
        stopService(new Intent(this, InAppIvrCallService.class));
    }

    @Override
    public final boolean isIvrServiceRunning() {
        return ServiceUtils.isServiceRunning(this, InAppIvrCallService.class);
    }

    @Override
    public final void openCsat() {
        // This activity is finished first, so it is not left under the CSAT screen.
        finish();
        // Start CSAT activity
        UjetCsatActivity.startFromActivity(this);
    }

    @Override
    public final void startCallSession() {
        // Uses call id 0 and no nonce, unlike the deep-link path, which passes a parsed id and
        // nonce.
        authManager.authenticateWithCall(0, null);
    }

    @Override
    public final void showEntry() {
        // Created on every call but used only when no fragment tagged EntryFragment exists, so
        // repeated calls don't stack duplicates.
        Fragment fragment = EntryFragment.newInstance();
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.findFragmentByTag("EntryFragment") == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // Every fragment that FragmentHelper.isUjetFragment accepts is removed, and commitNow
            // applies this synchronously so the removal lands before the replace below.
            List<Fragment> oldFragments = fragmentManager.getFragments();
            for (Fragment old : oldFragments) {
                if (FragmentHelper.isUjetFragment(old)) {
                    transaction.remove(old);
                }
            }
            transaction.commitNow();
            // commitAllowingStateLoss lets this run after state has been saved, at the cost of
            // losing the change if the activity is recreated.
            fragmentManager.beginTransaction()
                    .replace(R.id.fragment_container, fragment, "EntryFragment")
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public final void openInAppIvr() {
        // Same pattern as openCsat: this activity is finished before the IVR screen starts.
        finish();

        // Start in-app IVR activity
        UjetInAppIvrActivity.start(this);
    }

    @Override
    public void onBackPressed() {
        // Back uses the same rule as the toolbar Up button: pop a fragment or finish.
        navigateBack();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ujet_activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Toolbar and, from Lollipop on, the status bar take their colors from the theme style
        // config.
        toolbar.setBackgroundColor(ComponentProvider.getThemeStyleConfig(this).primaryColor);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.ujet_common_support).toUpperCase());
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ComponentProvider.getThemeStyleConfig(this).primaryDarkColor);
        }
        // An id that came from the extra alone has no nonce, so it skips authentication here and
        // is handled only by the presenter.
        authManager = ComponentProvider.getAuthManager(this);
        if (handleIntent(getIntent()) && callId != null && callNonce != null) {
            authManager.authenticateWithCall(callId, callNonce);
        }

        // Presenter
        ContextState contextState = ComponentProvider.getContextState(this);

        UseCaseExecutor useCaseExecutor = ComponentProvider.getUseCaseExecutor();

        InAppIvrCallRepository remoteRepository = ComponentProvider.getInAppIvrCallRepository(this);
        SaveInAppIvrCallArgs callStarter = new SaveInAppIvrCallArgs(remoteRepository);

        ClearInAppIvrCall sessionEndUseCase = ComponentProvider.createClearInAppIvrCall(this);

        // When both callId and fromDeepLink are non-null, the presenter's constructor saves the
        // in-app IVR call arguments right away.
        presenter = new UjetPresenter(this, contextState, useCaseExecutor, callStarter,
                sessionEndUseCase, callId, fromDeepLink);

        // Only under BuildFlags.disabled are the API client and app executors fetched, with the
        // results discarded, and a session object created.
        if (BuildFlags.disabled) {
            ComponentProvider.getApiClient(this);
            ComponentProvider.getAppExecutors();
            session = new ExecutorConstants();
        }
    }

    @Override
    public void onDestroy() {
        if (session != null) {
            session = null;
        }
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A deep link with a nonce is authenticated before the presenter hears of it. An id from
        // the extra is passed on without authentication. fromDeepLink is non-null whenever
        // handleIntent returns true, so the else branch takes every id that has no nonce.
        if (handleIntent(intent)) {
            if (callId != null && callNonce != null) {
                authManager.authenticateWithCall(callId, callNonce);
                presenter.onNewCall(callId, fromDeepLink);
            } else if (callId != null && fromDeepLink != null) {
                presenter.onNewCall(callId, fromDeepLink);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // start() runs on every resume, so the routing decision is made again each time the
        // activity returns to the foreground.
        presenter.start();
    }


    @Override
    public boolean onSupportNavigateUp() {
        // Returning true marks Up as handled.
        navigateBack();

        return true;
    }
}
