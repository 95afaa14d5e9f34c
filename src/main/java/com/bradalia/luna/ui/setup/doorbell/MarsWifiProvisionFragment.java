/*
 * Runs the doorbell's Wi-Fi provisioning screen by overriding the callbacks of
 * AbstractWifiProvisionFragment. onBeginWifiConfig inflates and binds the view, picks the asset
 * pack for the doorbell type and shows connection progress. Status updates and completion refresh
 * the progress text, and errors switch the screen to a continue or learn-more prompt. After
 * provisioning, awaitDeviceOnline refreshes the doorbell record and then races two listeners on
 * the device's data stream: one watches for a firmware update and one waits for the device to
 * report that it is online. The first listener to emit decides the Boolean result, and a shared
 * subject stops the online wait shortly after an update finishes.
 */
package com.bradalia.luna.ui.setup.doorbell;

import android.net.wifi.ScanResult;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bradalia.luna.Injector;
import com.bradalia.luna.R;
import com.bradalia.luna.constants.Urls;
import com.bradalia.luna.dagger.BrandedUrlCreator;
import com.bradalia.luna.model.AugDevice;
import com.bradalia.luna.model.Doorbell;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.network.dataStream.RxDataStreamMediator;
import com.bradalia.luna.ui.setup.common.AbstractWifiProvisionFragment;
import com.bradalia.luna.ui.setup.common.DeviceOnlineHelper;
import com.bradalia.luna.ui.setup.common.ViewAssignmentHelper;
import com.bradalia.luna.utils.AugustUtils;
import com.bradalia.luna.utils.assetProvider.AssetEnum;
import com.bradalia.luna.utils.assetProvider.AssetProvider;
import com.bradalia.luna.utils.rx.RetryWithDelay;
import com.bradalia.luna.utils.rx.Rx;
import com.google.gson.JsonObject;

import io.reactivex.Maybe;
import io.reactivex.MaybeSource;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.CompletableSubject;

import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.reactivestreams.Subscription;

public class MarsWifiProvisionFragment extends AbstractWifiProvisionFragment {

  @BindView(R.id.generic_wifi_setup_hero)
  public ViewSwitcher heroSwitcher;

  @BindView(R.id.generic_wifi_setup_content)
  public TextSwitcher textSwitcher;

  @BindView(R.id.generic_wifi_setup_progress_text)
  public TextView progressText;

  @BindView(R.id.generic_wifi_setup_progress_container)
  public LinearLayout progressContainer;

  @BindView(R.id.generic_wifi_setup_button_container)
  public LinearLayout buttonContainer;

  @BindView(R.id.generic_wifi_setup_button_positive)
  public TextView positiveButton;

  @BindView(R.id.generic_wifi_setup_button_neutral)
  public TextView neutralButton;

  @Inject
  public BrandedUrlCreator brandedUrlCreator;

  public Unbinder unbinder;
  /**
   * Set in onBeginWifiConfig from the doorbell type, so it is null until that method runs.
   */
  public AssetProvider provider;
  @Inject public RxDataStreamMediator dataStreamMediator;

  @Override
  public void onBeginWifiConfig(LayoutInflater inflater, ViewGroup parent, String ssid) {
    View view = inflater.inflate(R.layout.view_generic_wifi_setup, parent, true);
    // The bound fields are read just below, so binding must come first; the unbinder is kept so
    // onDestroyView can release the views.
    unbinder = ButterKnife.bind(this, view);
    Injector.get().inject(this);

    Doorbell doorbell = targetDevice.getAsDoorbell();
    // Mars2 and Hydra get their own asset packs; every other type falls back to the Mars1 pack.
    switch (doorbell.getDoorbellType()) {
      case Mars2: provider = AssetProvider.create(getActivity(), AssetProvider.AssetPack.DOORBELL_SETUP_MARS2); break;
      case Hydra: provider = AssetProvider.create(getActivity(), AssetProvider.AssetPack.DOORBELL_SETUP_HYDRA); break;
      default: provider = AssetProvider.create(getActivity(), AssetProvider.AssetPack.DOORBELL_SETUP_MARS1);
    }

    new ViewAssignmentHelper(heroSwitcher, textSwitcher, positiveButton, neutralButton)
        .hero(provider.getAsset(AssetEnum.DoorbellSetup.PROVISION_WIFI))
        .content(R.string.setting_doorbell_wifi_info)
        .posButton(null)
        .neutralButton(null)
        .assign();

    buttonContainer.setVisibility(View.GONE);
    AugustUtils.animateIn(progressContainer);

    setFormattedText(progressText, getString(R.string.wifi_provisioning_connecting, ssid));
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    AugustUtils.safeUnbind(unbinder);
  }

