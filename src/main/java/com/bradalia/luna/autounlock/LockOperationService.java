/*
 * Runs one Bluetooth unlock of a stored lock as a foreground IntentService and reports the
 * outcome. operateLock builds the ongoing progress notification into the static notification field
 * and starts the service with the lock ID as an extra. onCreate injects the repository, marks the
 * service running, takes a wake lock, pauses background sync and registers a receiver for the
 * Cancel action. onHandleIntent loads the lock, connects with retries, then sends an unlock with
 * retries. It then posts a success or failure notification, submits metrics and posts an
 * AutoUnlockEvent on the bus. The cancelled flag is shared between the worker thread and the
 * cancel receiver, and onDestroy undoes what onCreate set up.
 */
package com.bradalia.luna.autounlock;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.bradalia.ble2.AugustBluetoothManager;
import com.bradalia.ble2.LockAction;
import com.bradalia.ble2.LockInfo;
import com.bradalia.ble2.proto.DoorState;
import com.bradalia.luna.Injector;
import com.bradalia.luna.Luna;
import com.bradalia.luna.R;
import com.bradalia.luna.ble2.BackgroundSyncTask;
import com.bradalia.luna.database.DeviceLocation;
import com.bradalia.luna.database.UserLocation;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.model.repository.LockRepository;
import com.bradalia.luna.scheduled.WorkRequestSubmitter;
import com.bradalia.luna.system.notifications.ChannelManager;
import com.bradalia.luna.ui.startup.StartAux;
import com.bradalia.luna.utils.busEvents.AutoUnlockEvent;
import com.bradalia.luna.utils.libextensions.LunaBus;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LockOperationService extends IntentService {

  public static final Logger logger = LoggerFactory.getLogger(LockOperationService.class);
  public static final String CANCEL_INTENT = "com.bradalia.luna.LockOperation.Cancel";
  public static final LunaBus bus = LunaBus.getInstance();
  /**
   * Built by operateLock before the service starts and read by onHandleIntent for startForeground,
   * so the service depends on operateLock having run first.
   */
  public static Notification notification;
  /**
   * Incremented on each operateLock call so every cancel PendingIntent gets its own request code.
   */
  public static int requestCode = 9421;
  /**
   * Set in onCreate and cleared on success, failure, cancel or destroy; while it is true,
   * operateLock returns without doing anything.
   */
  public static boolean running;

  @SuppressLint("InvalidWakeLockTag")
  public PowerManager.WakeLock wakeLock;
  public BroadcastReceiver cancelReceiver;
  /**
   * Set by the cancel receiver, and by onHandleIntent once the unlock succeeds; the retry
   * predicates stop retrying when it is true.
   */
  public boolean cancelled;
  public Lock lock;

  @Inject public LockRepository lockRepository;

  public LockOperationService(String name) {
    super(name);
  }

  public static boolean isRunning() {
    return running;
  }

  public static void operateLock(Context context, Lock lock) {
    // Only one operation runs at a time, so a request made while one is in progress is dropped,
    // even for a different lock.
    if (running) {
      return;
    }

    Luna.getApp().initToLevel(1);

    String startup_greeting = context.getString(R.string.autounlock_lock_operation_welcome, lock.getHouseName());
    // The trimmed house name is compared without case to the localized "home" string, so a house
    // named "Home " gets the alternate greeting.
    if (lock.getHouseName().trim().equalsIgnoreCase(context.getString(R.string.home))) {
      startup_greeting = context.getString(R.string.autounlock_lock_operation_welcome_alternate, lock.getHouseName());
    }
    AuAux.createNotificationChannels(context);
    // This is an ongoing notification with an indeterminate progress bar. Its Cancel action sends
    // the CANCEL_INTENT broadcast that the receiver registered in onCreate handles.
    NotificationCompat.Builder builder = new NotificationCompat.Builder(context, ChannelManager.getChannelId(ChannelManager.ChannelType.AU_OPERATION))
    .setCategory(NotificationCompat.CATEGORY_SERVICE)
    .setSmallIcon(R.drawable.ic_notification_icon)
    .setContentTitle(context.getString(R.string.autounlock_lock_operation_notification_title, lock.getName()))
    .setContentText(startup_greeting)
    .setStyle(new NotificationCompat.BigTextStyle().bigText(startup_greeting))
    .addAction(R.drawable.close_copy_2, context.getString(R.string.all_cancel), PendingIntent.getBroadcast(context, requestCode++, new Intent(CANCEL_INTENT), PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE))
    .setProgress(0, 0, true)
    .setOngoing(true)
    .setPriority(NotificationCompat.PRIORITY_MAX);
    notification = builder.build();

    Intent intent = new Intent(context, LockOperationService.class);
    intent.putExtra("com.bradalia.lock_extras_key", lock.getID());
    // From Android O on, the service must call startForeground soon after being started this way,
    // which onHandleIntent does first.
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      context.startForegroundService(intent);
    } else {
      context.startService(intent);
    }
  }

  private static void logAutoLockError(Throwable throwable) throws Exception {
    logger.error("Error getting AutoLock data", throwable);
  }

  /**
   * Retry predicate for connectBluetooth. RxJava counts attempts from 1, so retrying continues
   * until 360 attempts, the 15-minute deadline or a cancel, whichever comes first.
   */
  private boolean shouldRetryConnection(DateTime expiringAt, Integer count, Throwable throwable) throws Exception {
    logger.debug("Connection to {} failed due to {}. This was attempt #{}", lock, throwable.getLocalizedMessage(), count);
    AuAux.showDebugNotification(this, "Connection failed at attempt " + count, ++AuAux.debugNotifId);
    return count < 360 && !cancelled && expiringAt.isAfterNow();
  }

  /**
   * Same rule for the unlock step, with a cap of 60 attempts and the 5-minute deadline set in
   * sendUnlockAction.
   */
  private boolean shouldRetryUnlock(DateTime expiringAt, Integer count, Throwable throwable) throws Exception {
    logger.debug("Lock Operation failed due to {}. This was attempt #{}", throwable.getLocalizedMessage(), count);
    AuAux.showDebugNotification(this, "Unlock failed at attempt " + count, ++AuAux.debugNotifId);
    return count < 60 && !cancelled && expiringAt.isAfterNow();
  }

  public final void acquireWakeLock() {
    if (wakeLock == null) {
      PowerManager powerManager = getSystemService(PowerManager.class);
      if (powerManager != null) {
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, AutoUnlockForegroundService.class.getSimpleName());
      }
    }

    // The 20-minute timeout equals the 15-minute connect window plus the 5-minute unlock window,
    // so the CPU stays awake through both retry phases.
    if (!wakeLock.isHeld()) {
      wakeLock.acquire(20 * 60 * 1000L /*20 minutes*/);
      // With reference counting off, the single release in releaseWakeLock frees the lock no
      // matter how often it was acquired.
      wakeLock.setReferenceCounted(false);
    }
  }

  @SuppressLint("CheckResult")
  public final void notifyOperationResult() {
    String notificationContent = getString(R.string.autounlock_lock_operation_welcome, lock.getHouseName());
    if (lock.getHouseName().trim().equalsIgnoreCase(getString(R.string.home))) {
      notificationContent = getString(R.string.autounlock_lock_operation_welcome_alternate, lock.getHouseName());
    }

    // Without an open connection the AutoLock duration can't be read, so the plain success message
    // is shown.
    if (!lock.hasOpenBLConnection()) {
      // We can't monitor DoorSense/AutoLock details without the BL connection.
      showNotification(getString(R.string.autounlock_lock_operation_success, lock.getName()), notificationContent, true);
      return;
    }

    try {
      final String content = notificationContent;
      // Reads the AutoLock duration (the pair's second value) and blocks until it arrives. On
      // success the reminder notification is shown; on error blockingGet throws, so the catch
      // shows the plain success message instead.
      lock.getAutoLockDurationRx()
      .map(pair -> pair.second)
      .doOnSuccess(autoLockDuration -> notifySuccessWithReminder(content, autoLockDuration))
      .doOnError(LockOperationService::logAutoLockError)
      .blockingGet();
    } catch (Exception e) {
      logger.error("Error determining DoorSense and AutoLock state", e);
      showNotification(getString(R.string.autounlock_lock_operation_success, lock.getName()), notificationContent, true);
    }
  }

  private void notifySuccessWithReminder(String notificationContent, Integer autoLockDuration) throws Exception {
    StringBuilder builder = new StringBuilder(notificationContent);

    // A reminder is added only for a non-zero duration when the door state is INIT or UNKNOWN;
    // otherwise the greeting is shown unchanged.
    if (autoLockDuration != 0 && (lock.getDoorState() == DoorState.INIT || lock.getDoorState() == DoorState.UNKNOWN)) {
      Resources resources = getResources();

      // Remind the user of the AutoLock delay when the door state isn't known.
      if (autoLockDuration < 60) {
        // Under a minute, for example 45, the reminder reads as 45 seconds.
        builder.append(
        getString(
        R.string.autounlock_lock_operation_autolock_reminder,
        lock.getName(),
        resources.getQuantityString(
        R.plurals.duration_seconds,
        autoLockDuration,
        autoLockDuration)));
      } else if (autoLockDuration / 60 == 1) {
        // This is "1 minute" in the plural xml.
        if (autoLockDuration % 60 == 0) {
          // Exactly 60 gives just the 1-minute string.
          builder.append(
          getString(
          R.string.autounlock_lock_operation_autolock_reminder,
          lock.getName(),
          resources.getQuantityString(
          R.plurals.duration_minutes,
          1,
          1)));
        } else {
          // For 61 to 119, take 90: 90 % 60 = 30, so the 1-minute string is followed directly by
          // the 30-seconds string.
          int seconds = autoLockDuration % 60;
          String timeRemainder =
          resources.getQuantityString(
          R.plurals.duration_minutes, 1, 1)
            + resources.getQuantityString(
            R.plurals.duration_seconds, seconds, seconds);
          builder.append(
          getString(
          R.string.autounlock_lock_operation_autolock_reminder,
          lock.getName(),
          timeRemainder));
        }
      } else {
        // From 120 up, take 150: minutes = 2 and 150 % 60 = 30, shown as 2 minutes plus 30
        // seconds; 120 gives only 2 minutes.
        int minutes = autoLockDuration / 60;
        if (autoLockDuration % 60 == 0) {
          // There's no seconds in this time string.
          builder.append(
          getString(
          R.string.autounlock_lock_operation_autolock_reminder,
          lock.getName(),
          resources.getQuantityString(R.plurals.duration_minutes, minutes, minutes)));
        } else {
          int seconds = autoLockDuration % 60;
          String timeRemainder =
          resources.getQuantityString(
          R.plurals.duration_minutes, minutes, minutes)
            + resources.getQuantityString(
            R.plurals.duration_seconds, seconds, seconds);
          builder.append(
          getString(R.string.autounlock_lock_operation_autolock_reminder, lock.getName(),
          timeRemainder));
        }
      }
    }

    // And show success with the reminder or without, depending on door details.
    showNotification(getString(R.string.autounlock_lock_operation_success, lock.getName()), builder.toString(), true);
  }

  @SuppressLint("CheckResult")
  public final void connectBluetooth() {
    // It's possible a BLE scan is ongoing; stop it before connecting to this lock.
    AugustBluetoothManager.getInstance().cancelScan();
    // Give up retrying after 15 minutes.
    DateTime expiringAt = DateTime.now().plusMinutes(15);
    // Each attempt, retries included, waits 300 ms before subscribing. blockingGet holds the
    // worker thread until connected, or rethrows the last error to onHandleIntent once
    // shouldRetryConnection returns false.
    lock.getBluetoothConnectionOnce(null)
    .delaySubscription(300, TimeUnit.MILLISECONDS)
    .retry((count, err) -> shouldRetryConnection(expiringAt, count, err))
    .blockingGet();
  }

  public LockOperationService() {
    super("LockOperationService");
  }

  @Override public void onCreate() {
    super.onCreate();
    // Injection must happen here, before onHandleIntent uses lockRepository.
    Injector.getBackground().inject(this);
    running = true;
    AuAux.enableBluetoothIfDisabled(this);
    acquireWakeLock();

    // Background sync stays paused for the whole operation and is enabled again in onDestroy.
    BackgroundSyncTask.setEnabled(false);

    cancelReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        // Marks the run as cancelled so the retry predicates stop and onHandleIntent skips its own
        // reporting.
        cancelled = true;
        running = false;

        AutoUnlockMetrics metrics = AutoUnlockMetrics.with("AutoUnlockUnlockAttemptCompleted")
        .setSuccess(true);

        if (lock != null) {
          LockInfo.LockType lockType = lock.getType();
          if (lockType != null) {
            metrics.setLockType(lockType.name());
          }
        }
        WorkRequestSubmitter.submit(metrics.build());

        if (lock != null) {
          lock.closeBLConnection(0);
        }
        // The event carries a null lock ID here, as on failure; only success posts the lock's ID.
        bus.post(new AutoUnlockEvent(null));
        stopSelf();
      }
    };
    registerReceiver(cancelReceiver, new IntentFilter(CANCEL_INTENT));
  }

  @Override public void onDestroy() {
    running = false;

    BackgroundSyncTask.setEnabled(true);
    releaseWakeLock();

    // unregisterReceiver throws IllegalArgumentException for a receiver that isn't registered; the
    // error is logged so destroy still finishes.
    if (cancelReceiver != null) {
      try {
        unregisterReceiver(cancelReceiver);
      } catch (IllegalArgumentException e) {
        logger.error("Unregister BroadcastReceiver", e);
      }
    }

    super.onDestroy();
  }

  @Override public void onHandleIntent(Intent intent) {
    // Necessary "user feedback notification" for a foreground service.
    startForeground(3883, notification);
    logger.debug("Lock Operation Intent received. {}", intent);
    if (!intent.hasExtra("com.bradalia.lock_extras_key")) {
      logger.error("Intent did not contain a LockID, this is a fatal error!");
      stopSelf();
      return;
    }
    // The lock is read from the local database by the ID that operateLock put in the extra.
    lock = lockRepository.lockFromDB(intent.getStringExtra("com.bradalia.lock_extras_key"));
    if (lock == null) {
      logger.error("The lock {} does not exist in our database, cannot unlock", intent.getStringExtra("com.bradalia.lock_extras_key"));
      stopSelf();
      return;
    }

    // Recorded after connecting so a failure can be labelled BLEOperationError when a connection
    // was open and TimedOut when none was.
    boolean hadConnection = false;
    try {
      connectBluetooth();
      hadConnection = lock.hasOpenBLConnection();
      sendUnlockAction();
      // After a cancel during the unlock, all reporting is left to the cancel receiver.
      if(cancelled) {
        return;
      }
      // Set before reporting, so any exception thrown from here on hits the early return in the
      // catch, and no failure notification follows the success one.
      cancelled = true;
      notifyOperationResult();

      AutoUnlockMetrics metrics = AutoUnlockMetrics.with("AutoUnlockUnlockAttemptCompleted")
      .setSuccess(true);

      LockInfo.LockType lockType = lock.getType();
      if (lockType != null) {
        metrics.setLockType(lockType.name());
      }

      WorkRequestSubmitter.submit(metrics.build());
      // When a location is stored for this device, it is saved as an AUTOUNLOCKED user location.
      DeviceLocation deviceLocation = DeviceLocation.ofDevice(lock.getID());
      if (deviceLocation != null) {
        saveUserLocation(deviceLocation);
        handleDeviceLocation(deviceLocation);
      }

      running = false;
      lock.closeBLConnection(0);
      bus.post(new AutoUnlockEvent(lock.getID()));
      stopSelf();
    } catch (Exception e) {
      logger.error("AU BLE lock operation error", e);
      AuAux.showDebugNotification(this, "LockOp Exception: " + e.getMessage(), ++AuAux.debugNotifId);
      // Don't run twice please.
      if(cancelled) {
        return;
      }
      // Show AU failure
      showNotification(getString(R.string.autounlock_lock_operation_failed_title),
      getString(R.string.autounlock_lock_operation_failed_body, lock.getName()), false);

      // And fire the failure metrics
      AutoUnlockMetrics metrics = AutoUnlockMetrics.with("AutoUnlockUnlockAttemptCompleted")
      .setSuccess(false);

      LockInfo.LockType lockType = lock.getType();
      if (lockType != null) {
        metrics.setLockType(lockType.name());
      }

      if (hadConnection) {
        metrics.setCancelType("BLEOperationError");
      } else {
        metrics.setCancelType("TimedOut");
      }
      WorkRequestSubmitter.submit(metrics.build());
      // Unlike the success path, this path doesn't call stopSelf; the IntentService stops itself
      // once onHandleIntent returns and no intents are queued.
      running = false;
      lock.closeBLConnection(0);
      bus.post(new AutoUnlockEvent(null));
    }
  }

  public final void showNotification(String title, String message, boolean playSound) {
    NotificationCompat.Builder builder = new NotificationCompat.Builder(this, ChannelManager.getChannelId(ChannelManager.ChannelType.AU_NOTIFICATION))
    .setCategory(NotificationCompat.CATEGORY_MESSAGE)
    .setSmallIcon(R.drawable.ic_notification_icon)
    .setContentTitle(title)
    .setContentText(message)
    .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
    .setPriority(NotificationCompat.PRIORITY_HIGH);

    if (playSound) {
      // The sound is a raw resource addressed by package name and resource ID. The vibration
      // pattern alternates off and on times in milliseconds, starting with a 15 ms wait.
      builder.setSound(Uri.parse("android.resource://com.bradalia.luna/" + R.raw.connected_sound_notification))
      .setVibrate(new long[] { 15, 205, 32, 220 });
    }

    NotificationManagerCompat notificationManager = NotificationManagerCompat.from(getApplicationContext());
    // A fixed ID means each new result replaces the one before it.
    notificationManager.notify(3884, builder.build());
  }

  public final void releaseWakeLock() {
    if (wakeLock != null && wakeLock.isHeld()) {
      wakeLock.release();
    }
  }

  public final void handleDeviceLocation(DeviceLocation val) {
    //Noop
  }

  public final void saveUserLocation(DeviceLocation deviceLocation) {
    // Builds a record from the device's coordinates, tagged as an AUTOUNLOCKED action on this
    // lock, and saves it.
    UserLocation userLocation = new UserLocation();
    userLocation.latitude = deviceLocation.getLatitude();
    userLocation.longitude = deviceLocation.getLongitude();
    userLocation.actionTaken = new UserLocation.EventString(UserLocation.EventString.Action.AUTOUNLOCKED, lock.getName());
    userLocation.deviceID = lock.getID();
    userLocation.save();
    // Also stores this lock's ID as the favorite lock ID.
    StartAux.setFavoriteLockId(this, lock.getID());
  }

  @SuppressLint("CheckResult")
  public final void sendUnlockAction() {
    // Give up retrying after 5 minutes.
    DateTime expiringAt = DateTime.now().plusMinutes(5);
    // Sends the unlock and blocks until it succeeds. Attempts are 300 ms apart and stop when
    // shouldRetryUnlock returns false, at which point the last error is rethrown to
    // onHandleIntent.
    lock.sendLockActionRx(LockAction.UNLOCK)
    .delaySubscription(300, TimeUnit.MILLISECONDS)
    .retry((count, err) -> shouldRetryUnlock(expiringAt, count, err))
    .blockingGet();
  }
}
