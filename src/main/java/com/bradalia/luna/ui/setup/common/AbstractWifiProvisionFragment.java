/*
 * Drives a Wi-Fi setup screen that scans nearby networks, lets the user pick one, asks for its
 * password and hands the credentials to a device that must then come online. onCreateView starts a
 * scan and subscribes the provisioning chain to the footer button. That chain runs credential
 * entry, the watchdog and permission checks, provision and awaitDeviceOnline in that order, then
 * completes or fails setupSubject, which callers observe through signal. provision either sends
 * the credentials through a lock, or switches the phone onto the device's access point, posts them
 * over HTTP and switches back. Subclasses supply the per-device progress UI, scan filtering, error
 * mapping and online check through the abstract methods.
 */
package com.bradalia.luna.ui.setup.common;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.core.util.Pair;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindDrawable;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.StackingBehavior;
import com.bradalia.luna.Injector;
import com.bradalia.luna.R;
import com.bradalia.luna.commons.libextensions.Opt;
import com.bradalia.luna.commons.model.AugDeviceType;
import com.bradalia.luna.model.AugDevice;
import com.bradalia.luna.model.Bridge;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.model.repository.BridgeRepository;
import com.bradalia.luna.model.repository.DoorbellRepository;
import com.bradalia.luna.model.repository.LockRepository;
import com.bradalia.luna.model.setupMetrics.SetupMetricsViewModel;
import com.bradalia.luna.network.dataStream.RxDataStreamMediator;
import com.bradalia.luna.network.http.AugustWiFiDevice;
import com.bradalia.luna.ui.BaseFragment;
import com.bradalia.luna.ui.setup.bridge.VenusSetupActivity;
import com.bradalia.luna.ui.setup.bridge.VenusWifiProvisionFragment;
import com.bradalia.luna.ui.setup.doorbell.MarsSetupActivity;
import com.bradalia.luna.ui.setup.doorbell.MarsWifiProvisionFragment;
import com.bradalia.luna.ui.setup.lock.titan.TitanWifiProvisionFragment;
import com.bradalia.luna.ui.widgets.RippleFrameLayout;
import com.bradalia.luna.utils.AugustUtils;
import com.bradalia.luna.utils.RxWifiManager;
import com.bradalia.luna.utils.rx.ObservableToSingle;
import com.bradalia.luna.utils.rx.RetryWithDelay;
import com.bradalia.luna.utils.rx.Rx;
import com.bradalia.luna.utils.rx.rxmaterialdialog.RxMaterialDialogBuilder;
import com.google.gson.JsonObject;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.functions.Action;
import io.reactivex.functions.Function;
import io.reactivex.subjects.CompletableSubject;

import java.lang.reflect.Field;
import java.net.ConnectException;
import java.net.SocketException;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * common base class to provision WiFi on Venus, Mars and Titan devices
 */
public abstract class AbstractWifiProvisionFragment extends BaseFragment {
    /**
     * A static logger, because the static helpers withWifiRetry and checkGPSEnabled log through it
     * as well.
     */
    public static final Logger LOG = LoggerFactory.getLogger(AbstractWifiProvisionFragment.class);

    /**
     * These view fields are set in onCreateView. startScan, provision and the adapter touch them,
     * so none of those may run before the view exists.
     */
    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;
    public TextView footerRightButton;
    public RippleFrameLayout footerButtonContainer;
    public FrameLayout frame;
    /**
     * The injected fields are set by Injector at the start of onCreate, before the arguments are
     * resolved through the repositories.
     */
    @Inject
    public LockRepository lockRepository;
    @Inject
    public BridgeRepository bridgeRepository;
    @Inject
    public DoorbellRepository doorbellRepository;
    @Inject
    public RxDataStreamMediator dataStreamMediator;
    public NetworkAdapter adapter;
    /**
     * startScan disposes the previous value before storing a new one, so only one scan at a time
     * feeds the list.
     */
    public Disposable scanSubscription;

    // completes or fails together with the setup flow
    public CompletableSubject setupSubject = CompletableSubject.create();

    /**
     * Scoped to the activity, so the setup events logged here share state with other fragments of
     * the same activity.
     */
    public SetupMetricsViewModel metricsViewModel;

    /**
     * The name and hardware address of the device's access point. They are set from the arguments
     * only when both are present; otherwise both stay null and provision builds an access-point
     * configuration without an SSID.
     */
    public String ssid;
    public String bssid;
    /**
     * Passed with the credentials to the device's HTTP API in provision.
     */
    public String authToken;
    /**
     * Loaded from the lock id argument, which getInstance stores only for bridge setups. It is
     * used on the lock-model path of provision and is passed to awaitDeviceOnline.
     */
    public Lock lock;

    public AugDevice targetDevice;
    public AugDeviceType deviceType;
    /**
     * Set to true when the credentials are posted, and back to false in provision's final map once
     * the phone has returned to its own network.
     */
    public boolean switchingNetwork;
    public Disposable provisionSubscription;
    /**
     * The id of the network the phone was on when provision started. -1 means it had none, and
     * then provision does not switch back.
     */
    public int networkId;

    /**
     * Called when provisioning starts so the subclass can fill frame with its progress view. On
     * the lock path the ssid is the chosen home network; otherwise it is the device access point
     * name.
     */
    public abstract void onBeginWifiConfig(LayoutInflater inflater, ViewGroup container, String ssid);

    /**
     * Narrows the raw scan list. startScan then edits the returned list in place with removeIf and
     * sort, so the list must be mutable.
     */
    public abstract Single<List<ScanResult>> filterScanResults(List<ScanResult> results);

    /**
     * Maps a provisioning failure to the chain's outcome. Its Single replaces the error in
     * subscribeProvisionFlow and replaces the false result in checkBridgeOnline.
     */
    public abstract Single<Boolean> onWifiConfigError(Throwable throwable);

    /**
     * Reports whether the device came online after it received the credentials. A false result is
     * turned into a setup error by checkBridgeOnline.
     */
    public abstract Single<Boolean> awaitDeviceOnline(@Nullable Lock lock, AugDevice targetDevice);

    public abstract void onWifiConfigComplete(String ssid);

    /**
     * Within this class the status is 1 while the phone connects to or has switched onto the
     * device network, and 0 when it starts switching back.
     */
    public abstract void onWifiConfigStatusUpdate(String ssid, int status);

