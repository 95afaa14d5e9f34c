/*
 * Shows a device installation guide in an in-app WebView and closes the screen with RESULT_OK once
 * a page whose last path segment contains installation-complete.html is reached. onCreate injects
 * dependencies, binds views, configures the WebView and reads the launch extras. For
 * NEW_DEVICE_LOCKS it observes device resources from DeviceResourceViewModel and picks a guide URL
 * from the response. For any other type, loadInstallGuide maps the type and flags to a Urls entry
 * branded through BrandedUrlCreator. Navigations reported through shouldOverrideUrlLoading go to
 * handlePageUrl, and the back button either leaves or asks for confirmation. The createIntent
 * overloads write the extras that onCreate reads.
 */
package com.bradalia.luna.ui.setup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.luna.Injector;
import com.bradalia.luna.R;
import com.bradalia.luna.constants.Urls;
import com.bradalia.luna.dagger.BrandedUrlCreator;
import com.bradalia.luna.framework.BaseActivity;
import com.bradalia.luna.model.deviceResourceModel.DeviceResourceViewModel;
import com.bradalia.luna.model.deviceResourceModel.DeviceResourceViewModelFactory;
import com.bradalia.luna.model.deviceResourceModel.DeviceResourcesResponse;
import com.bradalia.luna.ui.firstRun.onboarding.OnboardingType;
import com.bradalia.luna.utils.AuResult;
import com.bradalia.luna.utils.AugustUtils;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shows webpage in the in application browser with the ability to
 * shortcut the user to the main UI depending on the url hit.
 */
public class DeviceInstallationWebviewActivity extends BaseActivity {
    public static final Logger logger = LoggerFactory.getLogger(DeviceInstallationWebviewActivity.class);

    /**
     * Matched with contains against the last path segment. A page ending in
     * /guide/installation-complete.html therefore counts as the end of the flow, and a query
     * string is never part of that segment.
     */
    private static final String KEY_INSTALLATION_COMPLETE = "installation-complete.html";

    @Inject
    public BrandedUrlCreator brandedUrlCreator;

    @BindView(R.id.header_action_bar_title)
    public TextView actionbarTitle;

    @BindView(R.id.device_install_progressbar)
    public ProgressBar progressbar;

    @BindView(R.id.device_install_webview)
    public WebView webview;

    /**
     * Created in onCreate after the extras check, and getDeviceResources dereferences it, so that
     * method may only run after this point.
     */
    public DeviceResourceViewModel deviceResourceViewModel;

    /**
     * Written only in handleResourcesResult, on a successful result.
     */
    public DeviceResourcesResponse deviceResourcesResponse;
    /**
     * Read from the IS_STANDALONE_LOCK extra. Together with isDoorSenseInstructions it selects
     * which URL of the device resources response is loaded.
     */
    public boolean isStandaloneLock;

    public boolean isDoorSenseInstructions;

    public static Logger getLogger() {
        return logger;
    }

    /**
     * Observer for the device resources LiveData. On success it keeps the response and loads one
     * of three guides. The DoorSense guide is loaded whenever isDoorSenseInstructions is set,
     * whatever the lock kind. Otherwise a standalone lock gets the lock guide and anything else
     * gets the host lock guide. For example, standalone=false and doorSense=false loads
     * getHostLockInstallationGuideUrl. On failure only the error message is logged and the WebView
     * keeps its current page. Any other result type is ignored.
     */
    private void handleResourcesResult(@NonNull AuResult result) {
        if (result instanceof AuResult.Success) {
            deviceResourcesResponse = ((AuResult.Success<DeviceResourcesResponse>) result).getValue();
            if (isStandaloneLock){
                if (isDoorSenseInstructions){
                    webview.loadUrl(deviceResourcesResponse.getWebUrlsModel().getDoorSenseInstallationGuideUrl());
                } else {
                    webview.loadUrl(deviceResourcesResponse.getWebUrlsModel().getLockInstallationGuideUrl());
                }
            } else {
                if (isDoorSenseInstructions){
                    webview.loadUrl(deviceResourcesResponse.getWebUrlsModel().getDoorSenseInstallationGuideUrl());
                } else {
                    webview.loadUrl(deviceResourcesResponse.getWebUrlsModel().getHostLockInstallationGuideUrl());
                }
            }
        } else if (result instanceof AuResult.Failure) {
            Throwable error = ((AuResult.Failure) result).getError();
            logger.error(error.getMessage());
        }
    }

