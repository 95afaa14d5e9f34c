/*
 * Shows and edits one doorbell's settings screen. It observes the doorbell and its device settings
 * from an activity-scoped view model, fills the views from them, and writes user changes back
 * through that same view model. Switch and slider handlers check the shared suppressListeners
 * flag, which the view-filling methods raise while they set values, so values set by code are not
 * saved back as if the user changed them. Rename, reboot, factory reset, lock link and unlink, and
 * bridge offline alerts are RxJava chains started from click handlers; they call the repository or
 * API client, then update views or dialogs on the main thread.
 */
package com.bradalia.luna.ui.settings.doorbell;

import android.content.Intent;
import android.graphics.Typeface;
import android.icu.text.NumberFormat;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.Navigation;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.Unbinder;
import butterknife.ViewCollections;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.luna.Injector;
import com.bradalia.luna.R;
import com.bradalia.luna.commons.model.AugDeviceType;
import com.bradalia.luna.commons.widgets.RippleTitleValueView;
import com.bradalia.luna.constants.Urls;
import com.bradalia.luna.dagger.BrandedUrlCreator;
import com.bradalia.luna.database.DatabaseSyncService;
import com.bradalia.luna.model.Bridge;
import com.bradalia.luna.model.Doorbell;
import com.bradalia.luna.model.House;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.model.User;
import com.bradalia.luna.model.capability.DoorbellCapability;
import com.bradalia.luna.model.doorbell.DoorbellUserSettings;
import com.bradalia.luna.model.doorbell.settings.CommonDoorbellSettings;
import com.bradalia.luna.model.doorbell.settings.HydraSettings;
import com.bradalia.luna.model.doorbell.settings.Mars2Settings;
import com.bradalia.luna.model.doorbell.settings.MarsBrightness;
import com.bradalia.luna.model.intermediary.DoorbellData;
import com.bradalia.luna.model.intermediary.DoorbellData_Table;
import com.bradalia.luna.model.repository.DoorbellRepository;
import com.bradalia.luna.model.repository.LockRepository;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.promt.UserPromptManager;
import com.bradalia.luna.ui.BaseFragment;
import com.bradalia.luna.ui.main.keychain.KeychainActivity;
import com.bradalia.luna.ui.settings.AppSettingsActivity;
import com.bradalia.luna.ui.setup.DeviceInstallationWebviewActivity;
import com.bradalia.luna.ui.setup.doorbell.SyncLockAndDoorbellActivity;
import com.bradalia.luna.ui.widgets.ChooseFlagshipDeviceView;
import com.bradalia.luna.utils.AugustUtils;
import com.bradalia.luna.utils.rx.RetryWithDelay;
import com.bradalia.luna.utils.rx.Rx;
import com.bradalia.luna.utils.rx.SeekBarChangeObservable;
import com.bradalia.luna.utils.rx.rxmaterialdialog.RxMaterialDialogBuilder;
import com.bradalia.luna.viewmodel.DoorbellSettingsViewModel;
import com.google.gson.JsonObject;
import com.raizlabs.android.dbflow.sql.language.Delete;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;