  @Override
  public Single<List<ScanResult>> filterScanResults(List<ScanResult> scanResults) {
    return Single.just(scanResults);
  }

  @Override
  public void onWifiConfigComplete(String ssid) {
    LOG.debug("WifiConfig complete!");
    progressText.setText(R.string.doorbellcam_registered_waititng_for_wifi);
  }

  @Override
  public Single<Boolean> onWifiConfigError(Throwable e) {
    // A DoorbellSetupError with code 7 is passed on as an error without showing the prompt; any
    // other error, of any type, shows the prompt below.
    if (e instanceof MarsSetupActivity.DoorbellSetupError && ((MarsSetupActivity.DoorbellSetupError) e).getErrorCode() == 7) {
      return Single.error(e);
    }

    // Output some sort of error message
    AugustUtils.runOnUiThread(getActivity(), ()-> {
      buttonContainer.setVisibility(View.VISIBLE);
      progressContainer.setVisibility(View.GONE);

      new ViewAssignmentHelper(heroSwitcher, textSwitcher, positiveButton, neutralButton)
          .hero(R.drawable.img_setup_error_header)
          .content(R.string.doorbellcam_taking_longer_info)
          .posButton(R.string.all_continue)
          .neutralButton(R.string.learn_more)
          .assign();
    });

    neutralButton.setOnClickListener(this::openSupportPage);

    // The returned Single stays pending until the positive button is clicked, and the click is
    // then turned into a DoorbellSetupError with code 5, so this path never succeeds with a value.
    return Rx.clickRxSingle(positiveButton)
        .flatMap(c -> failDidNotJoinNetwork(c));
  }

  private void openSupportPage(View v) {
    this.startActivity(brandedUrlCreator.getBrandedIntent(Urls.MARS_WIFI));
  }

  /**
   * Ignores didPress and always fails with the did-not-join-network message and code 5.
   */
  private SingleSource<? extends Boolean> failDidNotJoinNetwork(Boolean didPress) throws Exception {
    return Single.error(
        new MarsSetupActivity.DoorbellSetupError(
            getString(R.string.mars_didnot_join_network),
            5
        )
    );
  }

  @Override
  public void onWifiConfigStatusUpdate(String ssid, int status) {
    LOG.debug("status update: {} {}", ssid, status);
    // Only status 0 rewrites the connecting text; every other status code is only logged.
    if (status == 0) {
      setFormattedText(progressText, getString(R.string.wifi_provisioning_connecting, ssid));
    }
  }

  @Override
  public Single<Boolean> awaitDeviceOnline(@Nullable Lock lockToSave, AugDevice marsDevice) {
    // If refreshing the doorbell record still fails after RetryWithDelay's retries (configured
    // with 3 and 2 seconds), the doorbell already held by marsDevice is used instead, so refresh
    // errors never reach the caller and the OTA and online race still starts.
    return doorbellRepository.updateDoorbellInfo(marsDevice.getAsDoorbell())
        .retryWhen(new RetryWithDelay(3, 2L, TimeUnit.SECONDS))
        .onErrorReturn(e -> toDoorbellOnError(marsDevice, e))
        .flatMap(this::awaitOtaOrOnline);
  }

