/*
 * Shows one diagnostic page for the doorbell held by the activity's DoorbellSettingsViewModel,
 * picked by the marsInfoType navigation argument: Wi-Fi, power or Bluetooth. onCreateView draws
 * the doorbell's cached state at once and then refreshes it behind a progress dialog. For Wi-Fi
 * and power, the refresh goes through DoorbellRepository; once that succeeds, a one-second poll
 * publishes "get_telemetry" and a data-stream channel feeds the replies back into the same render
 * methods. For Bluetooth, the page instead asks LunaBridgeController for the paired lock's remote
 * status. The doorbell, telemetry and marsInfoType fields are shared by all these callbacks, and
 * each subscription is tied to the fragment through Rx.autoDispose.
 */
package com.bradalia.luna.ui.settings.doorbell;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;
import butterknife.ViewCollections;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.luna.Injector;
import com.bradalia.luna.R;
import com.bradalia.luna.constants.GsonSingleton;
import com.bradalia.luna.constants.Urls;
import com.bradalia.luna.dagger.BrandedUrlCreator;
import com.bradalia.luna.model.Doorbell;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.model.User;
import com.bradalia.luna.model.bridge.RemoteLockStatus;
import com.bradalia.luna.model.doorbell.Telemetry;
import com.bradalia.luna.model.repository.DoorbellRepository;
import com.bradalia.luna.model.repository.LockRepository;
import com.bradalia.luna.network.dataStream.RxDataStreamMediator;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.system.bridge.LunaBridgeController;
import com.bradalia.luna.system.videostream.DoorbellStreamServices;
import com.bradalia.luna.ui.BaseFragment;
import com.bradalia.luna.utils.AugustUtils;
import com.bradalia.luna.utils.rx.Rx;
import com.bradalia.luna.viewmodel.DoorbellSettingsViewModel;
import com.google.gson.JsonObject;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ButterKnife binds the views in onCreateView and releases them in onDestroyView, so the show
 * methods are meant to run only between those two calls.
 */
public class DoorbellDeviceInfoFragment extends BaseFragment {

  public static final Logger logger = LoggerFactory.getLogger(DoorbellDeviceInfoFragment.class);
  /**
   * These injected fields are set in onCreate before anything reads them.
   */
  @Inject public RxDataStreamMediator dataStreamMediator;
  @Inject public DoorbellStreamServices videoStreamServices;
  @Inject public BrandedUrlCreator brandedUrlCreator;
  @BindView(R.id.doorbell_info_troubleshoot) public TextView troubleshooting;
  @BindView(R.id.doorbell_info_rssi_explanation) public TextView wifiExpl;
  @BindView(R.id.doorbell_info_status_icon) public ImageView statusIcon;
  @BindView(R.id.doorbell_info_status_header) public TextView statusHeader;
  @BindView(R.id.doorbell_info_status_description) public TextView statusDescr;
  @BindView(R.id.doorbell_info_first_header) public TextView firstHeader;
  @BindView(R.id.doorbell_info_first_value) public TextView firstValue;
  @BindView(R.id.doorbell_info_second_header) public TextView secondHeader;
  @BindView(R.id.doorbell_info_second_value) public TextView secondValue;
  @BindView(R.id.doorbell_info_third_header) public TextView thirdHeader;
  @BindView(R.id.doorbell_info_third_value) public TextView thirdValue;
  @BindView(R.id.doorbell_info_fourth_header) public TextView fourthHeader;
  @BindView(R.id.doorbell_info_fourth_value) public TextView fourthValue;
  @Inject public DoorbellRepository doorbellRepository;
  @Inject public LockRepository lockRepository;
  public DoorbellSettingsViewModel viewModel;
  public Unbinder unbinder;
  public Doorbell doorbell;
  /**
   * Holds the telemetry currently shown. It starts as an empty object so live Wi-Fi updates have
   * something to write into. On the Wi-Fi path it is replaced by the refreshed doorbell's
   * telemetry, and on the power path by each parsed payload.
   */
  public Telemetry telemetry = new Telemetry();
  /**
   * Read from the navigation arguments in onCreateView. Every switch on it matches only the three
   * constants below.
   */
  @MarsInfoType
  public int marsInfoType;

