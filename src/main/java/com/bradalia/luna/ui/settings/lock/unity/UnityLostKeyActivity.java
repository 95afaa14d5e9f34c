/*
 * Handles a Unity module that no longer matches its lock. The user says whether the module sits in
 * the same lock or a different one, and the answer leads to module registration, a resync of the
 * entry codes, or a factory reset. Button clicks become DialogAction values, and each Rx step
 * yields a Maybe of an activity Result. An OK result that reaches onSyncSuccess finishes the
 * screen, while any error is logged before the screen closes. Background sync stays off from
 * onCreate until one of those two endings.
 */
package com.bradalia.luna.ui.settings.lock.unity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.lifecycle.Lifecycle;

import biweekly.util.ListMultimap;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.bradalia.ble2.exceptions.BluetoothException;
import com.bradalia.luna.Injector;
import com.bradalia.luna.R;
import com.bradalia.luna.ble2.BackgroundSyncTask;
import com.bradalia.luna.ble2.ManagedLockConnection;
import com.bradalia.luna.database.dao.DeviceCapabilityDao;
import com.bradalia.luna.framework.BaseActivity;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.model.capability.LockCapabilities;
import com.bradalia.luna.model.credential.Credential;
import com.bradalia.luna.model.credential.CredentialType;
import com.bradalia.luna.model.entrycode.EntryCodeState;
import com.bradalia.luna.model.repository.LockRepository;
import com.bradalia.luna.system.credential.entrycode.EntryCodeSequenceDriverV2;
import com.bradalia.luna.ui.settings.LockFactoryResetActivity;
import com.bradalia.luna.ui.setup.common.ViewAssignmentHelper;
import com.bradalia.luna.ui.setup.lock.unity.UnityModuleRegistrationActivity;
import com.bradalia.luna.utils.AuResult;
import com.bradalia.luna.utils.AugustUtils;
import com.bradalia.luna.utils.Truss;
import com.bradalia.luna.utils.rx.FlowableToSingle;
import com.bradalia.luna.utils.rx.RetryWithDelay;
import com.bradalia.luna.utils.rx.Rx;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.MaybeSource;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import org.reactivestreams.Publisher;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx_activity_result2.Result;
import rx_activity_result2.RxActivityResult;

public class UnityLostKeyActivity extends BaseActivity {
  public static final Logger logger = LoggerFactory.getLogger(UnityLostKeyActivity.class);

  @BindView(R.id.unity_lost_key_hero) public ViewSwitcher heroSwitcher;
  @BindView(R.id.unity_lost_key_content) public TextSwitcher textSwitcher;
  @BindView(R.id.unity_lost_key_button_positive) public TextView positiveButton;
  @BindView(R.id.unity_lost_key_button_neutral) public TextView neutralButton;
  @BindView(R.id.unity_lost_key_progress) public MaterialProgressBar progress;
  @BindView(R.id.header_back_button_ripple) public FrameLayout headerBackButton;
  @BindView(R.id.header_action_bar_title) public TextView actionbarTitle;

  /** The {@link Lock} this flow works on. */
  public Lock lock;

  @Inject public LockRepository lockRepository;
  @Inject public DeviceCapabilityDao deviceCapabilityDao;

  /**
   * Passed to the entry-code driver while codes are executed, and shut down in onDestroy.
   */
  public final ManagedLockConnection lockConnection = new ManagedLockConnection();