    /**
     * Turns the online flag into the chain's final value. True logs a success event and passes
     * through. False builds an error for the device type and lets onWifiConfigError decide the
     * outcome; every type other than BRIDGE, LOCK included, gets the doorbell error.
     */
    private SingleSource<Boolean> checkBridgeOnline(Boolean bridgeOnline) throws Exception {
        if (bridgeOnline) {
            metricsViewModel.logNextSetupEvent("Success");
            return Single.just(bridgeOnline);
        } else {
            Throwable error = this.deviceType == AugDeviceType.BRIDGE ?
                            new VenusSetupActivity.VenusSetupError(getString(R.string.bridge_never_came_online),
                                    6) :
                            new MarsSetupActivity.DoorbellSetupError(getString(R.string.bridge_never_came_online),
                                    5);

            return onWifiConfigError(error);
        }
    }

    /**
     * The string emitted by provision is ignored. This step only makes the online check start
     * after the credentials were sent.
     */
    private SingleSource<Boolean> waitForDeviceOnline(String rawResponse) throws Exception {
        metricsViewModel.setCurrentEvent("ProvisionWifiDeviceAwaitDeviceOnline");

        return awaitDeviceOnline(lock, targetDevice)
                .flatMap(this::checkBridgeOnline);
    }

    /**
     * Gives each attempt of flow 30 seconds. On a timeout it asks the user to join ssid by hand
     * and retries flow once the phone reports being connected to it. Any other error stops the
     * retrying and reaches the caller. For example, a network request that hangs for 30 s opens
     * the dialog; the user picks the settings button and joins the network, and the emitted true
     * tells retryWhen to subscribe again.
     */
    public static <T> Single<T> withWifiRetry(final Single<T> flow, final Context context, @NonNull final String ssid) {
        return flow.timeout(30L, TimeUnit.SECONDS)
                   .retryWhen(flowable -> flowable.observeOn(AndroidSchedulers.mainThread())
                                                  .flatMap(throwable -> {
                                                      LOG.error("Retry throwable:", throwable);
                                                      if (throwable instanceof TimeoutException) {
                                                          LOG.warn("switching network to {} timed out; having user manually switch", ssid);
                                                          // autoDismiss is off, so the dialog stays open
                                                          // across button presses. Only a successful
                                                          // connection or leaving the screen ends it.
                                                          return new RxMaterialDialogBuilder(context)
                                                                  .title(R.string.manually_switch_wifi_networks)
                                                                  .content(R.string.wifi_setup_wifi_switch_error, ssid)
                                                                  .positiveText(R.string.goto_wifi_settings)
                                                                  .negativeText(R.string.quit_setup)
                                                                  .autoDismiss(false)
                                                                  .observeButtonAction()
                                                                  .flatMapMaybe(pair -> {
                                                                      // The positive button opens Wi-Fi settings and waits
                                                                      // for the phone to join ssid, then closes the
                                                                      // dialog. The quit button triggers back navigation
                                                                      // and emits nothing for that press.
                                                                      if (pair.second == DialogAction.POSITIVE) {
                                                                          context.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                                                                          // The connection info is dropped by ignoreElements.
                                                                          // What matters is that this wait finishes, after
                                                                          // which andThen emits the retry signal.
                                                                          return RxWifiManager.waitUntilConnected(context, ssid, true)
                                                                                  .doOnSuccess(info -> {
                                                                                      LOG.debug("user successfully switched the wifi for us! yay!");
                                                                                      pair.first.dismiss();
                                                                                  });
                                                                      } else {
                                                                          ((Activity) context).onBackPressed();
                                                                          return Maybe.empty();
                                                                      }
                                                                  })
                                                                  .ignoreElements()
                                                                  .andThen(Flowable.just(true));
                                                      } else {
                                                          // Errors other than timeouts are not retried and
                                                          // reach the subscriber unchanged.
                                                          return Flowable.error(throwable);
                                                      }
                                                  }));
    }

    /**
     * A click on the footer button runs these steps in order: credentials for the selected row,
     * watchdog and permission checks, provisioning, then the online wait. resumeDataStream runs
     * however the chain ends. Errors go to onWifiConfigError first, so onProvisionFailed sees only
     * what that method's Single fails with. The subscription is disposed at ON_DESTROY.
     */
    public final void subscribeProvisionFlow() {
        provisionSubscription = Rx.clickRxSingle(footerButtonContainer)
                                  .observeOn(AndroidSchedulers.mainThread())
                                  .flatMap(buttonPressed -> getSelectedResult(buttonPressed))
                                  .flatMap(this::checkWatchdogs)
                                  .flatMap(this::provisionWithCredentials)
                                  .flatMap(this::waitForDeviceOnline)
                                  .observeOn(AndroidSchedulers.mainThread())
                                  .doFinally(this::resumeDataStream)
                                  .onErrorResumeNext(this::onWifiConfigError)
                                  .as(Rx.autoDispose(this, Lifecycle.Event.ON_DESTROY))
                                  .subscribe(this::onProvisionComplete, this::onProvisionFailed);
    }

    /**
     * Turns the data stream back on after provision turned it off while the phone was on the
     * device network. doFinally runs this on success, on error and on disposal.
     */
    private void resumeDataStream() throws Exception {
        dataStreamMediator.enable();
    }

    /**
     * Completing setupSubject is what callers of signal see as a successful setup.
     */
    private void onProvisionComplete(Boolean ignored) throws Exception {
        setupSubject.onComplete();
    }

    /**
     * Both this and a failed scan in startScan fail setupSubject, which ends setup for whoever
     * observes signal.
     */
    private void onProvisionFailed(Throwable throwable) throws Exception {
        LOG.error("Error while provision bridge: {}", throwable);

        setupSubject.onError(throwable);
    }

    /**
     * The footer button becomes visible only through onItemSelected, which sets a real
     * selectedPosition. startScan hides the button again whenever it replaces the list.
     */
    private SingleSource<? extends Pair<String, String>> getSelectedResult(Boolean ignored) throws Exception {
        return requestCredentials(adapter.results.get(adapter.selectedPosition));
    }

    /**
     * Runs the watchdog prompt, then forgets saved networks with the device name, then the
     * write-settings check, each starting after the previous one completes. defer builds the later
     * steps at subscription time, so forgetConfiguredNetwork reads the Wi-Fi configuration only
     * after the watchdog step. The permission result is dropped and the credentials are passed on
     * unchanged.
     */
    private SingleSource<Pair<String, String>> checkWatchdogs(Pair<String, String> ssidInfo) throws Exception {
        LOG.debug("checking watchdogs...");
        return checkNetworkWatchdog()
                .andThen(Completable.defer(this::forgetConfiguredNetwork))
                .observeOn(AndroidSchedulers.mainThread())
                .andThen(Single.defer(this::checkWriteSettingsPermission))
                .map(o -> ssidInfo);

    }

