/*
 * Hosts the Unity lock settings screens in a navigation host, keeps a Bluetooth LE connection to
 * one lock alive, loads the settings that screens ask for and sends the ones they change. onCreate
 * wires three streams, all disposed on ON_DESTROY: an initial connection, a request stream served
 * from a cache then from the lock, and an update stream that writes one changed parameter at a
 * time. The lock, the merged settings cache and the keep-alive timer are shared between these
 * streams. The settings cache is read and written on the main thread, where the fetch and update
 * results are delivered.
 */
package com.bradalia.luna.ui.settings.lock.unity;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.IdRes;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bradalia.ble2.AugustBluetoothManager;
import com.bradalia.ble2.exceptions.BluetoothException;
import com.bradalia.ble2.proto.UnityParameterIndex;
import com.bradalia.ble2.proto.UnitySettings;
import com.bradalia.luna.Injector;
import com.bradalia.luna.R;
import com.bradalia.luna.commons.libextensions.ActionBarOnNavigatedListener;
import com.bradalia.luna.database.dao.DeviceCapabilityDao;
import com.bradalia.luna.framework.BaseActivity;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.model.capability.LockCapabilities;
import com.bradalia.luna.model.repository.LockRepository;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.utils.AugustUtils;
import com.bradalia.luna.utils.libextensions.Lunabar;
import com.bradalia.luna.utils.rx.FlowableToSingle;
import com.bradalia.luna.utils.rx.RetryWithDelay;
import com.bradalia.luna.utils.rx.Rx;
import com.bradalia.luna.viewmodel.UnitySettingsViewModel;

import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;

import java.util.EnumSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.reactivestreams.Publisher;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Activity that handles the common displaying of all Unity settings.
 */
public class UnitySettingsActivity extends BaseActivity {

  public static final Logger logger = LoggerFactory.getLogger(UnitySettingsActivity.class);

  @Inject public DeviceCapabilityDao deviceCapabilityDao;
  @Inject public LockRepository lockRepository;

  public Lock lock;
  public UnitySettings settings;
  public UnitySettingsViewModel viewModel;
  public NavController navController;
  public LockCapabilities capabilities;
  /**
   * The 8-second NOP keep-alive subscription; it is replaced on each successful connection, and
   * disposed on a connection error or in onDestroy.
   */
  public Disposable nopDisposable;

  @BindView(R.id.coordinatorLayout_a)
  public CoordinatorLayout coordinator;

  /**
   * The two extra keys must match the ones onCreate reads: the lock ID string and the navigation
   * destination ID to open first.
   */
  public static Intent getIntent(Context packageContext, @IdRes int startModeDestinationId, Lock lock) {
    return new Intent(packageContext, UnitySettingsActivity.class)
        .putExtra("startModeKey", startModeDestinationId)
        .putExtra("com.bradalia.lock_extras_key", lock.getID());
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_unity_settings);
    // Must follow setContentView, or the coordinator used by showError cannot be found.
    ButterKnife.bind(this);
    // Injection must precede the lockRepository lookup on the next lines.
    Injector.get().inject(this);

    Bundle extras = getIntent().getExtras();
    lock = lockRepository.lockFromDB(extras.getString("com.bradalia.lock_extras_key"));

    // setup NavController and related listeners
    navController = Navigation.findNavController(this, R.id.unity_settings_navhost);
    Toolbar toolbar = findViewById(R.id.header_toolbar);
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    navController.addOnDestinationChangedListener(new ActionBarOnNavigatedListener(this, findViewById(R.id.header_action_bar)));
    navController.navigate(extras.getInt("startModeKey"));

    // setup ViewModel
    viewModel = ViewModelProviders.of(this).get(UnitySettingsViewModel.class);
    // Kept in a field so fetchSettings can prune the indexes the lock cannot report.
    capabilities = lock.getCapabilities();
    viewModel.setCapabilities(capabilities);

    // One error handler for all three streams; it shows a message bar rather than crashing.
    Consumer<Throwable> error = this::showError;

    // open connection
    this.openConnection().as(Rx.autoDispose(this, Lifecycle.Event.ON_DESTROY))
          .subscribe(Functions.emptyConsumer(), error);

    // observe settings requests
    viewModel.observeRequestedSettings()
        .as(Rx.autoDispose(this, Lifecycle.Event.ON_DESTROY))
        .subscribe(this::requestSettings, error);

