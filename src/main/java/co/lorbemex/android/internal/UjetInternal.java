/*
 * Provides the SDK's static entry point. init gathers the company settings, looking first in a
 * private SharedPreferences file, then in manifest meta-data, then in string resources. It stores
 * the result in SdkConfig.instance, sets up logging and activity tracking, and marks the SDK as
 * initialized. start, startUjetActivity and getStatus all go through checkInitialized, which
 * returns the application held by the weak listener or throws UjetException. The error callback
 * and listener are held statically so that ComponentProvider.createErrorHandler can pick them up.
 * A lifecycle callback remembers the host app's last resumed activity.
 */
package co.lorbemex.android.internal;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.lorbemex.android.R;
import co.lorbemex.android.UjetCustomData;
import co.lorbemex.android.UjetErrorCallback;
import co.lorbemex.android.UjetErrorListener;
import co.lorbemex.android.UjetOption;
import co.lorbemex.android.UjetRequestListener;
import co.lorbemex.android.UjetStatus;
import co.lorbemex.android.activity.UjetActivity;
import co.lorbemex.android.common.UjetException;
import co.lorbemex.android.common.log.loggly.LogglyLogger;
import co.lorbemex.android.common.util.Preconditions2;
import co.lorbemex.android.common.util.ServiceUtils;
import co.lorbemex.android.common.util.AppUtils;
import co.lorbemex.android.data.LocalRepository;
import co.lorbemex.android.data.ContextState;
import co.lorbemex.android.data.repository.UploadRepository;
import co.lorbemex.android.libs.log.LogFacade;
import co.lorbemex.android.service.ActionOnlyCallService;
import co.lorbemex.android.service.CallService;
import co.lorbemex.android.service.ChatService;
import co.lorbemex.android.service.UjetCommunicationService;
import co.lorbemex.android.service.InAppIvrCallService;

import com.facebook.FacebookSdk;

import java.lang.ref.WeakReference;

public final class UjetInternal {

    /**
     * Points at the most recently resumed activity outside the SDK package. It is set to null when
     * any such activity is destroyed.
     */
    @Nullable
    private static WeakReference<Activity> lastActivityReference;
    /**
     * Set to true only at the very end of a successful init. Nothing in this class sets it back to
     * false.
     */
    private static Boolean isInitialized = false;
    /**
     * Wraps the Application, which init requires to implement UjetRequestListener.
     * checkInitialized reads the application back from it.
     */
    private static WeakApplicationListener ujetRequestListener;
    @Nullable
    private static UjetErrorCallback ujetErrorCallback;
    @Nullable
    private static UjetErrorListener ujetErrorListener;
    /**
     * Weak, so recording the service here does not keep a stopped service in memory.
     */
    @Nullable
    private static WeakReference<UjetCommunicationService> communicationServiceReference;

    private UjetInternal() {
    }

    @Nullable
    public static Activity getLastActivity() {
        // The field is read once into a local, so the null check and the get call act on the same
        // reference even if the lifecycle callback replaces it in between.
        final WeakReference<Activity> activityRef = lastActivityReference;
        return activityRef == null
                ? null
                : activityRef.get();
    }

    public static void setCommunicationService(UjetCommunicationService service) {
        // Passing null clears the reference, after which getCurrentUploadRepository returns null.
        communicationServiceReference = service == null ? null : new WeakReference<>(service);
    }

    private static UjetCommunicationService getCommunicationService() {
        return communicationServiceReference == null
                ? null : communicationServiceReference.get();
    }

    public static UploadRepository getCurrentUploadRepository() {
        // Returns null when no service was recorded or when the service has been collected.
        UjetCommunicationService service = getCommunicationService();
        return service == null
                ? null : service.uploadRepository;
    }