  public static Intent createIntent(
      Context context, Lock lock
  ) {
    Intent intent = new Intent(context, UnityLostKeyActivity.class);
    // The key must match the one onCreate reads. The lock travels as its ID and is reloaded from
    // the repository there.
    intent.putExtra("com.bradalia.lock_extras_key", lock.getID());
    return intent;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    // Injection runs first so lockRepository is set before the lock is loaded below.
    Injector.get().inject(this);
    super.onCreate(savedInstanceState);
    // Within this class it is turned back on when the flow succeeds or fails.
    BackgroundSyncTask.setEnabled(false);
    final String lockId = getIntent().getExtras().getString("com.bradalia.lock_extras_key");
    this.lock = lockRepository.lockFromDB(lockId);
    setContentView(R.layout.activity_unity_lost_key);
    ButterKnife.bind(this);
    progress.setVisibility(View.GONE);
    actionbarTitle.setText(R.string.module_sync_error);
    // INVISIBLE hides the button but keeps its space, so the header layout does not shift while
    // going back is disabled.
    headerBackButton.setVisibility(View.INVISIBLE);
    // Truss builds the question span by span, putting the two words that tell the answers apart in
    // italics.
    new ViewAssignmentHelper(heroSwitcher, textSwitcher, positiveButton, neutralButton)
        .hero(R.drawable.module_installation_hero)
        .content(
            new Truss().append(getString(R.string.is_august_module_inserted))
                .pushSpan(new StyleSpan(Typeface.ITALIC))
                .append(getString(R.string.same))
                .popSpan()
                .append(getString(R.string.lock_as_before))
                .pushSpan(new StyleSpan(Typeface.ITALIC))
                .append(getString(R.string.different))
                .popSpan()
                .append(getString(R.string.lock_question_mark))
                .build()
        )
        .posButton(R.string.same_lock).neutralButton(R.string.different_lock)
        .assign();


    // Every click becomes a DialogAction and goes through handleDialogAction. autoDispose ends the
    // subscription at ON_DESTROY. The error handler mirrors onSyncSuccess by turning background
    // sync back on and closing the screen.
    clickActions()
        .flatMapMaybe(this::handleDialogAction)
        .as(Rx.autoDispose(this, Lifecycle.Event.ON_DESTROY))
        .subscribe(UnityLostKeyActivity::onSyncSuccess, throwable -> {
          logSyncError(throwable);
          BackgroundSyncTask.setEnabled(true);
          finish();
        });
  }

  private MaybeSource<? extends Result<UnityLostKeyActivity>> handleDialogAction(
      DialogAction dialogAction
  ) throws Exception {
    // The positive answer means the same lock; the neutral answer leads to the reset prompt.
    return (dialogAction == DialogAction.POSITIVE)
        ? handleSameLockAction()
        : promptModuleReset();
  }

  /**
   * Same lock: if the host lock requires authorization, the module is registered first.
   * Otherwise nothing more is needed and the flow is done.
   */
  private MaybeSource<? extends Result<UnityLostKeyActivity>> handleSameLockAction() {
    // When no registration is needed, a ready OK Result wrapping this activity is returned at
    // once, so onSyncSuccess can finish it.
    return lock.getCapabilities().isHostLockRequiresAuthorization()
        ? runModuleRegistration()
        : Maybe.just(new Result<>(this, 0, RESULT_OK, null));
  }

  /**
   * Different lock: asks whether to continue syncing entry codes or to reset the module.
   */
  public Maybe<Result<UnityLostKeyActivity>> promptModuleReset() {
    // The order matters. The prompt texts are swapped in first, and only then is a fresh click
    // stream subscribed through defer, so the answer counted is a click on the new prompt.
    // firstElement ends the stream after that one answer.
    return Completable.fromAction(this::showModuleResetPrompt)
        .andThen(Observable.defer(this::clickActions))
        .<Result<UnityLostKeyActivity>>flatMapMaybe(this::handleResetAction)
        .firstElement();
  }

  /**
   * Continuing registers the module (if required) and then syncs the entry codes to the lock;
   * resetting starts the factory reset flow.
   */
  private MaybeSource<? extends Result<UnityLostKeyActivity>> handleResetAction(
      DialogAction dialogAction
  ) throws Exception {
    if (dialogAction == DialogAction.POSITIVE) {
      // With authorization required, the registration result that passes the OK filter is handed
      // to syncAfterReset. Without it, the sync runs directly on a ready OK Result wrapping this
      // activity.
      return lock.getCapabilities().isHostLockRequiresAuthorization()
          ? runModuleRegistration().flatMap(this::syncAfterReset)
          : syncAfterReset(new Result<>(this, 0, RESULT_OK, null));
    }
    return handleDifferentLockAction();
  }

  private MaybeSource<? extends Result<UnityLostKeyActivity>> handleDifferentLockAction() {
    // Opens the factory reset screen for this lock and waits for its first result, which must be
    // OK to continue.
    Intent intent = LockFactoryResetActivity.createIntent(this, lock, false);
    return RxActivityResult.on(this)
        .startIntent(intent)
        .doOnSubscribe(UnityLostKeyActivity::logResetStart)
        .firstElement()
        .flatMap(UnityLostKeyActivity::filterFactoryResetResult);
  }

  /**
   * Shows the prompt to continue syncing entry codes or to reset the module.
   */
  private void showModuleResetPrompt() throws Exception {
    new ViewAssignmentHelper(heroSwitcher, textSwitcher, positiveButton, neutralButton)
        .hero(R.drawable.img_setup_yale)
        .content(R.string.factory_reset_module_message)
        .posButton(R.string.continue_sync_entry_code)
        .neutralButton(R.string.reset_module)
        .assign();
  }