  public static Doorbell toDoorbellOnError(AugDevice marsDevice, Throwable e) throws Exception {
    return marsDevice.getAsDoorbell();
  }

  /**
   * The OTA branch emits the pair (isFinished, false) and the online branch emits (false,
   * isOnline). Maybe.ambArray keeps whichever branch signals first, and the pair is reduced to
   * first if first is true, otherwise to second. For example, (true, false) gives true, (false,
   * true) gives true, and (false, false) gives false.
   */
  private SingleSource<Boolean> awaitOtaOrOnline(Doorbell doorbell) throws Exception {
    // Completed only when the two-minute OTA listener reports a finished update; the online branch
    // stops 5 seconds after that.
    CompletableSubject otaFinishedSubject = CompletableSubject.create();

    // Start a 2min timer for OTA check
    Maybe<Pair<Boolean, Boolean>> updateMaybe = listenForOtaStart(doorbell, 2, TimeUnit.MINUTES)
        .map(isFinished -> {
          LOG.warn("OTA Observable: {}", isFinished);
          if (isFinished) {
            otaFinishedSubject.onComplete();
          }
          return Pair.create(isFinished, false);
        })
        .doFinally(() -> LOG.debug("unsubscribing from OTA listener!"))
        .toMaybe();

    // Wait for the doorbell to come online
    Maybe<Pair<Boolean, Boolean>> keepAliveMaybe = new DeviceOnlineHelper(doorbell)
        .waitForDoorbellOnline(false)
        // Once we see keepalive on, we need to check if OTA has started
        .flatMapMaybe(
            (isOnline) -> awaitOtaIfNeeded(doorbell, isOnline)
        )
        .map((isOnline) -> Pair.create(false, isOnline))
        .doFinally(() -> LOG.warn("unsubscribing from Device Online listener!"))
        // stop waiting for the device 5 seconds after the OTA finishes
        .takeUntil(otaFinishedSubject.delay(5, TimeUnit.SECONDS).toFlowable());

    // Will take result from either OTA or Device check
    return Maybe.ambArray(updateMaybe, keepAliveMaybe)
        .map(booleanBooleanPair -> booleanBooleanPair.first ? booleanBooleanPair.first : booleanBooleanPair.second)
        .toSingle();
  }

  /**
   * When online, listens 10 seconds for an update to start, waits through it if one starts, and
   * then reports true whatever the update's outcome. When offline, it passes false straight on.
   */
  private MaybeSource<Boolean> awaitOtaIfNeeded(Doorbell doorbell, Boolean isOnline) throws Exception {
    if (isOnline) {
      return listenForOtaStart(doorbell, 10, TimeUnit.SECONDS)
          .map(
              isOtaComplete -> {
                LOG.debug("post online OTA: {}", isOtaComplete);
                return true;
              }
          )
          .toMaybe();
    }

    return Maybe.just(isOnline);
  }

  /**
   * Waits on the doorbell's data stream until the firmware update reports completion.
   * @param doorbell the doorbell being updated
   * @return true once the update completes, false if the stream ends first
   */
  public Single<Boolean> awaitFirmwareUpdate(Doorbell doorbell) {
    // Each matching event is reduced to a progress number, only numbers of 100 or more pass, and
    // the first of those ends the wait with true. For example, progress 42 shows the percentage
    // text and is dropped, while progress 100 or a firmware_updated status yields 100 and
    // completes the wait.
    return dataStreamMediator.getChannel(doorbell)
        .doOnSubscribe(x -> showUpdatingText(x))
        .filter(MarsWifiProvisionFragment::isFirmwareProgressEvent)
        .map(this::extractOtaProgress)
        .filter(MarsWifiProvisionFragment::isOtaComplete)
        .firstElement()
        .map(MarsWifiProvisionFragment::markOtaFinished)
        .toSingle(false)
        .doOnSuccess(MarsWifiProvisionFragment::logOtaCompleted);
  }