    // Used on the shouldOverrideUrl method to determine if we should halt the loading process so the main UI can take over.
    // if the url says "installation complete then we'll complete the flow
    public boolean handlePageUrl(@Nullable Uri page) {
        logger.debug("analyzing page: {}", page);
        if (page == null) {
            return false;
        }
        // Only the last segment is examined. For .../setup/installation-complete.html the segment
        // is installation-complete.html, which matches. A URI with no path yields null and falls
        // through to false.
        String path = page.getLastPathSegment();
        logger.debug("Last Path Segment: {}", path);
        if (path != null && path.contains(KEY_INSTALLATION_COMPLETE)) {
            // Ends the activity with RESULT_OK. Returning true also tells the WebView client to
            // cancel loading this URL.
            setResult(Activity.RESULT_OK);
            finish();
            return true;
        }
        return false;
    }

    @Override
    @OnClick(R.id.header_back_button_ripple)
    public void onBackPressed() {
        // Checks the page currently shown. If it is already the completion page, leaving counts as
        // success; otherwise the user must confirm through the dialog.
        String currentUrl = webview.getUrl();
        if (handlePageUrl(currentUrl == null ? null : Uri.parse(currentUrl))) {
            setResult(Activity.RESULT_OK);
            super.onBackPressed();
        } else {
            // if the back button is hit and the flow is not complete then we ask for confirmation
            new MaterialDialog.Builder(this)
                    .title(R.string.device_setup_exit_device_installation)
                    .content(R.string.device_setup_quit_installation)
                    .positiveText(R.string.all_continue)
                    .negativeText(R.string.device_setup_exit)
                    .onAny(this::handleExitDialogAction)
                    .show();
        }
    }
    