  /**
   * Turns a positive-button click into its answer. The emitted value is not used.
   */
  public static DialogAction positiveAction(Boolean ignored) throws Exception {
    return DialogAction.POSITIVE;
  }

  public static DialogAction neutralAction(Boolean ignored) throws Exception {
    return DialogAction.NEUTRAL;
  }

  /**
   * Called when the lost key flow has completed; re-enables background sync and closes the screen.
   */
  public static void onSyncSuccess(Result<UnityLostKeyActivity> unityLostKeyActivityResult)
      throws Exception {

    // Pairs with the disable in onCreate. The activity to close is taken from the Result's
    // targetUI.
    BackgroundSyncTask.setEnabled(true);
    unityLostKeyActivityResult.targetUI().finish();
  }

  /**
   * Called when there was an error during the lost key flow.
   */
  public static void logSyncError(Throwable throwable) throws Exception {
    // The throwable fills the placeholder and, as the last argument, is also logged with its stack
    // trace.
    logger.error("Error during lost key: {}", throwable, throwable);
  }

  public Observable<DialogAction> clickActions() {
    // Both buttons feed one stream, so callers see which answer was chosen rather than which view
    // was clicked.
    return Observable.merge(
        Rx.clickRx(positiveButton).map(UnityLostKeyActivity::positiveAction),
        Rx.clickRx(neutralButton).map(UnityLostKeyActivity::neutralAction)
    );
  }

  private void setLock(
      Lock lock
  ) throws Exception {
    // Called from openLockConnection's doOnSuccess, so later steps that read this field use the
    // lock with the open connection.
    this.lock = lock;
  }

  public static MaybeSource<Result<UnityLostKeyActivity>> filterFactoryResetResult(
      Result<UnityLostKeyActivity> result
  ) throws Exception {
    logger.debug("Factory Reset result: {}", result.resultCode());
    // A result other than RESULT_OK gives a Maybe that never emits, so nothing reaches
    // onSyncSuccess and the screen stays open.
    return (result.resultCode() == Activity.RESULT_OK) ? Maybe.just(result) : Maybe.never();
  }

  public static void logResetStart(Disposable disposable) throws Exception {
    logger.debug("starting factory reset flow");
  }

  public static SingleSource<Boolean> clearPinCodes(Lock lock) throws Exception {
    return lock.clearPinCodesRx(false);
  }

  /**
   * The Boolean from clearPinCodes is not used. This step only waits for the clearing to finish
   * before reading every stored PIN entry code, grouped by state.
   */
  private SingleSource<ListMultimap<EntryCodeState, Credential>> loadPinCodes(Boolean result) throws Exception {
    return lock.getAllEntryCodesRx(CredentialType.PIN);
  }

  private CompletableSource executeUnityCodes(ListMultimap<EntryCodeState, Credential> pinCodes) throws Exception {
    // unwrapAuResult turns a Failure from the driver into an error, so the Completable fails and
    // the error handler in onCreate runs.
    return new EntryCodeSequenceDriverV2.Builder()
        .loadUnityCodesAndExecuteRx(pinCodes, lock, lockConnection)
        .flatMap(UnityLostKeyActivity::unwrapAuResult)
        .toCompletable();
  }

  /**
   * Shows the sync progress, then clears the PIN codes on the lock and executes the stored
   * entry codes on it.
   */
  private MaybeSource<Result<UnityLostKeyActivity>> syncAfterReset(
      Result<UnityLostKeyActivity> lockConnectionOpenResult
  ) throws Exception {
    // The progress text and spinner are shown and both buttons animated out before the connection
    // is opened, using the activity held by the incoming Result.
    lockConnectionOpenResult.targetUI().textSwitcher.setText(getString(R.string.synchronizing_data_with_cloud));
    lockConnectionOpenResult.targetUI().progress.setVisibility(View.VISIBLE);
    AugustUtils.animateOut(lockConnectionOpenResult.targetUI().positiveButton);
    AugustUtils.animateOut(lockConnectionOpenResult.targetUI().neutralButton);

    // Each step starts only after the previous one succeeds: connect, clear the PIN codes, load
    // the stored PIN codes, then execute them. The incoming Result is then emitted so
    // onSyncSuccess can finish the screen.
    return openLockConnection()
        .flatMap(UnityLostKeyActivity::clearPinCodes)
        .flatMap(this::loadPinCodes)
        .flatMapCompletable(this::executeUnityCodes)
        .toSingleDefault(lockConnectionOpenResult)
        .toMaybe();
  }

