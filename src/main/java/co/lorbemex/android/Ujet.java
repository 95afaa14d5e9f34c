package co.lorbemex.android;

import android.app.Application;

import androidx.annotation.NonNull;

import co.lorbemex.android.internal.UjetInternal;

/**
 * Static methods for initializing UJET SDK.
 * <br>
 * <br>This is the main access point to UJET SDK.
 * <br>
 * <br>Call {@link Ujet#init(Application)} or {@link Ujet#init(Application, UjetOption)} to initialize UJET SDK
 * before using any UJET API.
 * <br>To customize the configuration settings at initialization, create a {@link UjetOption} object
 * and pass it to {@link Ujet#init(Application, UjetOption)}.
 */
public class Ujet {

    /**
     * Prepare UJET SDK to handle requests.
     * <pre>
     * {@code
     * Ujet.init(application);
     * }
     * </pre>
     * <b>Parameters</b>
     * <li>Application The instance of Application.
     */
    public static boolean init(@NonNull Application application) {
        // Default options are log level Log.INFO, network sensitivity 0.0, the uncaught exception
        // handler enabled, and no Facebook SDK initialization.
        return UjetInternal.init(application, new UjetOption.Builder().build());
    }

    /**
     * Prepare UJET SDK to handle requests with configuration for initialization.
     * <pre>
     * {@code
     * UjetOption option = new UjetOption.Builder()
     *     .setDefaultLanguage("en")
     *     .build();
     * Ujet.init(application, option);
     * }
     * </pre>
     * <b>Parameters</b>
     * <ul>
     * <li>Application The instance of Application.</li>
     * <li>UjetOption Configuration object for customizing the UJET SDK initialization.</li>
     * </ul>
     * <p>
     * <b>Arguments</b>
     * <ul>
     * <li>Default Language</li>
     * <li>Fallback Number</li>
     * <li>Network Sensitivity
     *  A value from 0.0 to 1.0 used for the PSTN fallback.
     * </li>
     * <li>Logging
     *  Set the logging severity level to filter the logging messages.<br/>
     *  Possible values
     *  <ul>
     *  <li><code>Log.VERBOSE</code>(2)
     *  <li><code>Log.DEBUG</code>(3)
     *  <li><code>Log.INFO</code>(4)
     *  <li><code>Log.WARN</code>(5)
     *  <li><code>Log.ERROR</code>(6)
     *  <li><code>Log.ASSERT</code>(7)
     *  </ul>
     *  <code>Log.INFO</code> is the default.
     * </li>
     * </ul>
     */
    public static boolean init(@NonNull Application application, @NonNull UjetOption option) {
        // The result is whatever UjetInternal.init returns for this application and option.
        return UjetInternal.init(application, option);
    }

    /**
     * Sets a callback for error.
     * <br>
     * <b>[Deprecated]</b>
     *
     * @param errorCallback {@link UjetErrorCallback}
     */
    @Deprecated
    public static void setUjetErrorCallback(@NonNull UjetErrorCallback errorCallback) {
        // Kept alongside setUjetErrorListener; each passes its argument straight to UjetInternal.
        UjetInternal.setUjetErrorCallback(errorCallback);
    }

    /**
     * Sets a listener for getting error message related to UJET SDK errors.
     *
     * @param errorListener {@link UjetErrorListener}
     */
    public static void setUjetErrorListener(@NonNull UjetErrorListener errorListener) {
        UjetInternal.setUjetErrorListener(errorListener);
    }

    /**
     * Starts the IVR.
     * <pre>
     * {@code
     * Ujet.startIvr();
     * }
     * </pre>
     * <b>Dependencies:</b> {@link Ujet#init(Application)} or
     * {@link Ujet#init(Application, UjetOption)}
     * @see Ujet#init(Application)
     * @see Ujet#init(Application, UjetOption)
     */
    public static void startIvr() {
        // Same call as startIvr(String), except that no phone number is given.
        UjetInternal.start(null, null, null, true, false);
    }

    /**
     * Starts the IVR with the given phone number.
     * <br>
     * <br>
     * <b>Dependencies:</b> {@link Ujet#init(Application)} or {@link Ujet#init(Application, UjetOption)}
     * <br>
     * <br>
     * <p>
     * <b>Parameters</b>
     * <li>String Phone number to start IVR
     *
     * @see Ujet#init(Application)
     * @see Ujet#init(Application, UjetOption)
     */
    public static void startIvr(String phoneNumber) {
        // Differs from startIvr() only in passing the phone number through.
        UjetInternal.start(null, null, phoneNumber, true, false);
    }

    /**
     * Same as {@link Ujet#startIvr()}.
     */
    public static void start() {
        // An alias, so both names reach the same UjetInternal.start call.
        startIvr();
    }

    /**
     * Returns the current SDK status.
     */
    public static UjetStatus getStatus() {
        // Returns the status held by UjetInternal; no state is kept in this class.
        return UjetInternal.getStatus();
    }

}