    /**
     * Callback for any dialog button. Only the negative (exit) button leaves, with
     * RESULT_CANCELED; the positive button takes no action here, so the user stays on the guide.
     */
    private void handleExitDialogAction(MaterialDialog dialog, DialogAction action) {
        if (action == DialogAction.NEGATIVE) {
            setResult(Activity.RESULT_CANCELED);
            // super.onBackPressed is used instead of this.onBackPressed so that the completion
            // check and the dialog are not run again.
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Fills brandedUrlCreator, which loadInstallGuide needs later in this method.
        Injector.get().inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_deviceinstall);
        // Must follow setContentView, because it looks up actionbarTitle, progressbar and webview
        // in that layout, and setupWebView below needs webview bound.
        ButterKnife.bind(this);

        // The header stays empty until ProgressWebChromeClient.onReceivedTitle supplies the page
        // title.
        actionbarTitle.setText(null);

        setupWebView();

        // Without extras there is no guide to choose, so the activity closes before reading any
        // keys.
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            finish();
            return;
        }
        String universalDeviceId = extras.getString("UniversalDeviceId");
        String serialId = extras.getString("SerialID");
        String hhid = extras.getString("HHID");
        isStandaloneLock = extras.getBoolean("IS_STANDALONE_LOCK", false);
        // A missing onboardingType reads as 0. The NEW_DEVICE_LOCKS branch uses the three device
        // identifiers; any other value uses the magnet and hostLockInstall flags written by the
        // four-argument createIntent.
        int oboardingType = extras.getInt("onboardingType");
        isDoorSenseInstructions = extras.getBoolean("IS_DOORSENSE_INSTRUCTIONS");
        deviceResourceViewModel = ViewModelProviders.of(this, new DeviceResourceViewModelFactory()).get(DeviceResourceViewModel.class);
        if (oboardingType == OnboardingType.NEW_DEVICE_LOCKS){
            getDeviceResources(universalDeviceId, serialId, hhid);
        } else {
            boolean magnetOnDoorOnly = extras.getBoolean("magnet", false);
            boolean hostLockInstall = extras.getBoolean("hostLockInstall", false);
            loadInstallGuide(extras.getInt("onboardingType"), magnetOnDoorOnly, hostLockInstall);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public final void setupWebView() {
        // Both clients are inner classes, so they reach handlePageUrl, progressbar and
        // actionbarTitle on this activity.
        webview.setWebChromeClient(new ProgressWebChromeClient());
        webview.setWebViewClient(new UrlLoadingWebViewClient());

        WebSettings settings = webview.getSettings();
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        // Built-in zoom with hidden zoom buttons allows pinch zoom without on-screen controls.
        // clearCache(true) also removes disk-cached files, so guide pages are fetched again on
        // each visit.
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setDisplayZoomControls(false);
        settings.setJavaScriptEnabled(true);
        webview.clearCache(true);

        // DON'T ALLOW FILE READ STUFF. TOO SCARY!
        settings.setAllowFileAccess(false);

    }

    public void getDeviceResources( @Nullable String universalDeviceId,
                                    @Nullable String serialId,
                                    @Nullable String hhId){

        // Observed with this activity as lifecycle owner, so results arrive only while it is
        // started and the observer is removed on destroy. Each call adds another observer.
        deviceResourceViewModel.getResourceByUdIDorSerailIDorHhID(universalDeviceId, serialId, hhId)
                .observe(this, this::handleResourcesResult);

    }


    /**
     * Maps the onboarding type to a Urls entry. For Callisto, Europa, Titan and Terra,
     * isMagnetOnDoorOnly picks the DoorSense variant. The three Unity-based types check the magnet
     * flag first, and only then use isHostLockInstall to choose the brand-specific guide over
     * plain INSTALL_UNITY. The two DBC types ignore both flags. For example, NEW_DEVICE_ASL_YALE
     * with magnet=false and hostLockInstall=true yields INSTALL_UNITY_YALE, and with magnet=true
     * yields INSTALL_UNITY_DOORSENSE.
     */
    public final void loadInstallGuide(@OnboardingType int oboardingType, boolean isMagnetOnDoorOnly, boolean isHostLockInstall) {
        Urls url = null;

        switch (oboardingType) {

            case OnboardingType.NEW_DEVICE_ASL_CALLISTO:
                url = isMagnetOnDoorOnly ? Urls.INSTALL_CALLISTO_DOORSENSE : Urls.INSTALL_CALLISTO;
                break;
            case OnboardingType.NEW_DEVICE_ASL_EUROPA:
                url = isMagnetOnDoorOnly ? Urls.INSTALL_EUROPA_DOORSENSE : Urls.INSTALL_EUROPA;
                break;
            case OnboardingType.NEW_DEVICE_DBC_2ND_GEN:
                url = Urls.INSTALL_MARS2;
                break;
            case OnboardingType.NEW_DEVICE_DBC_3RD_GEN:
                url = Urls.INSTALL_HYDRA;
                break;
            case OnboardingType.NEW_DEVICE_TITAN:
                url = isMagnetOnDoorOnly ? Urls.INSTALL_TITAN_DOORSENSE : Urls.INSTALL_TITAN;
                break;
            case OnboardingType.NEW_DEVICE_TERRA:
                url = isMagnetOnDoorOnly ? Urls.INSTALL_TERRA_DOORSENSE : Urls.INSTALL_TERRA;
                break;
            case OnboardingType.NEW_DEVICE_ASL_YALE:
                if (isMagnetOnDoorOnly) {
                    url = Urls.INSTALL_UNITY_DOORSENSE;
                } else {
                    url = isHostLockInstall ? Urls.INSTALL_UNITY_YALE : Urls.INSTALL_UNITY;
                }
                break;
            case OnboardingType.NEW_DEVICE_ASL_UNITY_EMTEK_KEYPAD:
                if (isMagnetOnDoorOnly) {
                    url = Urls.INSTALL_UNITY_DOORSENSE;
                } else {
                    url = isHostLockInstall ? Urls.INSTALL_UNITY_EMTEK_KEYPAD : Urls.INSTALL_UNITY;
                }
                break;
            case OnboardingType.NEW_DEVICE_ASL_UNITY_EMTEK_NO_KEYPAD:
                if (isMagnetOnDoorOnly) {
                    url = Urls.INSTALL_UNITY_DOORSENSE;
                } else {
                    url = isHostLockInstall ? Urls.INSTALL_UNITY_EMTEK_SANS_KEYPAD : Urls.INSTALL_UNITY;
                }
                break;
            // Any type not listed leaves url null, and that null is still passed to getBrandedUri
            // below.
            default:
                // NO install guide
                break;
        }
        // The chosen entry becomes a branded Uri, which is loaded as a string.
        webview.loadUrl(brandedUrlCreator.getBrandedUri(url).toString());
    }

    /**
     * Builds the intent for the device resources path. onCreate reads these same keys, and passing
     * NEW_DEVICE_LOCKS sends it to getDeviceResources. The magnet and hostLockInstall extras are
     * not set here, so on the other path they read as false.
     */
    public static Intent createIntent(Context callingContext,
                                      @Nullable String universalDeviceId,
                                      @Nullable String serialId,
                                      @Nullable String HHID,
                                      boolean isStandaloneLock,
                                      @OnboardingType int oboardingType,
                                      boolean isDoorSenseInstructions) {
        Intent intent = new Intent(callingContext, DeviceInstallationWebviewActivity.class)
                .putExtra("UniversalDeviceId", universalDeviceId)
                .putExtra("SerialID", serialId)
                .putExtra("onboardingType", oboardingType)
                .putExtra("IS_STANDALONE_LOCK", isStandaloneLock)
                .putExtra("HHID", HHID)
                .putExtra("IS_DOORSENSE_INSTRUCTIONS", isDoorSenseInstructions);
        return intent;
    }

    /**
     * Defaults both the magnet and the host lock flags to false.
     */
    public static Intent createIntent(@NonNull Context callingContext, @OnboardingType int onboardingType) {
        return createIntent(callingContext, onboardingType, false, false);
    }

    public static Intent createIntent(@NonNull Context callingContext, @OnboardingType int onboardingType, boolean magnetOnDoorOnly) {
        return createIntent(callingContext, onboardingType, magnetOnDoorOnly, false);
    }

    /**
     * Sets only UniversalDeviceId; onCreate then reads every other extra at its default, for
     * example onboardingType as 0.
     */
    public static Intent createIntent(Context callingContext, @NonNull String universalDeviceId) {
        Intent intent = new Intent(callingContext, DeviceInstallationWebviewActivity.class)
                .putExtra("UniversalDeviceId", universalDeviceId);
        return intent;
    }
    /**
     * Only the listed types, the same ones loadInstallGuide handles, get any extras. For any other
     * type the intent carries no extras, so onCreate finds getExtras null and finishes at once;
     * here the mismatch is only logged.
     */
    public static Intent createIntent(@NonNull Context callingContext, @OnboardingType int onboardingType, boolean magnetOnDoorOnly, boolean hostLockInstall) {
        Intent intent = new Intent(callingContext, DeviceInstallationWebviewActivity.class);
        switch (onboardingType) {
            case OnboardingType.NEW_DEVICE_ASL_CALLISTO:
            case OnboardingType.NEW_DEVICE_ASL_EUROPA:
            case OnboardingType.NEW_DEVICE_DBC_2ND_GEN:
            case OnboardingType.NEW_DEVICE_DBC_3RD_GEN:
            case OnboardingType.NEW_DEVICE_ASL_YALE:
            case OnboardingType.NEW_DEVICE_ASL_UNITY_EMTEK_KEYPAD:
            case OnboardingType.NEW_DEVICE_ASL_UNITY_EMTEK_NO_KEYPAD:
            case OnboardingType.NEW_DEVICE_TITAN:
            case OnboardingType.NEW_DEVICE_TERRA:
                intent.putExtra("onboardingType", onboardingType)
                    .putExtra("magnet", magnetOnDoorOnly)
                    .putExtra("hostLockInstall", hostLockInstall);
                break;
            default:
                logger.error("No Install Guide for this type: {} | magnet: {}", onboardingType, magnetOnDoorOnly);
        }
        return intent;
    }

    /**
     * Both overloads route to handlePageUrl, one with a string URL and one with a
     * WebResourceRequest, so the completion check runs whichever one the platform calls. Returning
     * true cancels that load.
     */
    public class UrlLoadingWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return handlePageUrl(Uri.parse(url));
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return handlePageUrl(request.getUrl());
        }
    }

    public class ProgressWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            logger.debug("Webview progress {}", newProgress);
            if (progressbar == null) {
                return;
            }
            // At 100 the bar is animated out. Any lower value shows it again, so a later page load
            // brings it back. If the view is null the update is skipped.
            if (newProgress == 100) {
                AugustUtils.animateOut(progressbar);
            } else {
                progressbar.setVisibility(View.VISIBLE);
                progressbar.setProgress(newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Shows the page's document title in the header, replacing the empty title set in
            // onCreate.
            actionbarTitle.setText(title);
        }
    }
}