  /**
   * Passes the event when AugustUtils.jsonHas matches its status field against the three listed
   * values.
   */
  public static boolean isFirmwareProgressEvent(JsonObject json) throws Exception {
    return AugustUtils.jsonHas(json, "status", "ota_update_progress", "firmware_updated", "doorbell_motion_detected");
  }

  private void showUpdatingText(Subscription subscription) throws Exception {
    progressText.setText(R.string.mars_updating_doorbell_cam);
  }


  /**
   * The firmware_updated and doorbell_motion_detected statuses count as 100 without changing the
   * text. A data.progress value is shown through runOnUiThread, with the completed message used at
   * 100 or more. An event without data.progress counts as 1, which keeps it below the completion
   * threshold.
   */
  private Integer extractOtaProgress(JsonObject json) throws Exception {
    String status = json.get("status").getAsString();
    if (status != null && (status.equals("firmware_updated") || status.equals("doorbell_motion_detected"))) {
      return 100;
    }
    JsonObject dataObject = json.getAsJsonObject("data");
    if (dataObject.has("progress")) {
      int progressInt = dataObject.get("progress").getAsInt();
      String progressString = (progressInt < 100) ? getString(R.string.doorbell_ota_progress, progressInt)
        : getString(R.string.mars_firmware_update_completed);
      AugustUtils.runOnUiThread(getActivity(), () -> setProgressText(progressString));
      return progressInt;
    } else {
      return 1;
    }
  }

  private void setProgressText(String text) {
    progressText.setText(text);
  }

  public static boolean isOtaComplete(Integer ota) throws Exception {
    // 100 is the completion threshold, and values above it also count as done.
    return ota >= 100;
  }

  public static Boolean markOtaFinished(Integer ota) throws Exception {
    return true;
  }

  public static void logOtaCompleted(Boolean result) throws Exception {
    LOG.debug("OTA completed!");
  }

  private Single<Boolean> awaitProvisionIfOta(Doorbell targetLock, Boolean isOtaing) throws Exception {
    // When no update is running, this resolves to false at once, so listenForOtaStart reports no
    // update.
    Single<Boolean> result = Single.just(false);

    if (isOtaing) {
      result = awaitFirmwareUpdate(targetLock);
    }
    return result;
  }

  public static Boolean logDoorbellOtaing(JsonObject popped) throws Exception {
    LOG.debug("Doorbell OTAing!");
    return true;
  }

  public static Boolean logDoorbellNotOtaing(Throwable err) throws Exception {
    LOG.debug("Doorbell not OTAing! {}", err);
    return false;
  }

  public static boolean isOtaInitiateOrProgress(JsonObject json) throws Exception {
    return AugustUtils.jsonHas(json, "status", "ota_update_initiate", "ota_update_progress");
  }

  /**
   * The timeout covers only the wait for an update to start, so once an initiate or progress event
   * arrives, the firmware wait that follows has no time limit. A timeout or a stream error before
   * that point becomes false, and a stream that ends with no match also gives false through
   * defaultIfEmpty. Errors from the later firmware wait are not caught here.
   */
  public Single<Boolean> listenForOtaStart(Doorbell doorbell, long timeout, TimeUnit unit) {
    LOG.debug("listening for OTA");
    return dataStreamMediator.getChannel(doorbell)
        .filter(MarsWifiProvisionFragment::isOtaInitiateOrProgress)
        .firstElement()
        .map(MarsWifiProvisionFragment::logDoorbellOtaing)
        .timeout(timeout, unit)
        .onErrorReturn(MarsWifiProvisionFragment::logDoorbellNotOtaing)
        // Switch to the main thread before chaining the firmware update wait
        .observeOn(AndroidSchedulers.mainThread())
        .defaultIfEmpty(false)
        .flatMapSingle(isOtaing -> awaitProvisionIfOta(doorbell, isOtaing))
        .doOnSuccess(MarsWifiProvisionFragment::logOtaNeededAndCompleted);
  }

  public static void logOtaNeededAndCompleted(Boolean result) throws Exception {
    LOG.debug("OTA needed and completed: {}", result);
  }
}