    /**
     * When the permission is missing it opens the system write-settings page for this package and
     * listens for changes to the WRITE_SETTINGS app-op. It turns those changes into a Single
     * through ObservableToSingle with a predicate that checks canWrite again. In every other case
     * it returns false at once. checkWatchdogs ignores the value either way.
     */
    @SuppressLint("NewApi")
    @UiThread
    public final Single<?> checkWriteSettingsPermission() {
        FragmentActivity activity = getActivity();
        Integer apiLevel = Build.VERSION.SDK_INT;
        String releaseVersion = Build.VERSION.RELEASE;
        LOG.debug("Phone is running Android API {}; Release Version {}", apiLevel, releaseVersion);
        // canWrite exists only from API 23, and the && keeps older devices from calling it.
        LOG.debug("System.canWrite is {}", apiLevel >= 23 && Settings.System.canWrite(activity));
        // the permission is only requested on Android 6.0 (API 23, release "6.0")
        if (apiLevel == 23 && releaseVersion.equals("6.0") && !Settings.System.canWrite(activity)) {
            String packageName = activity.getPackageName();
            LOG.debug("requesting SETTINGS_WRITE permissions...");

            return new RxMaterialDialogBuilder(activity).title(R.string.grant_permission_to_continue)
                                                        .content(R.string.marshmallow_6_0_permission_dialog)
                                                        .positiveText(R.string.open_permission_settings)
                                                        .cancelable(false)
                                                        .observeButtonAction(action -> action == DialogAction.POSITIVE)
                                                        .flatMap(pair -> {
                                                            startActivity(new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS,
                                                                    Uri.parse("package:" + packageName)));
                                                            LOG.debug("showed dialog, now waiting for the user to toggle the switch!");
                                                            // Every app-op change emits true. The listener is
                                                            // removed when this stream is disposed, so it lives
                                                            // no longer than the dialog flow.
                                                            return Observable.create(emitter -> {
                                                                AppOpsManager appOps = (AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE);
                                                                AppOpsManager.OnOpChangedListener listener =
                                                                        (op, packageName1) -> emitter.onNext(true);
                                                                appOps.startWatchingMode(AppOpsManager.permissionToOp(Manifest.permission.WRITE_SETTINGS), packageName, listener);
                                                                emitter.setDisposable(Disposables.fromAction(() -> appOps.stopWatchingMode(listener)));
                                                            });
                                                        })
                                                        .observeOn(AndroidSchedulers.mainThread())
                                                        .doOnNext(o -> LOG.debug("user toggled something - checking!"))
                                                        .to(new ObservableToSingle<>(o -> android.provider.Settings.System.canWrite(activity)));
        }
        return Single.just(false);
    }

    /**
     * Secured networks get a password dialog, prefilled for a few known names and empty for the
     * rest. Open networks complete at once with an empty password. Here capabilities holds the
     * selected network's SSID.
     */
    public Single<Pair<String, String>> requestCredentials(ScanResult selectedAccessPoint) {
        String capabilities = selectedAccessPoint.SSID;
        if (AugustUtils.getScanResultSecurity(selectedAccessPoint)) {
            String password;
            switch (capabilities) {
            case "AMD-Jetpack":
                password = "WIFI_PASSWORD_PLACEHOLDER";
                break;
            case "August-5G":
                password = "";
                break;
            case "August-24":
                password = "";
                break;
            case "August":
                password = "";
                break;
            default:
                password = null;

            }
            // Single.create defers the dialog until subscription. The Single succeeds only when
            // the positive button is pressed and the dialog has an input field.
            return Single.create(emitter -> showPasswordDialog(capabilities, password, emitter));
        } else {
            return Single.just(Pair.create(capabilities, ""));
        }
    }

    /**
     * Shows a password dialog for ssid. alwaysCallInputCallback makes updatePositiveButtonState
     * run on every edit, so Done stays disabled until the text is long enough. prefill is null for
     * names that requestCredentials does not know.
     */
    private void showPasswordDialog(String ssid, String prefill, SingleEmitter<Pair<String, String>> emitter) throws Exception {
        Action uiHandle = new MaterialDialog.Builder(getActivity())
                .positiveText(R.string.all_action_done)
                .title(getString(R.string.enter_password_for_ssid, ssid))
                .alwaysCallInputCallback()
                .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS)
                .input(getString(R.string.blueberry_spice_head), prefill, false, AbstractWifiProvisionFragment::updatePositiveButtonState)
                .onPositive((dialog, action) -> {
                    if (dialog.getInputEditText() != null) {
                        emitter.onSuccess(Pair.create(ssid, dialog.getInputEditText().getText().toString()));
                    }
                })
                .show()::dismiss;
        // dismiss the dialog when the subscription is disposed
        emitter.setDisposable(Disposables.fromAction(uiHandle));
    }

    /**
     * The button follows the current length. A 7-character entry leaves Done disabled, and the 8th
     * character enables it.
     */
    public static void updatePositiveButtonState(MaterialDialog dialog, CharSequence passwordText) {
        dialog.getActionButton(DialogAction.POSITIVE).setEnabled(passwordText.length() >= 8);
    }

    /**
     * Removes every saved configuration whose SSID equals the device network name in quotes. If
     * the system refuses a removal, it asks the user to forget that network in settings and runs
     * itself again once they confirm. When ssid or bssid is null the template's SSID stays null
     * and nothing is removed.
     */
    public final Completable forgetConfiguredNetwork() {
        WifiConfiguration forgottenNetwork = new WifiConfiguration();
        if (bssid != null && ssid != null) {
            // Saved configurations hold SSIDs in double quotes, so the name is quoted before the
            // comparison.
            forgottenNetwork.SSID = "\"" + ssid + "\"";
            forgottenNetwork.BSSID = bssid;
        }
        forgottenNetwork.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        WifiManager wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
        boolean canRemoveNetworks = true;
        for (WifiConfiguration potentialDuplicateNetwork : configuredNetworks) {
            if (forgottenNetwork.SSID != null) {
                if (potentialDuplicateNetwork.SSID.equals(forgottenNetwork.SSID)) {
                    if (!wifiManager.removeNetwork(potentialDuplicateNetwork.networkId)) {
                        canRemoveNetworks = false;
                        LOG.debug("Phone is already configured for {}; and we couldn't remove it!", potentialDuplicateNetwork.SSID);
                        // The loop stops at the first refusal. Any further matches are handled
                        // when the method runs again after the user confirms.
                        break;
                    }
                }
            }
        }
        // the phone refused to remove the network, so the user has to forget it manually
        if (!canRemoveNetworks) {
            LOG.debug("Prompting user to remove network");
            return new RxMaterialDialogBuilder(getActivity()).title(getString(R.string.wifi_setup_forget_network_title, forgottenNetwork.SSID))
                                                                      .content(R.string.wifi_setup_forget_network_content, forgottenNetwork.SSID)
                                                                      .cancelable(false)
                                                                      .autoDismiss(false)
                                                                      .positiveText(R.string.goto_wifi_settings)
                                                                      .neutralText(R.string.ok_i_did_it)
                                                                      .stackingBehavior(StackingBehavior.ADAPTIVE)
                                                                      .observeButtonAction()
                                                                      .takeUntil(pair -> pair.second != DialogAction.POSITIVE)
                                                                      .flatMapCompletable(pair -> {
                                                                          if (pair.second == DialogAction.POSITIVE) {
                                                                              try {
                                                                                  startActivity(new Intent().setAction(Settings.ACTION_WIFI_SETTINGS));
                                                                              } catch (Exception e) {
                                                                                  LOG.error("Error starting Wifi Settings", e);
                                                                                  // If the Wi-Fi settings screen cannot be started,
                                                                                  // the general settings screen is opened instead.
                                                                                  startActivity(new Intent().setAction(Settings.ACTION_SETTINGS));
                                                                              }
                                                                              return Completable.complete();
                                                                          } else {
                                                                              // After the confirmation the whole check runs again,
                                                                              // so the dialog comes back if the network is still
                                                                              // saved and its removal is refused again.
                                                                              pair.first.dismiss();
                                                                              return forgetConfiguredNetwork();
                                                                          }
                                                                      });

        }
        return Completable.complete();

    }

    /**
     * Completes at once unless one of two poor-network switching settings is on. The first is a
     * manufacturer-specific secure flag, checked only on that manufacturer's phones; the second is
     * any network scorer app set in the global settings. Otherwise it shows a dialog that links to
     * the matching settings page, and completes once the watched setting changes. When both
     * settings are on, the manufacturer flag decides which page and name are shown.
     */
    public final Completable checkNetworkWatchdog() {
        final ContentResolver contentResolver = getActivity().getContentResolver();
        String setting = null;
        boolean samsungSetting = false;
        if (Build.MANUFACTURER.trim().equalsIgnoreCase("Samsung")) {
            // getSettingValue falls back to the literal name when it cannot read the constant
            // field. A missing value reads as -2, which counts as off, because only values above
            // zero count as on.
            setting = getSettingValue(Settings.Secure.class, "WIFI_WATCHDOG_POOR_NETWORK_TEST_ENABLED", "wifi_watchdog_poor_network_test_enabled");
            samsungSetting = Settings.Secure.getInt(contentResolver, setting, -2) > 0;
        }
        String wifiAssistantSetting = getSettingValue(Settings.Global.class, "NETWORK_SCORER_APP", "network_scorer_app");
        // Any non-null scorer package counts as enabled, whatever it is.
        boolean googleSetting = Settings.Global.getString(contentResolver, wifiAssistantSetting) != null;
        if (!samsungSetting && !googleSetting) {
            return Completable.complete();
        }

        final String serviceName;
        final Intent wifiSettingsIntent;
        Uri uriToWatch;
        // The manufacturer flag can only be true after setting was assigned, so setting is not
        // null in this branch.
        if (samsungSetting) {
            LOG.debug("smart network switch is enabled!");
            serviceName = this.getResources().getString(R.string.smart_network_switch);
            wifiSettingsIntent = new Intent().setAction(Settings.ACTION_WIFI_SETTINGS);
            uriToWatch = Settings.Secure.getUriFor(setting);
        } else {
            LOG.debug("Google Connectivity Services is enabled!");

            serviceName = this.getResources().getString(R.string.google_wifi_assistant);
            wifiSettingsIntent = new Intent().setAction("com.google.android.apps.gcs.action.NETWORKING_SETTINGS");
            uriToWatch = android.provider.Settings.Global.getUriFor(wifiAssistantSetting);

        }

        MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                .cancelable(false)
                .title(getString(R.string.wifi_setup_watchdog_dialog_title, serviceName))
                .content(getString(R.string.wifi_setup_watchdog_dialog_content, serviceName, targetDevice.getDeviceType() == AugDeviceType.BRIDGE ?
                                                                                             getString(R.string.connect) :
                                                                                             getString(R.string.doorbell_cam)))
                .positiveText(R.string.open_network_settings)
                .onPositive((dialog1, which) -> {
                    try {
                        startActivity(wifiSettingsIntent);
                    } catch (Exception e) {
                        LOG.error("Error starting {}", wifiSettingsIntent, e);
                        // The fallback is skipped once the fragment has left its activity, because
                        // startActivity would throw there.
                        if ((getActivity() != null) && isAdded()) {
                            startActivity(new Intent().setAction(Settings.ACTION_SETTINGS));
                        }

                    }
                })
                .negativeText(R.string.au_wizard_cancel_setup)
                .stackingBehavior(StackingBehavior.ADAPTIVE)
                .build();
        final Uri finalUriToWatch = uriToWatch;

        // Completes when the watched setting URI changes, meaning the user touched it. The value
        // is not read again. Cancel only navigates back.
        return Completable.create(emitter -> {
            // the quit button navigates back to the previous screen
            dialog.getActionButton(DialogAction.NEGATIVE).setOnClickListener(view -> {
                navigateBack(view);
            });
            ContentObserver contentObserver = new ContentObserver(null) {
                @Override
                public void onChange(boolean selfChange, Uri uri) {
                    // Registration uses notifyForDescendants true, so changes to child URIs also
                    // arrive here; they are ignored. After completing, the observer unregisters
                    // itself, and disposal unregisters it as well.
                    if (uri.equals(finalUriToWatch)) {
                        dialog.dismiss();
                        emitter.onComplete();
                        contentResolver.unregisterContentObserver(this);
                    }
                }
            };
            // The observer is registered before the dialog is shown, so a change made as soon as
            // the dialog appears is still seen.
            contentResolver.registerContentObserver(finalUriToWatch, true, contentObserver);
            dialog.show();
            emitter.setDisposable(Disposables.fromAction(() -> contentResolver.unregisterContentObserver(contentObserver)));
        });
    }

    private void navigateBack(View ignored) {
        // The step neither completes nor fails: the activity's back handling decides whether setup
        // ends, and the chain is disposed with this fragment.
        getActivity().onBackPressed();
    }

    /**
     * Sends the chosen network's name and password to the device and emits that name when done.
     * For a bridge of the LOCK model it sends them through the lock with an 80-second timeout. For
     * other devices it saves or reuses a disabled open configuration for the device access point
     * and switches the phone onto it. It then posts the credentials over HTTP, switches back to
     * the phone's original network and reports completion. The field ssid names the device
     * network; the parameter names the home network.
     */
    public final Single<String> provision(String ssid, String password) {
        LOG.debug("Starting provisioning process!");
        metricsViewModel.setCurrentEvent("ProvisionWifiDevice");

        final FragmentActivity activity = getActivity();
        // The lock path returns in this branch and skips every network switch below. It changes
        // the layout directly, without runOnUiThread.
        if (targetDevice.isBridge() && targetDevice.getAsBridge().getModel() == Bridge.Model.LOCK) {
            AugustUtils.animateIn(frame);
            View view = getView();
            view.setPadding(0, 0, 0, 0);
            view.invalidate();
            onBeginWifiConfig(LayoutInflater.from(getActivity()), frame, ssid);
            recyclerView.setVisibility(View.GONE);
            footerButtonContainer.setVisibility(View.GONE);

            // handleConfigError only notifies the subclass, so a timeout or send failure still
            // travels down the chain to onErrorResumeNext in subscribeProvisionFlow.
            return lock.sendNetworkCredentialToLock(ssid, password)
                       .timeout(80L, TimeUnit.SECONDS)
                       .doOnError(this::handleConfigError);
        } else {
            // The layout changes are posted to the UI thread. The network work below goes ahead
            // without waiting for them.
            AugustUtils.runOnUiThread(getActivity(), () -> {
                AugustUtils.animateIn(frame);

                /* update layout */
                final View v = getView();
                v.setPadding(0, 0, 0, 0);
                v.invalidate();
                onBeginWifiConfig(LayoutInflater.from(getActivity()), frame, this.ssid);
                recyclerView.setVisibility(View.GONE);
            });
        }
        // open network configuration for the device's access point
        WifiConfiguration deviceConfig = new WifiConfiguration();
        if (this.ssid != null) {
            deviceConfig.SSID = "\"" + this.ssid + "\"";
            deviceConfig.BSSID = bssid;
        }
        deviceConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

        WifiManager wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // Saved so the final step knows whether to switch back. getNetworkId returns -1 when the
        // phone has no current network.
        this.networkId = wifiInfo.getNetworkId();
        // currentSsid is the name the phone switches back to. It also appears in the status update
        // and in the manual-switch dialog for that step.
        String currentSsid = AugustUtils.PATTERN_QUOTE.matcher(wifiInfo.getSSID()).replaceAll("");
        // -2 marks that no saved configuration matched the device network.
        int targetNetworkID = -2;
        List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
        for (WifiConfiguration config : configuredNetworks) {
            // A matching saved configuration is disabled and its id reused instead of adding a
            // second one.
            if (config.SSID.equals(deviceConfig.SSID)) {
                LOG.debug("Phone is already configured for {}, disabling network before continuing.", config.SSID);
                targetNetworkID = config.networkId;
                wifiManager.disableNetwork(targetNetworkID);
                break;
            }
        }
        if (targetNetworkID == -2) {
            targetNetworkID = wifiManager.addNetwork(deviceConfig);
            // A newly added configuration is disabled at once. It is enabled below, right before
            // the phone connects.
            wifiManager.disableNetwork(targetNetworkID);
        }

        // Runs after the retries are used up. A refused connection becomes a setup error for the
        // device type, and any other socket error counts as success with an empty JSON body, so
        // the flow goes on as if the device had taken the credentials. ConnectException is a
        // subclass of SocketException, which is why it must be tested first.
        Function<Throwable, Single<JsonObject>> errorHandler = e -> {
            LOG.debug("Posting WiFi details to the device failed with error", e);
            if (e instanceof ConnectException) {
                Throwable realError = null;
                switch (targetDevice.getDeviceType()) {
                case DOORBELL:
                    realError = new MarsSetupActivity.DoorbellSetupError(getString(R.string.doorbell_refused_http_connection),
                            4);
                    break;
                case BRIDGE:
                    realError = new VenusSetupActivity.VenusSetupError(getString(R.string.venus_refused_http_connection),
                            2);
                    break;
                default:
                }

                return Single.error(realError);
            } else if (e instanceof SocketException) {
                return Single.just(new JsonObject());
            }

            return Single.error(e);
        };
        // disconnect, enableNetwork with disableOthers set to true, and reconnect steer the phone
        // onto the device access point before the network request below.
        wifiManager.disconnect();
        wifiManager.enableNetwork(targetNetworkID, true);
        wifiManager.reconnect();

        // Asks for a Wi-Fi network that is not a VPN, with the internet and trusted capabilities
        // removed, so an access point that has no internet can satisfy the request.
        final NetworkRequest wifiInternetRequest =
                new NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)
                                            .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                                            .removeCapability(NetworkCapabilities.NET_CAPABILITY_TRUSTED)
                                            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                                            .build();
        // Used to get back onto any network that has internet once the credentials are posted.
        final NetworkRequest newNetwork = new NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build();
        int finalTargetNetworkID = targetNetworkID;
        // Subscribing turns the data stream off and reports status 1. If the request is not met
        // within withWifiRetry's 30 seconds, the user is asked to switch by hand.
        return withWifiRetry(RxWifiManager.requestNetwork(getActivity(), wifiInternetRequest, this.ssid), getActivity(), this.ssid)
                .doOnSubscribe(ignored -> {
                    dataStreamMediator.disable();
                    AugustUtils.runOnUiThread(activity, () -> reportConnecting(ssid));
                })
                .doOnSuccess(network -> {
                    AugustUtils.runOnUiThread(activity, () -> reportNetworkSwitch(ssid));
                })
                .flatMap(network -> {
                    // The credentials are posted through an API bound to the granted network. They
                    // are retried through RetryWithDelay(3, 1 second), and the final error is
                    // passed to errorHandler.
                    switchingNetwork = true;
                    return new AugustWiFiDevice(AugustWiFiDevice.AugustBridgeAPI.createBridgeAPI(network), deviceType, authToken).postWifiInfo(ssid, password)
                                                                                                                .retryWhen(new RetryWithDelay(3, 1L, TimeUnit.SECONDS))
                                                                                                                .onErrorResumeNext(errorHandler);
                })
                .flatMap(object -> {
                    // Without an original network (-1) the phone stays on the device network and
                    // an empty Opt goes on to the last step.
                    if (networkId == -1) {
                        return Single.just(Opt.empty());
                    }
                    // On subscription this removes the device configuration and reports status 0.
                    // Once a network with internet is granted, the result waits 1.5 seconds before
                    // moving on.
                    return withWifiRetry(RxWifiManager.requestNetwork(getActivity(), newNetwork, currentSsid), activity, currentSsid)
                            .doOnSubscribe(disposable -> {
                                AugustUtils.runOnUiThread(activity, () -> {
                                    wifiManager.disableNetwork(finalTargetNetworkID);
                                    wifiManager.removeNetwork(finalTargetNetworkID);
                                    onWifiConfigStatusUpdate(currentSsid, 0);
                                });
                            })
                            .map(Opt::of)
                            .delay(1500, TimeUnit.MILLISECONDS);
                })
                .map(opt -> {
                    // The last step for both branches: it turns the data stream back on, clears
                    // switchingNetwork, logs success and calls onWifiConfigComplete with the
                    // device network name. It emits the home network name.
                    LOG.debug("Returned to original network. Connection info={}", opt);
                    dataStreamMediator.enable();
                    switchingNetwork = false;
                    AugustUtils.runOnUiThread(activity, () -> {
                        // flagged for metrics
                        metricsViewModel.logNextSetupEvent("Success");
                        onWifiConfigComplete(this.ssid);
                    });

                    return ssid;
                });
    }

    /**
     * reportConnecting and reportNetworkSwitch both send status 1. The first runs when the device
     * network is requested and the second once it is granted.
     */
    private void reportConnecting(String ssid) {
        onWifiConfigStatusUpdate(ssid, 1);
    }

    private void reportNetworkSwitch(String ssid) {
        onWifiConfigStatusUpdate(ssid, 1);
    }

    /**
     * Puts the screen back into list mode, shows a progress dialog and replaces any running scan.
     * On the UI thread the filtered results then lose empty and ignored names, are sorted
     * strongest first and keep the strongest entry per name. The access point the phone is
     * connected to is moved to the top and selected. A scan error closes the dialog and fails
     * setupSubject.
     */
    public final void startScan() {
        metricsViewModel.setCurrentEvent("ProvisionWifiDeviceScanNetwork");
        // Hidden until the user picks a row again, because the list is about to be replaced.
        footerButtonContainer.setVisibility(View.GONE);
        final View v = getView();
        if (v != null) {
            recyclerView.setVisibility(View.VISIBLE);
            final Resources res = getResources();
            // 80 dp of top padding, for example 240 px at a density of 3. It undoes provision,
            // which sets the padding to zero.
            v.setPadding(0, AugustUtils.dpToPx(80, res.getDisplayMetrics()), 0, 0);
            v.invalidate();
        }
        if (frame.getVisibility() == View.VISIBLE) {
            AugustUtils.animateOut(frame, getResources().getInteger(android.R.integer.config_shortAnimTime));
        }

        MaterialDialog scanDialog = new MaterialDialog.Builder(getActivity()).title(R.string.collecting_wifi_info)
                                                                                      .content(R.string.this_will_take_just_few_minutes)
                                                                                      .progress(true, 100)
                                                                                      .progressIndeterminateStyle(true)
                                                                                      .show();

        AugustUtils.safeUnsubscribe(scanSubscription);
        scanSubscription = RxWifiManager.scanNetworks(getActivity())
                                        .flatMap(scanResults -> {
                                            metricsViewModel.logNextSetupEvent("Success");
                                            LOG.debug("discovered {} networks", scanResults.size());
                                            return filterScanResults(scanResults);
                                        })
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .as(Rx.autoDispose(this, Lifecycle.Event.ON_DESTROY))
                                        .subscribe(results -> {
                    // Results can arrive after the fragment has left its activity. In that case
                    // nothing is touched.
                    if (AugustUtils.isFragmentDetached(this)) {
                        return;
                    }
                    refreshLayout.setRefreshing(false);
                    scanDialog.dismiss();
                    results.removeIf(AbstractWifiProvisionFragment::isIgnoredNetwork);
                    LOG.debug("after filtering, we have {} candidate networks", results.size());
                    results.sort(AbstractWifiProvisionFragment::compareBySignal);
                    HashSet<String> visitedSsids = new HashSet<>();
                    // Sorting first means the first, strongest entry of each name survives. For
                    // two entries named the same with levels -40 and -70, the -70 entry is
                    // dropped.
                    results.removeIf(scanResult -> isDuplicateSsid(visitedSsids, scanResult));
                    LOG.debug("after remove same SSID, we have {} candidate networks", results.size());
                    // blockingGet waits on the UI thread for the current network's BSSID.
                    String bssid = RxWifiManager.getCurrentNetwork(getActivity()).blockingGet().getBSSID();
                    int deviceNetwork = -1;
                    if (bssid != null) {
                        for (int i = 0, size = results.size(); i < size; i++) {
                            ScanResult network = results.get(i);
                            if (bssid.equals(network.BSSID)) {
                                deviceNetwork = i;
                                break;
                            }
                        }
                    }
                    // move the network the phone is connected to to the top
                    if (deviceNetwork != -1) {
                        // A swap, not a move: the former first entry takes the matched slot. For
                        // example, a match at index 3 trades places with index 0.
                        Collections.swap(results, 0, deviceNetwork);
                        deviceNetwork = 0;
                    }
                    LOG.debug("Selecting #{} network in list", deviceNetwork);
                    adapter.setResults(results);
                    adapter.selectedPosition = deviceNetwork;
                    // With no match, selectedPosition stays -1, no row is checked and the list
                    // scrolls to the top.
                    recyclerView.smoothScrollToPosition(deviceNetwork > 0 ? deviceNetwork : 0);
                }, error -> {
                    LOG.error("error while refreshing Wifi networks", error);
                    scanDialog.dismiss();
                    setupSubject.onError(error);
                });
    }

    /**
     * Drops empty names and every name containing one of the listed substrings. The comparison is
     * case-sensitive, and because one substring is Connect alone, "Connect Home" is dropped while
     * "connect home" is kept.
     */
    public static boolean isIgnoredNetwork(ScanResult scanResult) {
        return TextUtils.isEmpty(scanResult.SSID) || scanResult.SSID.contains("August Connect")
            || scanResult.SSID.contains("Connect") || scanResult.SSID.contains("August Doorbell Cam");
    }

    // strongest signal first
    public static int compareBySignal(ScanResult first, ScanResult second) {
        // Negating Integer.compare reverses the order. For levels -45 and -80 it returns -1, so
        // -45 comes first.
        return -Integer.compare(first.level, second.level);
    }

    /**
     * HashSet.add returns false for a name already seen, so only the first occurrence in list
     * order is kept.
     */
    public static boolean isDuplicateSsid(HashSet<String> visitedSsids, ScanResult scanResult) {
        return !visitedSsids.add(scanResult.SSID);
    }

    /**
     * Lets NetworkAdapter reach the footer container of the fragment it belongs to.
     */
    public static RippleFrameLayout getFooterButtonContainer(AbstractWifiProvisionFragment fragment) {
        return fragment.footerButtonContainer;
    }

    /**
     * Completes at once when the secure location_mode setting is anything other than 0 or 1.
     * Otherwise it shows a dialog that cannot be cancelled; its button opens location settings. It
     * then completes only when a mode-change broadcast reports mode 2 or 3; any other new mode
     * keeps it waiting.
     */
    public static Completable checkGPSEnabled(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        int locationMode = Settings.Secure.getInt(contentResolver, "location_mode", 0);
        // location modes 0 and 1 are treated as disabled
        if (locationMode != 0 && locationMode != 1) {
            LOG.debug("Location is enabled!");
            return Completable.complete();
        }
        LOG.debug("Location is not enabled!");
        Completable locationEnabled = Completable.create(emitter -> {
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context receiverContext, Intent intent) {
                    if (Objects.equals(intent.getAction(), "android.location.MODE_CHANGED")) {
                        int newMode = Settings.Secure.getInt(contentResolver, "location_mode", 0);
                        LOG.debug("received Location broadcast - new setting: {}", newMode);
                        if (newMode == 2 || newMode == 3) {
                            emitter.onComplete();
                        }
                    }
                }
            };
            context.registerReceiver(receiver, new IntentFilter("android.location.MODE_CHANGED"));
            // The receiver exists only while the wait is subscribed. It is unregistered on
            // completion and on disposal.
            emitter.setDisposable(Disposables.fromAction(() -> context.unregisterReceiver(receiver)));
        });
        return new RxMaterialDialogBuilder(context).title(R.string.location_services_enable)
                                                   .content(R.string.require_location_for_scanning_devices)
                                                   .positiveText(R.string.location_settings)
                                                   .cancelable(false)
                                                   .observeButtonAction()
                                                   .flatMapCompletable(pair -> {
                                                       // Each press opens settings and subscribes
                                                       // locationEnabled again, which registers a new
                                                       // receiver for that wait.
                                                       context.startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
                                                       return locationEnabled;
                                                   });
    }

    // bolds the quoted part of the text
    public static void setFormattedText(TextView view, String text) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // The span runs from the first quote up to, but not including, the last quote. For Join
        // "Home" that is indexes 5 to 10, which bolds "Home without the closing quote.
        builder.setSpan(new StyleSpan(Typeface.BOLD), text.indexOf('"'), text.lastIndexOf('"'), 0);
        view.setText(builder);
    }

    /**
     * The pull-to-refresh handler. The spinner stays on until startScan's result handler turns it
     * off.
     */
    private void onRetryClicked() {
        refreshLayout.setRefreshing(true);
        metricsViewModel.logNextSetupEvent("Retry");
        startScan();
    }

    /**
     * The Single returned by onWifiConfigError is dropped here.
     */
    private void handleConfigError(Throwable throwable) throws Exception {
        onWifiConfigError(throwable);
    }

    /**
     * Injection runs first so the repositories are set before the arguments are resolved through
     * them. ssid and bssid are read only as a pair. For doorbell setups the lock key is absent,
     * and lockFromDB is given null. The target device is loaded from the repository that matches
     * deviceType.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Injector.get().inject(this);
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();

        if (args.getString("wifisetup.bssid") != null && args.getString("wifisetup.ssid") != null) {
            this.ssid = args.getString("wifisetup.ssid");
            this.bssid = args.getString("wifisetup.bssid");
        }

        authToken = args.getString("wifisetup.authToken");
        lock = lockRepository.lockFromDB(args.getString("com.bradalia.lock_extras_key"));
        String deviceID = args.getString("wifisetup.deviceID");
        deviceType = args.getParcelable(AugDeviceType.KEY_DEVICE_TYPE);
        switch (deviceType) {
        case BRIDGE:
            this.targetDevice = bridgeRepository.bridgeFromDB(deviceID);
            break;
        case DOORBELL:
            this.targetDevice = doorbellRepository.doorbellFromDB(deviceID);
            break;
        case LOCK:
            this.targetDevice = lockRepository.lockFromDB(deviceID);
            break;

        }

        metricsViewModel = ViewModelProviders.of(getActivity()).get(SetupMetricsViewModel.class);
    }

    /**
     * Looks up the views, attaches an empty adapter, starts the first scan with the spinner on and
     * subscribes the provisioning chain. The fields that these steps read must already be set by
     * onCreate.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View layout = inflater.inflate(R.layout.fragment_bridge_wifi_setup, container, false);
        recyclerView = layout.findViewById(R.id.bridge_wifi_config_recycler);
        refreshLayout = layout.findViewById(R.id.bridge_wifi_config_refresh);
        frame = layout.findViewById(R.id.bridge_wifi_frame);
        TextView venusTitle = layout.findViewById(R.id.bridge_wifi_config_title);
        footerRightButton = layout.findViewById(R.id.footer_right_button);
        footerButtonContainer = layout.findViewById(R.id.footer_right_button_container);
        footerButtonContainer.setVisibility(View.GONE);
        venusTitle.setText(getString(R.string.VENUS_SETUP_wifi_setup_title));
        adapter = new NetworkAdapter();
        // An empty list is set first so getItemCount has a list before the first scan returns.
        adapter.setResults(Collections.emptyList());

        recyclerView.setAdapter((adapter));
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.addItemDecoration(
                new DividerItemDecoration(getActivity(), layoutManager.getOrientation()));

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        refreshLayout.setRefreshing(true);
        startScan();
        refreshLayout.setOnRefreshListener(this::onRetryClicked);
        subscribeProvisionFlow();

        return layout;
    }

    @Override
    public void onDestroyView() {
        // Both subscriptions are disposed together with the view, so neither a scan nor a
        // provisioning run touches views that are being destroyed.
        AugustUtils.safeUnsubscribe(scanSubscription, provisionSubscription);
        super.onDestroyView();
    }

    public Completable signal() {
        // hide exposes only the outcome, so callers cannot complete or fail the subject
        // themselves.
        return setupSubject.hide();
    }

    public class NetworkAdapter extends RecyclerView.Adapter<AccessPointHolder> {
        /**
         * -1 means no row is selected. It is set by a tap in onItemSelected or by startScan after
         * each scan.
         */
        public int selectedPosition = -1;
        public List<ScanResult> results;

        @Override
        public
        @NotNull
        AccessPointHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_network, parent, false);
            return new AccessPointHolder(view);
        }

        @Override
        public void onBindViewHolder(AccessPointHolder holder, int position) {
            ScanResult result = results.get(position);
            // Only the row at selectedPosition shows the checkmark.
            boolean isSelected = selectedPosition == position;
            holder.bind(result, isSelected, this::onItemSelected);
        }

        /**
         * Shows the footer button, then redraws the new row and the old row so the checkmark
         * moves. Before the first selection, oldSelection is -1.
         */
        private void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            getFooterButtonContainer(AbstractWifiProvisionFragment.this).setVisibility(View.VISIBLE);
            int oldSelection = selectedPosition;
            selectedPosition = position;
            notifyItemChanged(selectedPosition);
            notifyItemChanged(oldSelection);

        }

        @Override
        public int getItemCount() {
            return results.size();
        }

        /**
         * Stores the given list and redraws every row. selectedPosition is not reset here, so
         * startScan sets it after this call.
         */
        public void setResults(List<ScanResult> scanResults) {
            results = scanResults;
            notifyDataSetChanged();
        }
    }

    /**
     * One row of the network list. Its fields are filled by ButterKnife.bind in the constructor.
     */
    public static class AccessPointHolder extends RecyclerView.ViewHolder {
        @BindDrawable(R.drawable.ic_signal_wifi_full)
        public Drawable highSignal;
        @BindDrawable(R.drawable.signal_wifi_1_bar)
        public Drawable lowSignal;
        @BindView(R.id.network_cell_wifi)
        public ImageView wifiIcon;
        @BindView(R.id.network_cell_security)
        public ImageView securityIcon;
        @BindView(R.id.network_cell_name)
        public TextView ssidText;
        @BindView(R.id.network_cell_selected_icon)
        public ImageView checkmark;

        public AccessPointHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Hidden at creation; bind then sets it for each row.
            checkmark.setVisibility(View.GONE);
        }

        public void bind(ScanResult point, boolean selected, AdapterView.OnItemClickListener clickListener) {
            ssidText.setText(AugustUtils.PATTERN_QUOTE.matcher(point.SSID).replaceAll(""));
            // Levels are in dBm. Above -60 shows the full icon, so -55 is full while -60 and -72
            // show one bar.
            if (point.level > -60) {
                wifiIcon.setImageDrawable(highSignal);
            } else {
                wifiIcon.setImageDrawable(lowSignal);
            }
            if (AugustUtils.getScanResultSecurity(point)) {
                securityIcon.setVisibility(View.VISIBLE);
            } else {
                securityIcon.setVisibility(View.GONE);
            }
            checkmark.setVisibility(selected ? View.VISIBLE : View.GONE);
            // The listener is set again on every bind, so a click reports the point currently
            // bound to this row.
            itemView.setOnClickListener(view -> this.onItemClicked(point, clickListener, view));
        }

        private void onItemClicked(ScanResult point, AdapterView.OnItemClickListener clickListener, View view) {
            LOG.debug("User clicked network {}", point);
            // The adapter position is read at click time, so it is still right if rows moved since
            // binding. The parent argument is null.
            clickListener.onItemClick(null, view, getAdapterPosition(), getItemId());
        }
    }

    /**
     * Create a new instance of a {@link AbstractWifiProvisionFragment} matching the type of the target device
     *
     * @param targetDevice the device on which we will perform our provisioning
     * @param ssid         the SSID of the device's network, stored only together with the BSSID
     * @param bssid        the BSSID of the device's network, stored only together with the SSID
     * @param lock         the lock whose bridge decides between Titan and Venus
     * @param authToken    the token passed on to the device
     * @param <T>          the type of the base class to create
     * @return a new {@link AbstractWifiProvisionFragment}
     */
    public static <T extends AbstractWifiProvisionFragment> T getInstance(AugDevice targetDevice, String ssid, String bssid,
                                                                          Lock lock, String authToken) {
        // Bridges whose lock has a bridge of the LOCK model get the Titan fragment, other bridges
        // get Venus, doorbells get Mars, and any other type throws. Only bridge setups read the
        // lock, so lock must not be null for them.
        Bundle bundle = new Bundle();
        AbstractWifiProvisionFragment instance;
        switch (targetDevice.getDeviceType()) {
        case BRIDGE:
            if (lock.getBridge() != null && lock.getBridge().getModel() == Bridge.Model.LOCK) {
                instance = new TitanWifiProvisionFragment();
            } else {
                instance = new VenusWifiProvisionFragment();
            }
            bundle.putString("com.bradalia.lock_extras_key", lock.getID());
            break;
        case DOORBELL:
            instance = new MarsWifiProvisionFragment();
            break;
        default:
            throw new IllegalArgumentException("Can only provision Venus, Mars and Titan.");

        }

        bundle.putParcelable(AugDeviceType.KEY_DEVICE_TYPE, targetDevice.getDeviceType());
        bundle.putString("wifisetup.deviceID", targetDevice.getID());

        if (ssid != null && bssid != null) {
            bundle.putString("wifisetup.ssid", ssid);
            bundle.putString("wifisetup.bssid", bssid);
        }

        bundle.putString("wifisetup.authToken", authToken);

        instance.setArguments(bundle);

        return (T) instance;
    }

    /**
     * Unpacks the pair from checkWatchdogs into provision's ssid and password.
     */
    private Single<String> provisionWithCredentials(Pair<String, String> ssidAndPassword) throws Exception {
        return provision(ssidAndPassword.first, ssidAndPassword.second);

    }

    /**
     * Reads a static String constant by name through reflection and returns its value. If the
     * field is missing or cannot be read, it logs a warning and returns fallback. For example,
     * asking Settings.Global for a constant the platform lacks returns the literal name that was
     * passed in.
     */
    public static String getSettingValue(Class<? extends Settings.NameValueTable> clazz, String constantName,
                                         String fallback) {
        String settingValue = fallback;
        try {
            Field settingNameField = clazz.getDeclaredField(constantName);
            settingNameField.setAccessible(true);
            settingValue = (String) settingNameField.get(null);
        } catch (NoSuchFieldException | IllegalAccessException ex) {
            LOG.warn("Wasn't able to access field {}: {}", constantName, ex.getMessage());
        }
        return settingValue;
    }
}