  /**
   * Pass in one of the {@link MarsInfoType} values
   */
  public @interface MarsInfoType {
    int WIFI = 1;
    int POWER = 2;
    int BLE = 3;
  }

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    Injector.get().inject(this);
    super.onCreate(savedInstanceState);
    // The view model is scoped to the activity, so this page sees the doorbell chosen by the
    // surrounding settings screens. getValue() is a one-time snapshot that may be null, which
    // onCreateView checks.
    viewModel = ViewModelProviders.of(requireActivity()).get(DoorbellSettingsViewModel.class);
    doorbell = viewModel.getDoorbell().getValue();
  }

  @Nullable @Override public View onCreateView(LayoutInflater inflater,
      @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    View root = inflater.inflate(R.layout.fragment_doorbell_info, container, false);
    unbinder = ButterKnife.bind(this, root);

    // Without a doorbell, the inflated layout is returned as it is: no dialog, no refresh and no
    // subscriptions.
    if (doorbell == null) {
      logger.error("Doorbell not loaded");
      return root;
    }

    // Shown before the branch below. The Wi-Fi and power paths dismiss it from the refresh
    // callbacks, the Bluetooth path from the lock-status callbacks, or at once without a lock.
    MaterialDialog refreshingDialog = new MaterialDialog.Builder(requireContext()).title(
        R.string.refreshing)
        .content(R.string.refreshing_doorbell_cam_info)
        .progress(true, 100)
        .progressIndeterminateStyle(true)
        .show();

    // fromBundle throws IllegalArgumentException when marsInfoType is absent, so this page must be
    // opened with that argument.
    DoorbellDeviceInfoFragmentArgs args =
        DoorbellDeviceInfoFragmentArgs.fromBundle(getArguments());
    marsInfoType = args.getMarsInfoType();

    switch (marsInfoType) {
      case MarsInfoType.WIFI:
        // Drawing the cached telemetry first fills the page while the refresh runs. Passing true
        // also fills the network name, router address and band rows.
        showWifiStatus(doorbell.getTelemetry(), true);
        refreshDoorbellInfo(refreshingDialog);
        break;
      case MarsInfoType.POWER:
        showPowerStatus(doorbell.getTelemetry());
        refreshDoorbellInfo(refreshingDialog);
        break;
      case MarsInfoType.BLE:
        showUnknownBleStatus();
        // The Bluetooth signal comes from the lock paired with the doorbell. Without a lock, the
        // unknown state just drawn stays and the dialog closes at once.
        if (doorbell.hasLock()) {
          Lock lock = lockRepository.lockFromDB(doorbell.lockID);
          // A missing lock or bridge closes the dialog and pops this page off the navigation
          // stack. Returning early skips the remote request.
          if (lock == null || lock.getBridge() == null) {
            logger.error("Error! no lock or bridge found!");
            refreshingDialog.dismiss();
            NavController controller = Navigation.findNavController(root);
            controller.navigateUp();
            return root;
          }

          // doOnError only logs, so the same error still reaches onLockStatusError, which posts a
          // message and closes the dialog. Results are delivered on the main thread because both
          // callbacks touch views.
          LunaBridgeController.getInstance()
              .getRemoteLockInfo(lock, false)
              .doOnError(throwable -> logRemoteOperateError(throwable))
              .observeOn(AndroidSchedulers.mainThread())
              .as(Rx.autoDispose(this))
              .subscribe(lockStatus -> onLockStatusReceived(refreshingDialog, lockStatus),
                  throwable -> onLockStatusError(refreshingDialog, throwable));
        } else {
          refreshingDialog.dismiss();
        }
        break;

    }

    return root;
  }

  @Override public void onDestroyView() {
    // Drops the bindings made in onCreateView, so the bound view fields must not be used after
    // this.
    AugustUtils.safeUnbind(unbinder);
    super.onDestroyView();
  }

  /**
   * Called only from onDoorbellInfoUpdated, so live updates start only after a successful refresh;
   * a failed refresh leaves the page static. Each 1000 ms tick publishes a request. Replies arrive
   * separately on the doorbell's channel, are filtered to payloads carrying a "telemetry" key, and
   * are handled on the main thread. Interval errors go to AugustAPIClient's default handler, and
   * channel errors are logged as warnings.
   */
  public final void subscribeTelemetry() {
    Flowable.interval(1000, TimeUnit.MILLISECONDS).as(Rx.autoDispose(this))
        .subscribe(tick -> requestTelemetry(tick), AugustAPIClient.DEFAULT_SUBSCRIBE_ERROR);

    dataStreamMediator.getChannel(doorbell)
        .filter(DoorbellDeviceInfoFragment::hasTelemetry)
        .observeOn(AndroidSchedulers.mainThread())
        .as(Rx.autoDispose(this))
        .subscribe(this::onTelemetryReceived, DoorbellDeviceInfoFragment::logTelemetryError);
  }

  /**
   * The tick value is unused; each call sends one "get_telemetry" message to the doorbell.
   */
  private void requestTelemetry(Long tick) throws Exception {
    videoStreamServices.publish(doorbell, "get_telemetry");
  }

  public static boolean hasTelemetry(JsonObject payload) throws Exception {
    return payload.has("telemetry");
  }

  /**
   * A telemetry object without "signal_level" is skipped entirely, even on the power page. On the
   * Wi-Fi page only the signal is copied into the existing telemetry, which keeps the SSID, BSSID
   * and frequency from the refresh, and false leaves those rows untouched. On the power page the
   * whole object is parsed with Gson and replaces the field.
   */
  private void onTelemetryReceived(JsonObject result) throws Exception {
    JsonObject telemetryJson = result.getAsJsonObject("telemetry");
    if (!telemetryJson.has("signal_level")) {
      return;
    }

    switch (marsInfoType) {
      case MarsInfoType.WIFI:
        telemetry.wifiSignal = telemetryJson.get("signal_level").getAsInt();
        showWifiStatus(telemetry, false);
        break;
      case MarsInfoType.POWER:
        telemetry = GsonSingleton.get().fromJson(telemetryJson, Telemetry.class);
        showPowerStatus(telemetry);
        break;
    }
  }

  public static void logTelemetryError(Throwable throwable) throws Exception {
    logger.warn("Failed to get telemetry", throwable);
  }

  /**
   * Asks the repository to reload the doorbell. Success and error are both delivered on the main
   * thread, and both dismiss the dialog that onCreateView showed.
   */
  public void refreshDoorbellInfo(@NonNull MaterialDialog dialog) {
    doorbellRepository.updateDoorbellInfo(doorbell)
        .observeOn(AndroidSchedulers.mainThread())
        .as(Rx.autoDispose(this))
        .subscribe(d -> onDoorbellInfoUpdated(dialog, d),
            t -> onDoorbellInfoError(dialog, t));
  }

  /**
   * The parameter shadows the doorbell field. Only the telemetry of this refreshed copy is used,
   * while the field keeps the instance taken in onCreate, which later supplies the online state,
   * type and channel. On the Wi-Fi page that telemetry is also stored in the field, so later
   * signal updates merge into it. Then the live subscription starts.
   */
  private void onDoorbellInfoUpdated(@NonNull MaterialDialog dialog, @NonNull Doorbell doorbell)
      throws Exception {
    dialog.dismiss();

    switch (marsInfoType) {
      case MarsInfoType.WIFI:
        telemetry = doorbell.getTelemetry();
        showWifiStatus(doorbell.getTelemetry(), true);
        subscribeTelemetry();
        break;
      case MarsInfoType.POWER:
        showPowerStatus(doorbell.getTelemetry());
        subscribeTelemetry();
        break;
    }
  }

  private void onDoorbellInfoError(@NonNull MaterialDialog dialog, @NonNull Throwable throwable)
      throws Exception {
    // The error message goes through the shared view model. The cached state drawn earlier stays,
    // and no live subscription starts.
    viewModel.setMessage(getString(R.string.generic_error));
    dialog.dismiss();
  }

  public final void showUnknownBleStatus() {
    showBleStatus(null);
  }

  /**
   * A null status or an RSSI of 0 counts as unknown: red icon, red header and an "unknown" value.
   * Otherwise an RSSI above -65, or exactly -100, counts as good, for example -60, with a blue
   * icon and a dark gray header; anything else, for example -70, is poor and stays red. A color of
   * -1 marks the good case and is swapped for aug_dark_gray when the header color is set. Only the
   * first row is filled; the other rows and the troubleshooting link are hidden.
   */
  public final void showBleStatus(@Nullable RemoteLockStatus remoteLockStatus) {
    int signalIcon = R.drawable.ic_ble_signal_red;
    String headerText;
    String statusValue;
    int descriptionID;

    @ColorRes int color = R.color.aug_red;
    if (remoteLockStatus == null || remoteLockStatus.getBleRSSI() == 0) {
      statusValue = getString(R.string.unknown);
      headerText = getString(R.string.doorbell_status_no_ble);
      descriptionID = R.string.doorbell_info_doorbell_ble_rssi_description_unknown;
    } else {
      int bleRssi = remoteLockStatus.getBleRSSI();
      if (bleRssi == -100 || bleRssi > -65) {
        signalIcon = R.drawable.ic_ble_signal_blue;
        headerText = getString(R.string.doorbell_info_doorbell_ok_header);
        descriptionID = R.string.doorbell_info_doorbell_ble_rssi_description_good;
        color = -1;
      } else {
        headerText = getString(R.string.doorbell_status_poor_ble);
        descriptionID = R.string.doorbell_info_doorbell_ble_rssi_description_bad;
      }
      statusValue = AugustUtils.formatRSSI(getContext(), bleRssi);
    }

    statusIcon.setImageResource(signalIcon);
    statusHeader.setText(headerText);
    statusHeader.setTextColor(
        ContextCompat.getColor(requireContext(), color == -1 ? R.color.aug_dark_gray : color));
    statusDescr.setText(descriptionID);

    firstHeader.setText(R.string.doorbell_settings_bluetooth_signal);
    firstValue.setText(statusValue);

    wifiExpl.setVisibility(View.VISIBLE);
    wifiExpl.setText(
        getString(R.string.mars_device_info_explanation, "lock/unlock"));

    ViewCollections.run(Arrays.asList(secondHeader, secondValue, thirdHeader, thirdValue, fourthHeader, fourthValue, troubleshooting),
        DoorbellDeviceInfoFragment::hideStatusField);
  }

  /**
   * Rows three and four and the Wi-Fi explanation are hidden, leaving row one for AC voltage and
   * row two for battery level. The power state for this doorbell type selects the header,
   * description, icon, both row texts and which voltage field is shown. A header color of -1 again
   * means dark gray.
   */
  public final void showPowerStatus(Telemetry telemetry) {

    ViewCollections.run(
        Arrays.asList(thirdHeader, thirdValue, fourthHeader, fourthValue, wifiExpl),
        DoorbellDeviceInfoFragment::hideTelemetryField);

    String powerLevelValue;
    String batteryLevelValue;

    int serviceState = telemetry.getPowerState(doorbell.getDoorbellType());
    int headerID;
    int descriptionID;
    int iconResID;
    float voltage;

    @ColorRes int headerColor = -1;

    // State 0 shows unknown in both rows with a voltage of 0. States 1 to 3 draw red, with state 3
    // reading instantVoltage and states 1 and 2 averageVoltage. State 4 and any other value draw
    // blue.
    switch (serviceState) {
      case 0:
        headerID = R.string.doorbell_info_doorbell_battery_unknown;
        descriptionID = R.string.doorbell_info_doorbell_battery_unknown_descr;
        iconResID = R.drawable.ic_power_red;
        powerLevelValue = getString(R.string.unknown);
        batteryLevelValue = getString(R.string.unknown);
        voltage = 0.0F;
        headerColor = R.color.aug_red;
        break;
      case 3:
        headerID = R.string.doorbell_info_doorbell_ac_unplugged_header;
        descriptionID = R.string.doorbell_info_doorbell_ac_unplugged_descr;
        iconResID = R.drawable.ic_power_red;
        headerColor = R.color.aug_red;
        powerLevelValue = getString(R.string.doorbell_ac_voltage_not_charging);
        batteryLevelValue = getString(R.string.doorbell_battery_not_charging);
        voltage = telemetry.instantVoltage;
        break;
      case 2:
        headerID = R.string.doorbell_info_doorbell_ac_low_header;
        descriptionID = R.string.doorbell_info_doorbell_ac_low_descr;
        iconResID = R.drawable.ic_power_red;
        headerColor = R.color.aug_red;
        powerLevelValue = getString(R.string.doorbell_ac_voltage_not_charging);
        batteryLevelValue = getString(R.string.doorbell_battery_very_low);
        voltage = telemetry.averageVoltage;
        break;
      case 1:
        headerID = R.string.doorbell_info_doorbell_ac_bad_header;
        descriptionID = R.string.doorbell_info_doorbell_ac_bad_descr;
        iconResID = R.drawable.ic_power_red;
        headerColor = R.color.aug_red;
        powerLevelValue = getString(R.string.doorbell_ac_voltage_low);
        batteryLevelValue = getString(R.string.doorbell_battery_not_charging);
        voltage = telemetry.averageVoltage;
        break;
      case 4:
        headerID = R.string.doorbell_info_doorbell_ok_header;
        descriptionID = R.string.doorbell_info_doorbell_ac_docked_descr;
        iconResID = R.drawable.ic_power_blue;
        headerColor = -1;
        powerLevelValue = getString(R.string.doorbell_ac_voltage_powered);
        batteryLevelValue =
            telemetry.battery >= 3.99999F ? getString(R.string.doorbell_battery_charged) :
                getString(R.string.doorbell_battery_charging);
        // Mars2 doorbells show the plate voltage instead of the average voltage.
        voltage = doorbell.getDoorbellType() == Doorbell.DoorbellType.Mars2 ? telemetry.mars2PlateVoltage :
            telemetry.averageVoltage;
        break;
      default:
        headerID = R.string.doorbell_info_doorbell_ok_header;
        descriptionID = R.string.doorbell_info_doorbell_ac_ok_descr;
        iconResID = R.drawable.ic_power_blue;
        headerColor = -1;
        powerLevelValue = getString(R.string.doorbell_ac_voltage_powered);
        batteryLevelValue =
            telemetry.battery >= 3.99999F ? getString(R.string.doorbell_battery_charged) :
                getString(R.string.doorbell_battery_charging);
        voltage = telemetry.getVoltage();
        break;
    }

    statusIcon.setImageResource(iconResID);
    statusHeader.setText(headerID);
    statusDescr.setText(descriptionID);

    firstHeader.setText(R.string.ac_voltage);
    // With non-empty telemetry, the voltage is appended with two decimals in the user's locale;
    // for example, 16.5 gives " (16.50 V)", or "16,50" in a comma locale. When the voltage equals
    // Float.MIN_VALUE, the first value is not set here and keeps its earlier text. With empty
    // telemetry, the state text is shown alone.
    if (!telemetry.isEmpty()) {
      if (voltage != Float.MIN_VALUE) {
        powerLevelValue += String.format(User.currentUser().getAugLocale().toLocale(), " (%.2f V)", voltage);
        firstValue.setText(powerLevelValue);
      }
    } else {
      firstValue.setText(powerLevelValue);
    }

    secondHeader.setText(R.string.battery_level);
    secondValue.setText(batteryLevelValue);

    statusHeader.setTextColor(ContextCompat.getColor(requireContext(),
        headerColor == -1 ? R.color.aug_dark_gray : headerColor));
  }

  /**
   * The checks run in order: empty telemetry, then an unacceptable signal, then an offline
   * doorbell, and only after that OK. So an offline doorbell with a bad signal reports the bad
   * signal. Every case except OK uses the grey icon tinted aug_red and a red header. Row four
   * always holds the signal. Rows one to three are rewritten only when showAdditionalWifiDetails
   * is true, and live updates pass false.
   */
  public final void showWifiStatus(Telemetry telemetry, boolean showAdditionalWifiDetails) {
    wifiExpl.setVisibility(View.VISIBLE);
    String instruction = getString(R.string.video);
    wifiExpl.setText(
        getString(R.string.mars_device_info_explanation, instruction));

    int descriptionID;
    int iconResID = R.drawable.ic_wifi_status_grey;
    // Formatted before the checks and replaced with "unknown" when the telemetry is empty.
    String wifiSignalQuality = AugustUtils.formatRSSI(getContext(), telemetry.wifiSignal);

    int headerID;
    @ColorRes int headerColor = R.color.aug_red;

    if (telemetry.isEmpty()) {
      headerID = R.string.doorbell_info_doorbell_wifi_unknown;
      descriptionID = R.string.doorbell_info_doorbell_wifi_unknown_descr;
      wifiSignalQuality = getString(R.string.unknown);
    } else if (telemetry.isWifiSignalUnAcceptable()) {
      headerID = R.string.doorbell_info_doorbell_bad_wifi_header;
      descriptionID = R.string.doorbell_info_doorbell_bad_wifi_descr;
    } else if (!doorbell.isOnline()) {
      headerID = R.string.doorbell_info_doorbell_offline_header;
      descriptionID = R.string.doorbell_info_doorbell_offline_descr;
    } else {
      iconResID = R.drawable.ic_wifi_status_blue;
      headerID = R.string.doorbell_info_doorbell_ok_header;
      headerColor = R.color.aug_dark_gray;
      descriptionID = R.string.doorbell_info_doorbell_wifi_ok_descr;
    }

    // The tint is cleared in the OK case so the blue icon shows in its own colors.
    if (headerColor != R.color.aug_dark_gray) {
      statusIcon.setColorFilter(getResources().getColor(headerColor));
    } else {
      statusIcon.clearColorFilter();
    }
    statusHeader.setTextColor(getResources().getColor(headerColor));
    statusIcon.setImageResource(iconResID);
    statusHeader.setText(headerID);
    statusDescr.setText(descriptionID);

    fourthHeader.setText(R.string.doorbell_settings_wi_fi_signal);
    fourthValue.setText(wifiSignalQuality);

    if (showAdditionalWifiDetails) {
      firstHeader.setText(R.string.network_text);
      firstValue.setAllCaps(false);
      firstValue.setText(valueOrUnknown(telemetry.SSID));

      secondHeader.setText(R.string.router_mac_address);
      secondValue.setText(valueOrUnknown(telemetry.BSSID));

      thirdHeader.setText(R.string.network_band);
      thirdValue.setAllCaps(false);
      String bandText = null;
      // A wifiFrequency above 2040 and up to 2500 gives the 2.4 GHz text, for example 2437. A
      // value above 4900 and below 5900 gives the 5 GHz text, for example 5180. Anything else,
      // including 0, leaves null and shows unknown.
      if (2040 < telemetry.wifiFrequency && telemetry.wifiFrequency <= 2500) {
        bandText = getString(R.string.wifi_freq_2_4_ghz);
      } else if (4900 < telemetry.wifiFrequency && telemetry.wifiFrequency < 5900) {
        bandText = getString(R.string.wifi_freq_5_ghz);
      }
      thirdValue.setText(valueOrUnknown(bandText));
    }
  }

  public final String valueOrUnknown(String target) {
    // Null and empty strings both become "unknown".
    return TextUtils.isEmpty(target) ? getString(R.string.unknown) : target;
  }

  /**
   * The signature matches a ViewCollections action of (view, index); the index is ignored.
   */
  public static void hideStatusField(TextView view, int adapterPosition) {
    view.setVisibility(View.GONE);
  }

  public static void hideTelemetryField(TextView view, int adapterPosition) {
    view.setVisibility(View.GONE);
  }

  @OnClick(R.id.doorbell_info_troubleshoot) public void onTroubleClick() {
    Urls url = null;
    // The Wi-Fi page opens the MARS_WIFI page and the power page opens MARS_CHIME_COMPATIBILITY.
    // showBleStatus hides this link on the Bluetooth page.
    switch (marsInfoType) {
      case MarsInfoType.WIFI:
        url = Urls.MARS_WIFI;
        break;
      case MarsInfoType.POWER:
        url = Urls.MARS_CHIME_COMPATIBILITY;
        break;
    }

    startActivity(brandedUrlCreator.getBrandedIntent(url));
  }


  private void onLockStatusReceived(MaterialDialog dialog, RemoteLockStatus lockStatus)
      throws Exception {
    // Runs on the main thread through observeOn in onCreateView, so the status is drawn before the
    // dialog closes.
    showBleStatus(lockStatus);
    dialog.dismiss();
  }

  private void onLockStatusError(MaterialDialog dialog, Throwable throwable) throws Exception {
    logger.error("Error getting");
    viewModel.setMessage(getString(R.string.generic_error_message2));
    dialog.dismiss();
  }

  /**
   * Used in doOnError, so it only logs; the subscriber's error callback still runs afterwards.
   */
  public static void logRemoteOperateError(Throwable throwable) throws Exception {
    logger.error("Error during remoteoperate", throwable);
  }
}