import java.text.Format;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DoorbellSettingsFragment extends BaseFragment {

   /**
    * Shared by the instance methods and the static result callbacks below, which is why it is
    * static.
    */
   public static final Logger logger = LoggerFactory.getLogger(DoorbellSettingsFragment.class);

   /**
    * Injected in onCreate before super.onCreate, so it is set before any view or lifecycle
    * callback can use it.
    */
   @Inject public UserPromptManager userPromptManager;
   @Inject public BrandedUrlCreator brandedUrlCreator;

   /**
    * Each view field below is filled by ButterKnife.bind in onCreateView and released by the
    * unbinder in onDestroyView; they must not be used outside that window.
    */
   @BindView(R.id.doorbell_settings_ble_signal_container) public TextView bluetoothSignalContainer;
   @BindView(R.id.doorbell_settings_power_battery_container) public TextView powerBatteryContainer;
   @BindView(R.id.doorbell_settings_speed_test_container) public TextView speedTestButton;
   @BindView(R.id.doorbell_settings_visitor_announce_switch) public Switch visitorAnnounceSwitch;
   @BindView(R.id.doorbell_settings_motion_notification) public Switch motionNotificationsSwitch;
   @BindView(R.id.doorbell_settings_buttonpush_notifications) public Switch buttonPushNotifSwitch;
   @BindView(R.id.doorbell_settings_chime_switch) public Switch doorbellChimeSwitch;
   @BindView(R.id.doorbell_settings_speaker_slider) public SeekBar volumeSlider;
   @BindView(R.id.doorbell_settings_volume_value) public TextView volumeValue;
   @BindView(R.id.doorbell_settings_indoor_chime_switch_container) public ViewGroup indoorChimeSwitchContainer;
   @BindView(R.id.doorbell_settings_indoor_chime_switch) public Switch indoorChimeSwitch;
   @BindView(R.id.doorbell_settings_motion_activate_light_container) public RippleTitleValueView motionActivatedLight;
   @BindView(R.id.doorbell_settings_hydra_battery) public RippleTitleValueView hydraBatteryContainer;
   @BindView(R.id.doorbell_settings_installation_guide_container) public TextView installationGuideContainer;
   @BindView(R.id.doorbell_settings_advanced) public TextView advancedSettingsButton;
   @BindView(R.id.doorbell_settings_offline_notify) public Switch offlineNotifySwitch;
   @BindView(R.id.doorbell_settings_serial) public RippleTitleValueView serialNumber;
   @BindView(R.id.doorbell_settings_firmware) public RippleTitleValueView firmwareVersion;
   @BindView(R.id.doorbell_settings_doorbell_name_container) public RippleTitleValueView doorbellName;
   @BindView(R.id.doorbell_settings_sync_lock) public TextView syncLockContainer;
   @BindView(R.id.doorbell_settings_advanced_explanation) public TextView advSettingsExplanation;

   /**
    * Returned by ButterKnife.bind and released in onDestroyView.
    */
   public Unbinder unbinder;
   public DoorbellSettingsViewModel viewModel;
   /**
    * Latest doorbell from the view model; set in onDoorbellChanged and read by the click handlers
    * for its ID, house ID, name and lockID.
    */
   public Doorbell doorbell;
   /**
    * Holds only the volume slider subscription; the other chains are scoped with Rx.autoDispose
    * instead. Disposed in onDestroyView.
    */
   public CompositeDisposable disposables = new CompositeDisposable();
   /**
    * Raised while code sets switches and the slider so the OnCheckedChanged handlers return early
    * instead of saving. onStop sets it and onStart clears it, so changes while stopped are
    * ignored.
    */
   public boolean suppressListeners = false;
   public DoorbellUserSettings userSettings;
   public CommonDoorbellSettings doorbellSettings;
   /**
    * Created lazily by showProgressDialog and set back to null by dismissProgressDialog, so each
    * rename or offline toggle reuses at most one dialog.
    */
   public MaterialDialog progressDialog;
   /**
    * Built only in the Mars2 branch of updateDoorbellViews, where its click listener is also set.
    */
   public PopupMenu motionLightMenu;
   /**
    * Read once in onStart from the view model's current value; updateSettingsViews uses it to
    * choose which model-specific settings to show.
    */
   public DoorbellCapability capability;
   @Inject public DoorbellRepository doorbellRepository;
   @Inject public LockRepository lockRepository;

   /**
    * Result callback for observeOfflineNotifications. The switch is checked only when both the
    * stored preference and the bridge result are true: preference true with result false leaves it
    * off. The flag stops onCheckedOfflineNotify from saving this value back.
    */
   private void setOfflineNotifyChecked(boolean offlineNotify, Boolean success) throws Exception {
      suppressListeners = true;
      offlineNotifySwitch.setChecked(success && offlineNotify);
      suppressListeners = false;
   }

   /**
    * Bridge status errors are logged with the bridge and shown to the user through the view
    * model's message.
    */
   private void onOfflineStatusError(Bridge bridge, Throwable throwable) throws Exception {
      logger.error("Error while getting offline notification status for {}, ", bridge, throwable);
      viewModel.setMessage(getString(R.string.doorbell_settings_change_error_msg));
   }

   /**
    * The boolean passed in is whatever hasEntries computed; only a debug line is written, whatever
    * its value.
    */
   public static void onSettingsSaved(Boolean success) throws Exception {
      logger.debug("Doorbell settings changed successfully");
   }

   public static void onSettingsSaveError(Throwable throwable) throws Exception {
      logger.error("Error changing doorbell settings ", throwable);
   }

   /**
    * Called for type 1 seek events. The label is read back from the settings object, so a volume
    * of 40 shows as "40%". Nothing is saved here; saving happens on the other event types in
    * onSeekEvent.
    */
   private void onVolumeChosen(int volume) throws Exception {
      doorbellSettings.setSpeakerVolume(volume);
      volumeValue.setText(String.format("%d%%", doorbellSettings.getSpeakerVolume()));
   }

   // ViewCollections setter that applies the given font to each switch
   public static void applyTypeface(Switch switchy, @Nullable Typeface font, int index) {
      switchy.setTypeface(font);
   }

   /**
    * A null value from the view model is ignored and the screen keeps showing the last doorbell.
    */
   private void onDoorbellChanged(Doorbell database) {
      if (database == null) {
         return;
      }

      // The three fields are set before any update method runs, because updateDoorbellViews reads
      // userSettings and doorbellSettings from the fields, not from its argument.
      doorbell = database;
      doorbellSettings = database.getDoorbellSettings();
      userSettings = database.getDoorbellUserSettings();
      updateDoorbellViews(database);
      updateSettingsViews(doorbellSettings);
      updateUserSettingsViews(userSettings);
   }

   /**
    * Receives the view model's settings value as Object and casts it. Any other type would throw
    * ClassCastException here.
    */
   private void onDoorbellSettingsChanged(Object json) {
      if (json == null) {
         return;
      }
      doorbellSettings = (CommonDoorbellSettings) json;

      updateSettingsViews(doorbellSettings);
   }

   /**
    * Reached only after the rename chain stops retrying; the progress dialog is closed by that
    * chain's doFinally.
    */
   private void onRenameError(Throwable throwable) throws Exception {
      viewModel.setMessage(getString(R.string.doorbell_settings_change_error_msg));
   }

   private void onDeleteError(Throwable throwable) throws Exception {
      logger.error("Error deleting doorbell" + throwable);
      showError();
   }

   /**
    * Final step of the factory reset chain, run once the local row is deleted and the house is
    * synced again. The current user is invalidated, the keychain screen is started, and this
    * activity is closed so the removed doorbell cannot be shown again.
    */
   private void onDoorbellDeleted(Boolean deleted) throws Exception {
      logger.debug("Doorbell deleted successfully");
      User.currentUser().invalidate();
      startActivity(KeychainActivity.createIntent(requireContext(), true));
      requireActivity().finish();
   }

   private void showRebootDialog() {
      new MaterialDialog.Builder(requireContext())
            .title(R.string.doorbell_settings_reboot_dialog_title)
            .content(R.string.doorbell_settings_reboot_dialog_body)
            .positiveText(R.string.all_ok)
            .show();
   }

   /**
    * Runs when the reboot request is subscribed, before any reply. The dialog is posted to the
    * main thread scheduler so it is built on the UI thread whichever thread runs the subscription.
    */
   private void onRebootStarted(Disposable disposable) throws Exception {
      AndroidSchedulers.mainThread().scheduleDirect(this::showRebootDialog);
   }

   /**
    * Used as a BiConsumer: error is null on success. Only failures are logged; the user sees
    * nothing more than the dialog that was already shown.
    */
   private void onRebootFinished(Boolean rebooted, Throwable error) throws Exception {
      if (error != null) {
         logger.error("Error rebooting doorbell: ", error);
      }
   }

   /**
    * Shows the progress dialog before the request and maps the repository result back to the new
    * name, so setDoorbellName gets the text the user typed and not the success value.
    */
   private SingleSource<String> renameDoorbell(Pair<MaterialDialog, String> pair) throws Exception {
      String name = pair.second;

      showProgressDialog();
      return doorbellRepository.updateDoorbellName(doorbell, name)
            .map(success -> name);
   }

   private void setDoorbellName(String name) throws Exception {
      doorbellName.setValue(name);
   }

   /**
    * Injection happens before super.onCreate so injected fields exist before any base class setup.
    * The view model is taken from the activity, so other fragments in the same activity that ask
    * for it get the same instance.
    */
   @Override public void onCreate(@Nullable Bundle savedInstanceState) {
      Injector.get().inject(this);
      super.onCreate(savedInstanceState);

      FragmentActivity activity = requireActivity();
      viewModel = ViewModelProviders.of(activity).get(DoorbellSettingsViewModel.class);
   }

   @Nullable
   @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
      super.onCreateView(inflater, container, savedInstanceState);
      View view = inflater.inflate(R.layout.fragment_doorbell_settings, container, false);

      // The volume slider can only be bound after ButterKnife has filled the volumeSlider field.
      unbinder = ButterKnife.bind(this, view);
      bindVolumeSlider(volumeSlider, this::onVolumeChosen);

      // Sets the same font on all six switches; the font is loaded once and passed as the value
      // for each.
      ViewCollections.set(
            new Switch[]{
                  buttonPushNotifSwitch,
                  offlineNotifySwitch,
                  motionNotificationsSwitch,
                  visitorAnnounceSwitch,
                  doorbellChimeSwitch,
                  indoorChimeSwitch},
            DoorbellSettingsFragment::applyTypeface,
            ResourcesCompat.getFont(requireContext(), R.font.proxima_nova_regular));
      return view;
   }

   /**
    * LiveData observers use this fragment as lifecycle owner, and onStop removes them again, so
    * each start adds exactly one observer per source.
    */
   @Override public void onStart() {
      super.onStart();

      suppressListeners = false;
      viewModel.getDoorbell().observe(this, this::onDoorbellChanged);
      capability = viewModel.getDoorbellCapability().getValue();
      viewModel.getDoorbellSettings().observe(this, this::onDoorbellSettingsChanged);
   }

   /**
    * Setting suppressListeners after removing the observers means switch changes that happen while
    * stopped are not saved.
    */
   @Override public void onStop() {
      super.onStop();
      viewModel.getDoorbell().removeObservers(this);
      viewModel.getDoorbellSettings().removeObservers(this);
      suppressListeners = true;
   }

   /**
    * Unbinds views and disposes the slider subscription before the view goes away, so no callback
    * can touch a released view.
    */
   @Override public void onDestroyView() {
      AugustUtils.safeUnbind(unbinder);
      AugustUtils.safeUnsubscribe(disposables);
      super.onDestroyView();
   }

   /**
    * Seek events are handled on the main thread, since onSeekEvent updates a TextView. Errors go
    * to the API client's default error handler.
    */
   public void bindVolumeSlider(SeekBar volumeSlider, Consumer<Integer> onUpdate) {
      disposables.add(
            Rx.seekBarRx(volumeSlider)
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe(event -> onSeekEvent(onUpdate, event), AugustAPIClient.DEFAULT_SUBSCRIBE_ERROR)
      );
   }

   /**
    * Events of type 1 only update the value and label through onVolumeSet. Any other type saves
    * the current doorbellSettings, so the slider does not write on each step.
    */
   private void onSeekEvent(Consumer<Integer> onVolumeSet, SeekBarChangeObservable.SeekBarRxEvent event) throws Exception {
      if (event.getType() == 1) {
         onVolumeSet.accept(event.getProgress());
      } else {
         saveDoorbellSettings();
      }
   }

   /**
    * Deferred in confirmLockRemoval so the house sync starts only after the lock association has
    * been deleted.
    */
   private SingleSource<Boolean> syncHouse() throws Exception {
      return DatabaseSyncService.performHouseSync(requireContext(), doorbell.getHouseID());
   }

   /**
    * Maps the bridge's JSON reply to a success flag: an empty object such as {} gives false, and
    * any member gives true.
    */
   public static Boolean hasEntries(JsonObject result) throws Exception {
      return !result.entrySet().isEmpty();
   }

   /**
    * Only a positive press removes the link. It shows the loading dialog, deletes the association,
    * resyncs the house, drops the value of that sync, and clears the local link on the main
    * thread. Any other button completes at once, so the caller's dismiss still runs.
    */
   private CompletableSource confirmLockRemoval(MaterialDialog loadingDialog, Pair<MaterialDialog, DialogAction> confirmationResult) throws Exception {
      boolean shouldRemoveLockConnection = confirmationResult.second == DialogAction.POSITIVE;

      if (shouldRemoveLockConnection) {
         loadingDialog.show();
         return AugustAPIClient.deleteDoorbellLockAssociation(doorbell.getID(), doorbell.lockID)
               .andThen(Single.defer(this::syncHouse))
               .ignoreElement()
               .observeOn(AndroidSchedulers.mainThread())
               .doOnComplete(this::clearLockSync);
      } else {
         return Completable.complete();
      }
   }

   /**
    * Mirrors the no-lock branch of updateDoorbellViews, so the button offers syncing again without
    * waiting for new data.
    */
   private void clearLockSync() throws Exception {
      doorbell.lockID = null;

      syncLockContainer.setVisibility(View.VISIBLE);
      syncLockContainer.setText(R.string.doorbell_settings_sync_doorbell_to_lock);
   }

   private RxMaterialDialogBuilder createLockRemovalDialog() {
      return new RxMaterialDialogBuilder(requireActivity())
            .title(R.string.remove_lock_connection_title)
            .content(getString(R.string.remove_lock_connection_body, doorbell.getName()))
            .positiveText(R.string.disconnect)
            .negativeText(R.string.all_cancel);
   }

   /**
    * Asks the bridge whether offline alerts are on and combines the answer with the stored
    * preference in setOfflineNotifyChecked. Errors are shown through onOfflineStatusError.
    */
   public void observeOfflineNotifications(Bridge associatedBridge, boolean offlineNotificationsEnabled) {
      AugustAPIClient.areOfflineNotificationsEnabled(associatedBridge.getID())
            .observeOn(AndroidSchedulers.mainThread())
            .as(Rx.autoDispose(this))
            .subscribe(successful -> setOfflineNotifyChecked(offlineNotificationsEnabled, successful),
                  throwable -> onOfflineStatusError(associatedBridge, throwable));
   }

   /**
    * Reads the userSettings and doorbellSettings fields, so onDoorbellChanged sets them before
    * calling this method.
    */
   public void updateDoorbellViews(Doorbell doorbell) {
      doorbellName.setValue(doorbell.getName());
      serialNumber.setValue(doorbell.getSerial());


      String associatedLockID = doorbell.lockID;

      // With a linked lock, the offline switch depends on the lock's bridge. No local lock record,
      // or a lock without a bridge, forces it off with listeners suppressed; otherwise the bridge
      // is queried.
      if (associatedLockID != null) {
         Lock lock = lockRepository.lockFromDB(associatedLockID);

         if (lock == null || !lock.hasBridge()) {
            suppressListeners = true;
            offlineNotifySwitch.setChecked(false);
            suppressListeners = false;
         } else {
            observeOfflineNotifications(lock.getBridge(), userSettings.notifyWhenOffline);
         }

         // The sync row becomes a disconnect action, and the name row is retitled as the lock
         // connection.
         syncLockContainer.setVisibility(View.VISIBLE);
         syncLockContainer.setText(R.string.lock_sync_disconnect);

         doorbellName.setTitle(R.string.lock_connection);
         bluetoothSignalContainer.setVisibility(View.VISIBLE);
      } else {
         // Without a linked lock the switch simply mirrors the stored preference.
         offlineNotifySwitch.setChecked(userSettings.notifyWhenOffline);
         bluetoothSignalContainer.setVisibility(View.GONE);
         syncLockContainer.setVisibility(View.VISIBLE);
         syncLockContainer.setText(R.string.doorbell_settings_sync_doorbell_to_lock);
      }

      // A null firmware version leaves the row's current text unchanged.
      if (doorbell.getFirmwareVersion() != null) {
         firmwareVersion.setValue(doorbell.getFirmwareVersion());
      }

      // For Hydra and any type ranked at or above it, the battery level is shown as a percent. The
      // level is divided by 100 first, so 85 becomes 0.85 and formats as 85% in a typical locale.
      // The platform ICU formatter is used from API 24 (N), and java.text before that.
      if (doorbell.getDoorbellType().isAtLeast(Doorbell.DoorbellType.Hydra)) {

         Format format;
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            format = NumberFormat.getPercentInstance();
         } else {
            format = java.text.NumberFormat.getPercentInstance();
         }

         hydraBatteryContainer.setValue(format.format(doorbell.getTelemetry().hydraBatteryLevel / 100f));
      }

      // Each model hides the rows it does not support. A type matching none of the three branches
      // keeps the layout's default visibility.
      Doorbell.DoorbellType model = doorbell.getDoorbellType();

      if (model == Doorbell.DoorbellType.Mars1) {
         motionActivatedLight.setVisibility(View.GONE);
         indoorChimeSwitchContainer.setVisibility(View.GONE);
         installationGuideContainer.setVisibility(View.GONE);
         hydraBatteryContainer.setVisibility(View.GONE);

         advancedSettingsButton.setVisibility(View.VISIBLE);
         advSettingsExplanation.setVisibility(View.GONE);
      } else if (model == Doorbell.DoorbellType.Mars2) {
         // The Mars2 view of the current settings is captured by the menu listener, which writes
         // the chosen brightness into it.
         Mars2Settings marsSettings = doorbellSettings.as();

         advancedSettingsButton.setVisibility(View.VISIBLE);
         advSettingsExplanation.setVisibility(View.GONE);
         hydraBatteryContainer.setVisibility(View.GONE);

         motionLightMenu = new PopupMenu(requireActivity(), motionActivatedLight, Gravity.CENTER_HORIZONTAL);
         motionLightMenu.getMenuInflater().inflate(R.menu.doorbell_motion_activated_light_menu, motionLightMenu.getMenu());

         motionLightMenu.setOnMenuItemClickListener(menuItem -> onMotionLightMenuItemClick(marsSettings, menuItem));
      } else if (model == Doorbell.DoorbellType.Hydra) {
         powerBatteryContainer.setVisibility(View.GONE);
         motionActivatedLight.setVisibility(View.GONE);
         indoorChimeSwitchContainer.setVisibility(View.GONE);
         bluetoothSignalContainer.setVisibility(View.GONE);
         speedTestButton.setVisibility(View.GONE);
         advancedSettingsButton.setVisibility(View.VISIBLE);
         advSettingsExplanation.setVisibility(View.VISIBLE);
      }
   }

   /**
    * The chosen item's title becomes the row value. The low and medium items set those levels, and
    * any other item sets OFF. The settings are saved at once, and returning true marks the click
    * as handled.
    */
   private boolean onMotionLightMenuItemClick(Mars2Settings marsSettings, MenuItem menuItem) {
      motionActivatedLight.setValue(menuItem.getTitle());

      switch (menuItem.getItemId()) {
         case R.id.dbc_flash_low_brightness:
            marsSettings.setFlashBrightnessLevel(MarsBrightness.LOW);
            break;
         case R.id.dbc_flash_medium_brightness:
            marsSettings.setFlashBrightnessLevel(MarsBrightness.MEDIUM);
            break;
         default:
            marsSettings.setFlashBrightnessLevel(MarsBrightness.OFF);
            break;
      }

      saveDoorbellSettings();
      return true;
   }

   private boolean isPositiveAction(DialogAction dialogAction) throws Exception {
      return dialogAction == DialogAction.POSITIVE;
   }

   /**
    * The dialog pair is not used; the doorbell ID comes from the field.
    */
   private SingleSource<JsonObject> deleteDoorbell(Pair<MaterialDialog, DialogAction> idk) throws Exception {
      return AugustAPIClient.deleteDoorbell(doorbell.getID());
   }

   /**
    * Runs on the main thread, because the chain switches there before this step and this step
    * builds a dialog. The local DoorbellData row for this doorbell is deleted before the house
    * sync, and the loading dialog is dismissed only when the sync succeeds.
    */
   private SingleSource<Boolean> resetAndSyncHouse(JsonObject jsonObject) throws Exception {
      final MaterialDialog loadingDialog = new MaterialDialog.Builder(requireContext())
            .title(R.string.refreshing)
            .progressIndeterminateStyle(true)
            .progress(true, 100)
            .show();
      // Delete the Doorbell from the local Database
      Delete.table(DoorbellData.class, DoorbellData_Table.doorbellID.eq(doorbell.getID()));
      return DatabaseSyncService.performHouseSync(requireContext(), doorbell.getHouseID())
            .doOnSuccess(rxEvent -> dismissOnSuccess(loadingDialog, rxEvent));
   }

   public static void dismissOnSuccess(MaterialDialog progressDialog, Boolean success) throws Exception {
      progressDialog.dismiss();
   }


   /**
    * Reuses an existing dialog if there is one, so repeated calls show a single dialog.
    */
   public void showProgressDialog() {
      if (progressDialog == null) {
         progressDialog = new MaterialDialog.Builder(requireContext())
               .title(R.string.refreshing)
               .content(R.string.wait_a_moment)
               .progress(true, 0)
               .progressIndeterminateStyle(true)
               .build();
      }
      progressDialog.show();
   }

   /**
    * The reference is cleared only when the dialog was showing; a built but hidden dialog stays in
    * the field and is reused.
    */
   public void dismissProgressDialog() {
      if (progressDialog != null && progressDialog.isShowing()) {
         progressDialog.dismiss();
         progressDialog = null;
      }
   }

   public void showError() {
      viewModel.setMessage(getString(R.string.doorbell_settings_change_error_msg));
   }

   /**
    * Skips work while views are filled by code or before any settings have arrived; otherwise it
    * stores the ring flag and saves the whole settings object.
    */
   private void onSoundSettingsChecked(boolean enabled) {
      if (suppressListeners || doorbellSettings == null) {
         return;
      }
      doorbellSettings.setRingEnabled(enabled);
      saveDoorbellSettings();
   }

   @OnClick(R.id.doorbell_settings_motion_activate_light_container)
   public void onMotionActivatedLightClick() {
      // motionLightMenu is created in updateDoorbellViews for Mars2 doorbells.
      motionLightMenu.show();
   }

   @OnClick(R.id.doorbell_settings_installation_guide_container)
   public void installationGuideClick() {
      // 223 is passed for Hydra doorbells. 222 is used for any other type, and also when no
      // doorbell has loaded yet.
      int articleURL = 223;
      if (doorbell == null || doorbell.getDoorbellType() != Doorbell.DoorbellType.Hydra) {
         articleURL = 222;
      }
      startActivity(DeviceInstallationWebviewActivity.createIntent(requireContext(), articleURL));
   }

   /**
    * Both save methods hand the whole mutated object to the view model, which does the actual
    * persistence.
    */
   public void saveUserSettings() {
      viewModel.setDoorbellUserSettings(userSettings);
   }

   public void saveDoorbellSettings() {
      viewModel.setDoorbellSettings(doorbellSettings);
   }

   /**
    * Switches, slider and light row are set with listeners suppressed. The Mars2 and Hydra casts
    * are reached only when the capability reports indoor chime, floodlight or battery power. Any
    * brightness other than LOW or MEDIUM shows as off.
    */
   public void updateSettingsViews(CommonDoorbellSettings settings) {
      suppressListeners = true;

      doorbellChimeSwitch.setChecked(settings.isRingEnabled());
      volumeSlider.setProgress(settings.getSpeakerVolume());
      if (capability.canManageIndoorChime()) {
         indoorChimeSwitch.setChecked(((Mars2Settings) settings.as()).isChimeEnabled());
      }

      if (capability.hasFloodlight()) {
         int title;
         switch (((Mars2Settings) settings.as()).getFlashBrightnessLevel()) {
            case LOW:
               title = R.string.brightness_low;
               break;
            case MEDIUM:
               title = R.string.brightness_medium;
               break;
            default:
               title = R.string.brightness_off;
         }
         motionActivatedLight.setValue(title);
      }

      // The flag is lowered before the label and visibility updates, since those do not trigger
      // checked handlers.
      suppressListeners = false;

      volumeValue.setText(String.format("%d%%", settings.getSpeakerVolume()));

      // A LOW power profile shows the low-profile explanation; every other profile shows the
      // custom text.
      if (capability.isBatteryPowered()) {
         advSettingsExplanation.setText(((HydraSettings) settings.as()).getPowerProfile() == HydraSettings.HydraPowerProfile.LOW
               ? R.string.doorbell_power_profile_low
               : R.string.doorbell_power_profile_custom);
      }

      // The motion notifications switch is shown only when PIR is enabled in doorbellSettings.
      if (doorbellSettings.isPirEnabled()) {
         motionNotificationsSwitch.setVisibility(View.VISIBLE);
      } else {
         motionNotificationsSwitch.setVisibility(View.GONE);
      }
   }

   /**
    * Sets all three notification switches from the userSettings field with listeners suppressed.
    */
   public void updateUserSettingsViews(DoorbellUserSettings settings) {
      suppressListeners = true;
      visitorAnnounceSwitch.setChecked(userSettings.visitorAnnounce);
      motionNotificationsSwitch.setChecked(userSettings.motionNotificationsEnabled);
      buttonPushNotifSwitch.setChecked(userSettings.buttonPushNotifications);
      suppressListeners = false;
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);

      // When the sync flow returns another doorbell, reload the keychain from scratch
      if (requestCode == 1224 && data != null) {
         String newDoorbellID = data.getStringExtra("com.bradalia.luna.extras.doorbell");

         if (!Objects.equals(newDoorbellID, doorbell.getID())) {
            startActivity(KeychainActivity.createIntent(requireContext(), true));
            requireActivity().finish();
         }
      }
   }

   @OnClick({R.id.doorbell_settings_wifi_signal_container, R.id.doorbell_settings_ble_signal_container, R.id.doorbell_settings_power_battery_container})
   public void onInfoClick(View theClicked) {
      // Maps the clicked row to an info type: the BLE row gives 3, the power or battery row gives
      // 2, and any other row, here the Wi-Fi row, gives 1.
      int infoType = R.id.doorbell_settings_ble_signal_container == theClicked.getId()
            ? 3
            : R.id.doorbell_settings_power_battery_container == theClicked.getId()
            ? 2
            : 1;

      Navigation.findNavController(theClicked).navigate(DoorbellSettingsFragmentDirections.actionMainToDeviceInfo(infoType));
   }

   @OnClick(R.id.doorbell_settings_doorbell_name_container)
   public void onDoorbellNameClick() {
      // inputRange(2, -1) asks for at least two characters with no maximum. LATEST keeps only the
      // newest input if a rename is still running. Failures go through RetryWithDelay before
      // reaching onRenameError, and doFinally closes the progress dialog on any end.
      new RxMaterialDialogBuilder(requireActivity())
            .title(R.string.doorbell_name)
            .inputRange(2, -1)
            .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME)
            .positiveText(R.string.all_save)
            .negativeText(R.string.all_cancel)
            .observeTextInput(getString(R.string.all_default_door), doorbell.getName(), false)
            .toFlowable(BackpressureStrategy.LATEST)
            .flatMapSingle(this::renameDoorbell)
            .retryWhen(new RetryWithDelay(3, 3, TimeUnit.SECONDS))
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally(this::dismissProgressDialog)
            .as(Rx.autoDispose(this))
            .subscribe(this::setDoorbellName, this::onRenameError);
   }

   @OnClick(R.id.doorbell_settings_speed_test_container)
   public void onSpeedTestClicked(View clicked) {
      logger.debug("User wants to perform a speed test for doorbell {}", doorbell);
      Navigation.findNavController(clicked).navigate(DoorbellSettingsFragmentDirections.actionMainToSpeedTest());
   }

   @OnClick(R.id.doorbell_settings_troubleshooting_container)
   public void onTroubleshootingClick() {
      startActivity(brandedUrlCreator.getBrandedIntent(Urls.MARS_TROUBLESHOOTING));
   }

   @OnClick(R.id.doorbell_settings_factory_reset_container)
   public void factoryResetDoorbell() {
      showFactoryResetDialog();
   }


   /**
    * Only button actions accepted by isPositiveAction continue. The server delete runs first, then
    * the chain moves to the main thread for resetAndSyncHouse, which needs the UI thread for its
    * dialog. It moves to the main thread again before the activity is replaced in
    * onDoorbellDeleted. Errors at any step reach onDeleteError.
    */
   public void showFactoryResetDialog() {
      new RxMaterialDialogBuilder(requireContext())
            .title(getString(R.string.factory_reset_setting))
            .content(getString(R.string.doorbell_factory_reset_confirmation_msg))
            .positiveText(getString(R.string.doorbell_reset))
            .negativeText(getString(R.string.doorbell_reset_cancel))
            .observeButtonAction(this::isPositiveAction)
            .flatMapSingle(this::deleteDoorbell)
            .observeOn(AndroidSchedulers.mainThread())
            .flatMapSingle(this::resetAndSyncHouse)
            .observeOn(AndroidSchedulers.mainThread())
            .as(Rx.autoDispose(this))
            .subscribe(this::onDoorbellDeleted, this::onDeleteError);
   }

   @OnClick(R.id.doorbell_settings_advanced)
   public void onAdvancedClick(View clicked) {
      Navigation.findNavController(clicked).navigate(DoorbellSettingsFragmentDirections.actionDoorbellSettingsMainToDoorbellSettingsAdvanced());
   }

   /**
    * An exception while listing locks is logged and treated like having no locks. A null or empty
    * map shows the no-lock prompt; otherwise the sync screen starts with request code 1224,
    * handled in onActivityResult.
    */
   public void startLockSync() {
      Map<House, List<Lock>> locks = null;
      try {
         locks = ChooseFlagshipDeviceView.getLocksForDevice(AugDeviceType.DOORBELL, Functions.alwaysTrue());
      } catch (Exception e) {
         logger.error("error while getting locks for doorbell", e);
      }
      boolean noLocks = locks == null || locks.isEmpty();

      if (noLocks) {
         // getActivity is passed through as the host for the no-lock prompt.
         userPromptManager.showNoLockForDoorbell(getActivity());
      } else {
         startActivityForResult(SyncLockAndDoorbellActivity.createIntent(requireActivity(), doorbell.getID()), 1224);
      }
   }

   /**
    * With no linked lock this starts syncing. With a linked lock it asks before disconnecting.
    */
   @OnClick(R.id.doorbell_settings_sync_lock)
   public void onSyncLockClick() {
      // Sync Lock
      if (doorbell.lockID == null) {
         startLockSync();
      } else {
         // Remove Lock connection
         MaterialDialog synchronizeLockDialog = new MaterialDialog.Builder(requireActivity())
               .title(R.string.disconnecting_lock)
               .progress(true, 100)
               .build();

         // firstElement takes only the first button press. The progress dialog is dismissed when
         // the completable finishes, whether the user confirmed or cancelled.
         createLockRemovalDialog()
               .observeButtonAction()
               .firstElement()
               .flatMapCompletable(confirmed -> confirmLockRemoval(synchronizeLockDialog, confirmed))
               .observeOn(AndroidSchedulers.mainThread())
               .as(Rx.autoDispose(this))
               .subscribe(synchronizeLockDialog::dismiss, AugustAPIClient.DEFAULT_SUBSCRIBE_ERROR);
      }
   }

   @OnClick(R.id.doorbell_settings_reboot)
   public void onRebootClick() {
      // The reboot dialog is posted as soon as the request is subscribed, not after the doorbell
      // answers.
      AugustAPIClient.postDoorbellReboot(doorbell.getID())
            .doOnSubscribe(this::onRebootStarted)
            .as(Rx.autoDispose(this))
            .subscribe(this::onRebootFinished);
   }

   @OnClick(R.id.doorbell_app_settings_container)
   public void onAppSettingsClicked() {
      startActivity(AppSettingsActivity.createIntent(requireActivity()));
   }

   @OnCheckedChanged(R.id.doorbell_settings_buttonpush_notifications)
   public void onButtonPushNotificationsChecked(boolean checked) {
      // Each notification toggle below follows the same pattern: it returns early while listeners
      // are suppressed or before user settings arrive, and otherwise updates one field and saves
      // the whole object.
      if (suppressListeners || userSettings == null) {
         return;
      }
      userSettings.buttonPushNotifications = checked;
      saveUserSettings();
   }

   @OnCheckedChanged(R.id.doorbell_settings_indoor_chime_switch)
   public void onCheckedIndoorChime(boolean checked) {
      if (suppressListeners || doorbellSettings == null) {
         return;
      }

      // Assumes the settings are Mars2; the switch sits in indoorChimeSwitchContainer, which is
      // hidden for Mars1 and Hydra.
      Mars2Settings settings = doorbellSettings.as();
      settings.setChimeEnabled(checked);
      saveDoorbellSettings();
   }

   @OnCheckedChanged(R.id.doorbell_settings_motion_notification)
   public void onMotionNotificationsChecked(boolean checked) {
      if (suppressListeners || userSettings == null) {
         return;
      }
      userSettings.motionNotificationsEnabled = checked;
      saveUserSettings();
   }

   @OnCheckedChanged(R.id.doorbell_settings_offline_notify)
   public void onCheckedOfflineNotify(boolean checked) {
      if (suppressListeners || userSettings == null) {
         return;
      }
      // The preference is always saved through the view model. The bridge is updated only when the
      // linked lock is in the local database and has a bridge. Its reply is reduced to hasEntries
      // and only logged, and doFinally closes any progress dialog.
      userSettings.notifyWhenOffline = checked;

      Lock lock = null;
      if (doorbell.lockID != null) {
         lock = lockRepository.lockFromDB(doorbell.lockID);
      }
      saveUserSettings();

      if (lock != null && lock.hasBridge()) {
         Bridge associatedBridge = lock.getBridge();
         AugustAPIClient.setOfflineNotificationsForBridge(associatedBridge.getID(), checked)
               .map(DoorbellSettingsFragment::hasEntries)
               .observeOn(AndroidSchedulers.mainThread())
               .doFinally(this::dismissProgressDialog)
               .as(Rx.autoDispose(this))
               .subscribe(DoorbellSettingsFragment::onSettingsSaved, DoorbellSettingsFragment::onSettingsSaveError);
      }

   }

   @OnCheckedChanged(R.id.doorbell_settings_visitor_announce_switch)
   public void onVisitorAnnounceChecked(boolean checked) {
      if (suppressListeners || userSettings == null) {
         return;
      }
      userSettings.visitorAnnounce = checked;
      saveUserSettings();
   }

   @OnCheckedChanged(R.id.doorbell_settings_chime_switch)
   public void onCheckedSoundSettings(boolean checked) {
      // Delegates to onSoundSettingsChecked, which holds the suppress and null checks.
      onSoundSettingsChecked(checked);
   }
}
