/*
 * Base service that owns the shared components of a chat or call session for as long as the
 * service lives. On create it gathers the API client, repositories and settings, reuses or creates
 * the upload repository, records the current locale and registers itself with UjetInternal. On
 * destroy it undoes each step: it cancels any pending launch, clears uploads, unregisters, deletes
 * the temporary photos and videos, and restores the recorded locale. scheduleUjetLaunch lets
 * callers open the SDK screen after a short delay.
 */
package co.lorbemex.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;

import co.lorbemex.android.broadcast.ApiClient;
import co.lorbemex.android.app.call.inappivr.incall.UjetInAppIvrActivity;
import co.lorbemex.android.app.call.incall.InCallActivity;
import co.lorbemex.android.app.chat.ChatActivity;
import co.lorbemex.android.clean.language.LanguageSelector;
import co.lorbemex.android.common.util.AppUtils;
import co.lorbemex.android.common.util.LocaleUtils2;
import co.lorbemex.android.data.ContextState;
import co.lorbemex.android.data.LocalRepository;
import co.lorbemex.android.data.SharedDataRepository;
import co.lorbemex.android.data.repository.UploadRepository;
import co.lorbemex.android.internal.ComponentProvider;
import co.lorbemex.android.internal.SdkConfig;
import co.lorbemex.android.internal.UjetInternal;
import co.lorbemex.android.libs.log.LogFacade;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public abstract class UjetCommunicationService extends Service {
    private ContextState settings;
    private Timer timer;
    private Locale locale;
    public ApiClient apiClient;
    public LocalRepository repository;
    public SharedDataRepository dataStore;
    public UploadRepository uploadRepository;

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind returns a new binder wrapping this service.
        return new ServiceBinder(this);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        this.apiClient = ComponentProvider.getApiClient(this);
        this.settings = ComponentProvider.getContextState(this);

        this.repository = LocalRepository.getInstance(this, SdkConfig.instance);
        this.dataStore = ComponentProvider.getLocalSettings(this);

        // Reuse the shared upload repository while it is still referenced, otherwise create a new one.
        WeakReference<UploadRepository> instanceReference = UploadRepository.instance;
        UploadRepository uploadRepository;
        // The weak reference may be unset or its target already collected; in both cases a new
        // repository is created and published. The strong field reference then keeps it alive
        // while this service exists.
        if (instanceReference != null) {
            uploadRepository = instanceReference.get();
        } else {
            uploadRepository = null;
        }
        if (uploadRepository == null) {
            uploadRepository = new UploadRepository(this);
            UploadRepository.instance = new WeakReference<>(uploadRepository);
        }
        this.uploadRepository = uploadRepository;

        // Captured before the language listener can change it, so onDestroy can restore the locale
        // the service started with.
        locale = LocaleUtils2.getCurrentLocale(this);

        ComponentProvider.createLanguageSelector(this).setListener(
                new LanguageSelector.Listener() {
                    @Override
                    public void onLanguageSelected(String language) {
                        // Applies the selected language tag to this service's locale.
                        LocaleUtils2.setLocaleFromTag(UjetCommunicationService.this, language);
                    }
                });

        UjetInternal.setCommunicationService(this);
    }

    @Override
    public void onDestroy() {
        // Cancelled first so a pending launch cannot start an activity after the service is gone.
        cancelTimer();
        uploadRepository.clear();
        // Cleared so that no code reaches this service through UjetInternal after it is destroyed.
        UjetInternal.setCommunicationService(null);

        clearImages();
        clearVideos();

        LocaleUtils2.setLocale(this, locale);

        super.onDestroy();
    }

    /**
     * Deletes files with the photo prefix in the app's external pictures directory; a failed
     * delete is only logged and the loop goes on.
     */
    private void clearImages() {
        File storageDir = this.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (storageDir != null && storageDir.exists() && storageDir.isDirectory()) {
            for (File file : storageDir.listFiles()) {
                if (file.getName().startsWith("ujet_photo_")) {
                    boolean deleted = file.delete();
                    if (deleted) {
                        LogFacade.debug("%s was deleted", file.getName());
                    } else {
                        LogFacade.debug("File to delete %s", file.getName());
                    }
                }
            }
        }
    }

    /**
     * Same as clearImages for files with the video prefix in the movies directory.
     */
    private void clearVideos() {
        File storageDir = this.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        if (storageDir != null && storageDir.exists() && storageDir.isDirectory()) {
            for (File file : storageDir.listFiles()) {
                if (file.getName().startsWith("ujet_video_")) {
                    boolean deleted = file.delete();
                    if (deleted) {
                        LogFacade.debug("%s was deleted", file.getName());
                    } else {
                        LogFacade.debug("File to delete %s", file.getName());
                    }
                }
            }
        }
    }

    /**
     * Safe to call when no timer exists; setting the field to null lets scheduleUjetLaunch create
     * a fresh one.
     */
    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Replaces any earlier pending launch, so several calls within a second lead to one launch
     * attempt. The task runs on the Timer's own background thread after 1000 ms.
     */
    public final void scheduleUjetLaunch() {
        cancelTimer();
        timer = new Timer();
        timer.schedule(
                new TimerTask() {
                    @Override
                    public void run() {
                        // Launch the Ujet activity only if none of its screens is already running.
                        if (AppUtils.isActivityRunning(
                                UjetCommunicationService.this.getApplicationContext(),
                                ChatActivity.class,
                                InCallActivity.class,
                                UjetInAppIvrActivity.class)) {
                            return;
                        }
                        UjetInternal.startUjetActivity();
                    }
                },
                1000L);
    }
}