    // Only wrappers that name an updated index are sent, each write carrying just that one index;
    // the result is delivered on the main thread because updateSettings mutates the shared cache
    // and view model, and a failed send is retried through RetryWithDelay.
    Rx.toFlowable(viewModel.getSettingsWrapper(), this)
        .filter(UnitySettingsActivity::hasUpdatedIndex)
        .flatMapSingle(this::sendWrapperSettings)
        .retryWhen(new RetryWithDelay(3, 3, TimeUnit.SECONDS))
        .observeOn(AndroidSchedulers.mainThread())
        .as(Rx.autoDispose(this, Lifecycle.Event.ON_DESTROY))
        .subscribe(this::updateSettings, error);
  }

  @Override public void onDestroy() {
    // The keep-alive is not tied to autoDispose, so it must be disposed here by hand.
    AugustUtils.safeUnsubscribe(nopDisposable);
    super.onDestroy();
  }

  @Override public boolean onSupportNavigateUp() {
    int currentId = navController.getCurrentDestination().getId();
    // The device and keypad screens are the top-level destinations, so Up there closes the
    // activity instead of popping the nav stack.
    if (currentId == R.id.nav_unity_settings_device || currentId == R.id.nav_unity_settings_keypad) {
      supportFinishAfterTransition();
      return true;
    }
    return navController.navigateUp() || super.onSupportNavigateUp();
  }

  /**
   * Returns an immediate BluetoothException when there is no adapter or it is off, the downstream
   * unchanged when the lock is already connected, and otherwise connects first and then subscribes
   * to the downstream.
   */
  public final <T> Single<T> withConnection(Single<T> downstream) {
    BluetoothAdapter adapter = AugustBluetoothManager.getInstance().bluetoothAdapter;
    if (adapter == null || !adapter.isEnabled()) {
      return Single.error(new BluetoothException("Bluetooth disabled"));
    }

    if (lock.hasOpenBLConnection()) {
      logger.debug("successful BLE connection!");
      return downstream;
    }

    logger.debug("Obtaining BLE connection!");
    // The connected lock emitted here is ignored; it only gates the subscription to downstream.
    return openConnection()
        .flatMap(lock -> downstream);
  }

  /**
   * Each attempt is limited to 10 seconds, so a stalled attempt becomes an error that
   * RetryWithDelay resubscribes; on success the emitted lock replaces the field.
   */
  public final Single<Lock> openConnection() {
    return lock.openBLConnection(null)
        .flatMap(this::ensureConnected)
        .timeout(10, TimeUnit.SECONDS)
        .retryWhen(new RetryWithDelay(5, 2, TimeUnit.SECONDS))
        .to(new FlowableToSingle<>(Lock::hasOpenBLConnection))
        .doOnSuccess(this::setLock);
  }

  /**
   * A connection error becomes a BluetoothException, which showError maps to the Bluetooth failure
   * message; on success the keep-alive starts.
   */
  private Publisher<Lock> ensureConnected(Lock lock) throws Exception {
    Enum error = lock.getBluetoothConnectionError();
    if (error == null) {
      startNopKeepAlive();
      return Flowable.just(lock);
    }

    AugustUtils.safeUnsubscribe(nopDisposable);
    return Flowable.error(new BluetoothException(error.toString()));
  }

  public void startNopKeepAlive() {
    AugustUtils.safeUnsubscribe(nopDisposable);
    // Disposing first keeps only one timer running. Flowable.interval ticks on RxJava's
    // computation scheduler, so sendNop runs off the main thread, first after 8 seconds.
    nopDisposable = Flowable.interval(8, TimeUnit.SECONDS)
        .subscribe(this::sendNop, AugustAPIClient.DEFAULT_SUBSCRIBE_ERROR);
  }

  private void sendNop(Long ignored) throws Exception {
    // Guards against a lock that is still null.
    if (lock != null) {
      logger.debug("sending NOP to lock");
      lock.sendNop();
    }
  }

  private void setLock(Lock lock) throws Exception {
    this.lock = lock;
  }

  /**
   * Both arguments are built before concat runs, so fetchSettings prunes the caller's set before
   * the cache check sees it. concat subscribes to the lock fetch only after the cache Maybe
   * completes. Errors are only logged, not shown.
   */
  public void requestSettings(Set<UnityParameterIndex> indexes) {
    Maybe.concat(loadCachedSettings(indexes), fetchSettings(indexes))
        .to(new FlowableToSingle<>())
        .as(Rx.autoDispose(this, Lifecycle.Event.ON_DESTROY))
        .subscribe(this::applySettings, e -> logRequestError(indexes, e));
  }

  private SingleSource<UnitySettings> sendWrapperSettings(UnitySettingsViewModel.UnitySettingsWrapper wrapper) throws Exception {
    return withConnection(lock.sendSetUnitySettings(EnumSet.of(wrapper.updatedIndex), wrapper.settings));
  }

  /**
   * Drops null wrappers and any wrapper whose updatedIndex is null, for example one that only
   * carries settings.
   */
  public static boolean hasUpdatedIndex(UnitySettingsViewModel.UnitySettingsWrapper wrapper) throws Exception {
    return wrapper != null && wrapper.updatedIndex != null;
  }

  /**
   * After a fetch, the value may be the same object already cached, since mergeSettings merges
   * into it.
   */
  private void applySettings(UnitySettings settings) throws Exception {
    this.settings = settings;
    viewModel.setSettings(null, this.settings);
  }

  public static void logRequestError(Set<UnityParameterIndex> indexes, Throwable error) throws Exception {
    // SLF4J fills {} with the indexes and logs the trailing Throwable with its stack trace.
    logger.error("Error requesting Unity Setting: {}", indexes, error);
  }

  public Maybe<UnitySettings> loadCachedSettings(Set<UnityParameterIndex> indexes) {
    return Maybe.fromCallable(() -> getCachedSettings(indexes));
  }

  private UnitySettings getCachedSettings(Set<UnityParameterIndex> indexes) throws Exception {
    // A cache hit needs both a loaded settings object and containsIndex true for the requested
    // indexes.
    if (settings != null && settings.containsIndex(indexes)) {
      return settings;
    }
    // Maybe.fromCallable turns this null into an empty completion, so concat falls through to
    // fetchSettings.
    return null;
  }

  public Maybe<UnitySettings> fetchSettings(Set<UnityParameterIndex> indexes) {
    // Remove the indexes the device currently does not support
    Set<UnityParameterIndex> supportedIndexes = removeUnsupported(indexes, capabilities);
    return withConnection(lock.getUnitySettings(supportedIndexes))
        .observeOn(AndroidSchedulers.mainThread())
        .map(this::mergeSettings)
        .toMaybe();
  }

  /**
   * The first fetch adopts the result; later fetches merge into the existing object so values for
   * other indexes are kept.
   */
  private UnitySettings mergeSettings(UnitySettings fetchedSettings) throws Exception {
    if (settings == null) {
      return fetchedSettings;
    }

    settings.mergeFrom(fetchedSettings);
    return settings;
  }

  /**
   * Send results follow the same merge rule as fetches before the view model is told.
   */
  private void updateSettings(UnitySettings newSettings) throws Exception {
    if (settings != null) {
      settings.mergeFrom(newSettings);
    } else {
      settings = newSettings;
    }
    viewModel.setSettings(null, settings);
  }


  /**
   * Mutates and returns the same set, so the caller needs a mutable set. getLanguages() and
   * getVolume() must be non-null. For example, a lock with insideLED false and an empty volume
   * list loses INDICATOR_LIGHT and VOLUME.
   */
  public static Set<UnityParameterIndex> removeUnsupported(Set<UnityParameterIndex> requested, LockCapabilities capabilities) {
    if (!capabilities.isInsideLED()) {
      logger.info("info - Host Lock does not support {}; removing requested UnityIndex", "insideLED");
      requested.remove(UnityParameterIndex.INDICATOR_LIGHT);
    }
    // LANGUAGE is removed only when the languages list is empty and the supported lock languages
    // are null or empty.
    if (capabilities.getLanguages().isEmpty() &&
          (capabilities.getSupportedLockLanguages() == null || capabilities.getSupportedLockLanguages().isEmpty())) {
      logger.info("info - Host Lock does not support {}; removing requested UnityIndex", "Languages");
      requested.remove(UnityParameterIndex.LANGUAGE);
    }
    if (!capabilities.isShutdownTime()) {
      logger.info("info - Host Lock does not support {}; removing requested UnityIndex", "ShutdownTime");
      requested.remove(UnityParameterIndex.SHUTDOWN_TIMER);
    }
    if (capabilities.getVolume().isEmpty()) {
      logger.warn("info - Host Lock does not support {}; removing requested UnityIndex", "Volumes");
      requested.remove(UnityParameterIndex.VOLUME);
    }
    if (!capabilities.isOneTouch()) {
      logger.info("info - Host Lock does not support {}; removing requested UnityIndex", "OneTouchLock");
      requested.remove(UnityParameterIndex.ONE_TOUCH_LOCK);
    }
    if (!capabilities.isWrongCode()) {
      logger.info("info - Host Lock does not support {}; removing requested UnityIndex", "WrongCodeLimit");
      requested.remove(UnityParameterIndex.WRONG_CODE);
    }
    return requested;
  }

  private void showError(Throwable error) throws Exception {
    logger.error("Error", error);
    String message;
    // BluetoothException covers both a disabled adapter and a failed connection; any other error
    // gets the generic message.
    if (error instanceof BluetoothException) {
      message = getString(R.string.unity_settings_ble_failure);
    } else {
      message = getString(R.string.generic_error);
    }
    Lunabar.with(coordinator)
        .message(message)
        .show();
  }
}