    /**
     * Call at your Application class's onCreate to initialize the SDK.
     *
     * @param application The Application instance
     * @param option      See {@link UjetOption}
     * @return Whether initialization has successfully done.
     */
    public static synchronized boolean init(@NonNull Application application, @NonNull UjetOption option) {
        // Fails before any state is touched: nothing is configured and isInitialized stays false.
        if (!(application instanceof UjetRequestListener)) {
            Toast.makeText(application, R.string.ujet_error_ujet_sign_payload_listener_not_implemented_android, Toast.LENGTH_LONG).show();
            return false;
        }

        // This private file is the first source for every setting read below. A value stored here
        // wins over the manifest and over resources.
        SharedPreferences config = application.getSharedPreferences(
                "co.lorbemex.android.internal.config", Context.MODE_PRIVATE);

        // Lookup order is preferences, then manifest meta-data, then a string resource. For
        // example, with no stored key but a manifest entry, the meta-data value is used and the
        // resource is never read. A key found nowhere aborts init with a localized UjetException.
        String companyKey = config.getString("company_key", null);
        if (companyKey == null) {
            companyKey = AppUtils.getMetaDataString(application, "co.lorbemex.android.companyKey");
        }
        if (companyKey == null) {
            companyKey = AppUtils.getStringResourceByName(application, "ujet_company_key");
        }
        if (companyKey == null) {
            final String error = application.getString(R.string.ujet_error_company_key_empty_android);
            throw new UjetException(error);
        }

        // Same three-step lookup, with a final default of "main", so the subdomain is never null
        // when the URL is built.
        String subdomain = config.getString("subdomain", null);
        if (subdomain == null) {
            subdomain = AppUtils.getMetaDataString(application, "co.lorbemex.android.subdomain");
        }
        if (subdomain == null) {
            subdomain = AppUtils.getStringResourceByName(application, "ujet_subdomain");
        }
        if (subdomain == null) {
            subdomain = "main";
        }

        // Unlike the subdomain, the company name has no default and can still be null after all
        // three lookups.
        String companyName = config.getString("company_name", null);
        if (companyName == null) {
            companyName = AppUtils.getMetaDataString(application, "co.lorbemex.android.companyName");
        }
        if (companyName == null) {
            companyName = AppUtils.getStringResourceByName(application, "ujet_company_name");
        }

        // The company URL can stay null and is passed on to SdkConfig as it is.
        String companyUrl = config.getString("company_url", null);
        if (companyUrl == null) {
            companyUrl = AppUtils.getMetaDataString(application, "co.lorbemex.android.companyUrl");
        }
        if (companyUrl == null) {
            companyUrl = AppUtils.getStringResourceByName(application, "ujet_company_url");
        }

        // The subdomain is inserted as the first label of the host name. An endpoint_url stored in
        // preferences replaces the whole base URL, and the subdomain is then unused.
        String baseUrl = String.format("https://%s.supportline.example/api/v2/", subdomain);
        String endpointUrl = config.getString("endpoint_url", null);
        if (endpointUrl != null) {
            baseUrl = endpointUrl;
        }

        // The second argument is what getString returns when the preferences have no loggly_token
        // entry.
        String logglyToken = config.getString("loggly_token", "YOUR_LOGGLY_TOKEN");

        // Defaults to the SDK's own style. ComponentProvider.getThemeStyleConfig later resolves
        // this resource id.
        int ujetStyle = config.getInt("ujet_style", R.style.Ujet);

        Preconditions2.requireNonNull(companyKey);
        Preconditions2.requireNonNull(companyName);

        // Replaced on every successful init. Singletons that ComponentProvider already built keep
        // the SdkConfig object they were given, not this new one.
        SdkConfig.instance = new SdkConfig(
                companyKey,
                companyName,
                companyUrl,
                baseUrl,
                logglyToken,
                option.getFallbackPhoneNumber(),
                option.getLogLevel(),
                option.isInitFacebookSdk(),
                option.getDefaultLanguage(),
                ujetStyle,
                AppUtils.getVersionName(application),
                option.isUncaughtExceptionHandlerEnabled(),
                option.getPstnFallbackSensitivity());
        // Logger output is configured right after SdkConfig.instance is assigned, using the shared
        // AppExecutors from ComponentProvider.
        LogFacade.setOutput(new LogglyLogger(SdkConfig.instance, ComponentProvider.getAppExecutors(),
                LocalRepository.getInstance(application, SdkConfig.instance)));

        final SdkConfig configInstance = SdkConfig.instance;
        if (configInstance == null) {
            return false;
        }

        // Hold application instance.
        ujetRequestListener = new WeakApplicationListener(application);

        // Initialize logger
        LogFacade.createLogger("Supportline", configInstance.logLevel);

        // Clear persisted outgoing call data, just in-case
        new ContextHolder(application).context.getSharedPreferences("co.lorbemex.android.outgoing_call", Context.MODE_PRIVATE)
                .edit().clear().apply();

        // Monitor activity lifecycle
        application.unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
        // Unregistering the same callbacks object first means that calling init more than once
        // leaves only one registration.
        application.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);

        // Initialize FB SDK
        if (configInstance.initFacebookSdk) {
            FacebookSdk.sdkInitialize(application);
        }

        // Initialize is done successfully
        LogFacade.info("Succeed to initialize Supportline");

        // Initialize crash handler
        if (configInstance.uncaughtExceptionHandlerEnabled) {
            // Installed after the logger is configured, so the handler can use logging.
            UjetCrashHandler.install(application);
        }

        // Mark as initialized
        isInitialized = true;