  public static SingleSource unwrapAuResult(
      AuResult result
  ) throws Exception {
    // A Success gives its value, a Failure gives its error, and any other AuResult type gives an
    // IllegalArgumentException.
    if (result instanceof AuResult.Failure) {
      return Single.error(((AuResult.Failure) result).getError());
    } else if (result instanceof AuResult.Success) {
      return Single.just(((AuResult.Success) result).getValue());
    } else {
      return Single.error(new IllegalArgumentException("wrong pin code execute result"));
    }
  }

  public Maybe<Result<UnityLostKeyActivity>> runModuleRegistration() {
    LockCapabilities capabilities = lock.getCapabilities();
    // The module type is computed inside the chain, so an exception from getRegistrationModuleType
    // arrives as an error instead of being thrown from this method.
    return Maybe.fromCallable(() -> getRegistrationModuleType(capabilities))
        .flatMapObservable(this::startModuleRegistration)
        .doOnSubscribe(UnityLostKeyActivity::logRegistrationStart)
        .firstElement()
        .flatMap(UnityLostKeyActivity::filterRegistrationResult);
  }

  public static void logRegistrationStart(Disposable disposable) throws Exception {
    logger.debug("beginning module registration flow");
  }

  public static MaybeSource<Result<UnityLostKeyActivity>> filterRegistrationResult(
      Result<UnityLostKeyActivity> result
  ) throws Exception {
    logger.debug("Module registration result: {}", result.resultCode());
    // Same rule as the factory reset filter: anything but RESULT_OK never emits.
    return (result.resultCode() == Activity.RESULT_OK) ? Maybe.just(result) : Maybe.never();
  }

  private Observable<Result<UnityLostKeyActivity>> startModuleRegistration(
      Integer registrationModuleType
  ) throws Exception {
    Intent moduleRegistrationIntent = UnityModuleRegistrationActivity.createIntent(
        this, lock.getID(), registrationModuleType.intValue(), lock.getCapabilities().getUniversalDeviceID(),
        false
    );
    return RxActivityResult.on(this).startIntent(moduleRegistrationIntent);
  }

  private Integer getRegistrationModuleType(
      LockCapabilities capabilities
  ) throws Exception {
    // Worked trace: the first manufacturer string gives 215. The second gives 216 when the host
    // lock's model ID is EMPPAD and 217 otherwise. Any other string gives -1. A null manufacturer
    // makes equals throw NullPointerException, which the fromCallable in runModuleRegistration
    // delivers as an error.
    String manufacturer = capabilities.getManufacturer();
    int moduleType;
    if (manufacturer.equals("yale")) {
      moduleType = 215;
    } else if (manufacturer.equals("emtek")) {
      moduleType = lock.getUnityHostLockInfo().modelID.equals("EMPPAD") ? 216 : 217;
    } else {
      moduleType = -1;
    }
    return moduleType;
  }

  public static Publisher<Lock> requireBluetoothConnection(Lock lock) throws Exception {
    // A null error means the connection is usable, and the lock passes through. Otherwise the
    // enum's string becomes the BluetoothException message.
    Enum<?> bluetoothConnectionError = lock.getBluetoothConnectionError();
    if (bluetoothConnectionError == null) {
      return Flowable.just(lock);
    } else {
      return Flowable.error(new BluetoothException(bluetoothConnectionError.toString()));
    }
  }

  public Single<Lock> openLockConnection() {
    // Each attempt is cut off after 10 seconds. Failures are retried through RetryWithDelay with
    // the arguments 5, 2 and seconds. The stream then becomes a Single by way of the
    // hasOpenBLConnection check, and the resulting lock is stored through setLock.
    return lock.openBLConnection(null)
        .flatMap(UnityLostKeyActivity::requireBluetoothConnection)
        .timeout(10, TimeUnit.SECONDS)
        .retryWhen(new RetryWithDelay(5, 2, TimeUnit.SECONDS))
        .to(new FlowableToSingle<>(Lock::hasOpenBLConnection))
        .doOnSuccess(this::setLock);
  }

  // Going back is disabled in this flow, both by the system back key and the header button.
  @Override
  @OnClick(R.id.header_back_button_ripple)
  public void onBackPressed() {

  }

  @Override public void onDestroy() {
    // The connection is shut down before the activity itself is torn down.
    lockConnection.shutdownNow();
    super.onDestroy();
  }
}