        return true;
    }

    /**
     * Shares the class lock with init and start. It succeeds only after init has completed and
     * while the weakly held application is still reachable; otherwise it throws the same
     * UjetException.
     */
    private static synchronized Application checkInitialized() {
        if (isInitialized && ujetRequestListener != null) {
            final Application application = ujetRequestListener.getApplication();
            if (application == null) {
                throw new UjetException("Supportline has not been initialized. Make sure to initialize" +
                        " Supportline SDK in Application.onCreate");
            }
            return application;
        }

        throw new UjetException("Supportline has not been initialized. Make sure to initialize" +
                " Supportline SDK in Application.onCreate");
    }

    @MainThread
    @NonNull
    public static UjetRequestListener getUjetRequestListener() {
        // Returns the wrapper stored by init directly, without going through checkInitialized.
        return ujetRequestListener;
    }

    /**
     * Set an error callback so when an error occurs within the SDK, your app can be notified.
     *
     * @param callback The {@link UjetErrorCallback} implementation
     */
    @Deprecated
    public static void setUjetErrorCallback(@NonNull UjetErrorCallback callback) {
        // Stored statically until replaced. ErrorHandlers that already exist keep the callback
        // they were built with.
        ujetErrorCallback = callback;
    }

    /**
     * @deprecated Use {@link #setUjetErrorListener(UjetErrorListener)} instead.
     */
    @Nullable
    @Deprecated
    public static UjetErrorCallback getUjetErrorCallback() {
        return ujetErrorCallback;
    }

    /**
     * Same as {@link #setUjetErrorCallback(UjetErrorCallback)}, but with a {@link UjetErrorListener}.
     *
     * @param listener The {@link UjetErrorListener} implementation.
     */
    public static void setUjetErrorListener(@NonNull UjetErrorListener listener) {
        // The same timing applies: RequestDispatcher's handler is built only once, so it sees
        // whichever listener was set at that point.
        ujetErrorListener = listener;
    }

    @MainThread
    @Nullable
    public static UjetErrorListener getUjetErrorListener() {
        return ujetErrorListener;
    }

    /**
     * @param tail Additional identity info
     */
    public static synchronized void start(@Nullable String displayName,
                                          @Nullable UjetCustomData customData,
                                          @Nullable String tail,
                                          boolean isIvrMode,
                                          boolean skipSplash) {
        // Throws before any ContextState field is written if init has not completed.
        final Application application = checkInitialized();

        if (application instanceof UjetRequestListener) {
            // Save config
            ContextState contextState = ComponentProvider.getContextState(application);
            contextState.contactInfo = tail;
            contextState.displayName = displayName;
            contextState.customData = customData;
            contextState.skipSplash = skipSplash;
            // skip_splash is also written to preferences, so it remains available after the
            // in-memory ContextState is gone.
            contextState.preferences.edit().putBoolean("skip_splash", skipSplash).apply();

            // Start activity
            UjetActivity.startIvrMode(application, isIvrMode);
        } else {
            // Shows the same toast that init uses when the application does not implement the
            // listener interface.
            Toast.makeText(application, R.string.ujet_error_ujet_sign_payload_listener_not_implemented_android, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows the SDK activity to users without any settings.
     *
     * @see #start(String, UjetCustomData, String, boolean, boolean)
     */
    public static synchronized void startUjetActivity() {
        final Application application = checkInitialized();
        // Opens the activity without writing any ContextState fields, so values set by an earlier
        // start are left unchanged.
        UjetActivity.startIvrMode(application, false);
    }

    public static synchronized @NonNull
    UjetStatus getStatus() {
        final Application application = checkInitialized();

        // The checks run in a fixed order and the first running service wins. For example, with
        // both ChatService and CallService running the result is InChat. None is returned only
        // when all four checks fail.
        if (ServiceUtils.isServiceRunning(application, ChatService.class)) {
            return UjetStatus.InChat;
        } else if (ServiceUtils.isServiceRunning(application, CallService.class)) {
            return UjetStatus.InVoiceCall;
        } else if (ServiceUtils.isServiceRunning(application, InAppIvrCallService.class)) {
            return UjetStatus.InPstnCall;
        } else if (ServiceUtils.isServiceRunning(application, ActionOnlyCallService.class)) {
            return UjetStatus.InActionOnlyCall;
        }

        return UjetStatus.None;
    }

    // region Monitor activity
    private static Application.ActivityLifecycleCallbacks activityLifecycleCallbacks =
            new Application.ActivityLifecycleCallbacks() {
        @Override
        public final void onActivityCreated(Activity activity, Bundle bundle) {
            // NO-OP
        }

        @Override
        public final void onActivityStarted(Activity activity) {
            // NO-OP
        }

        @Override
        public final void onActivityResumed(Activity activity) {
            // Activities whose class package begins with the SDK prefix are skipped, so only
            // host-app screens are recorded.
            if (!activity.getClass().getPackage().getName().startsWith("co.lorbemex.android.")) {
                lastActivityReference = new WeakReference<>(activity);
            }
        }

        @Override
        public final void onActivityPaused(Activity activity) {
            // NO-OP
        }

        @Override
        public final void onActivityStopped(Activity activity) {
            // NO-OP
        }

        @Override
        public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            // NO-OP
        }

        @Override
        public final void onActivityDestroyed(Activity activity) {
            // Destroying any host-app activity clears the reference, not just destroying the
            // recorded one. For example, if A resumes, then B resumes, and then A is destroyed,
            // getLastActivity returns null while B is still alive.
            if (!activity.getClass().getPackage().getName().startsWith("co.lorbemex.android.")) {
                if (lastActivityReference != null) {
                    // clear() empties the weak reference itself as well, so any code still holding
                    // that same reference also sees null.
                    lastActivityReference.clear();
                }
                lastActivityReference = null;
            }
        }
    };
    // endregion Monitor activity
}
