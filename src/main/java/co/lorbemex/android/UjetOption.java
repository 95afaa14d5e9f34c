package co.lorbemex.android;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A class to set configurations for initializing UJET SDK.
 */
public class UjetOption {

    /**
     * Set only from a Builder and never changed after that, so a built UjetOption stays fixed.
     */
    private int logLevel;
    private double pstnFallbackSensitivity;
    private boolean uncaughtExceptionHandlerEnabled;
    private boolean initFacebookSdk;
    @Nullable
    private String fallbackPhoneNumber;
    @Nullable
    private String defaultLanguage;

    private UjetOption(@NonNull Builder builder) {
        logLevel = builder.logLevel;
        defaultLanguage = builder.defaultLanguage;
        fallbackPhoneNumber = builder.fallbackPhoneNumber;
        initFacebookSdk = builder.initFacebookSdk;
        uncaughtExceptionHandlerEnabled = builder.uncaughtExceptionHandlerEnabled;
        // The Builder's networkSensitivity becomes pstnFallbackSensitivity here.
        pstnFallbackSensitivity = builder.networkSensitivity;
    }

    /**
     * Returns the current default language. This is set by <code>UjetOption.Builder.</code>
     * <code>setDefaultLanguage(@NonNull String defaultLanguage)</code>.
     *
     * @see Builder#setDefaultLanguage(String)
     */
    @Nullable
    public String getDefaultLanguage() {
        return defaultLanguage;
    }

    /**
     * Returns the fallback phone number. This is set by <code>UjetOption.Builder.</code>
     * <code>setFallbackPhoneNumber(@NonNull String fallBackPhoneNumber)</code>.
     *
     * @see Builder#setFallbackPhoneNumber(String)
     */
    @Nullable
    public String getFallbackPhoneNumber() {
        return fallbackPhoneNumber;
    }

    /**
     * Returns the current log level. The default setting is <code>Log.INFO</code> (4).
     * This is set by <code>UjetOption.Builder.</code> <code>setLogLevel(int logLevel)</code>.
     *
     * @see Builder#setLogLevel(int)
     * @see Log
     */
    public int getLogLevel() {
        return logLevel;
    }

    /**
     * Returns the current network sensitivity setting, from 0.0 to 1.0.
     * The default setting is <code>0.0</code>.
     * This is set by <code>UjetOption.Builder.</code> <code>setNetworkSensitivity(double sensitivity)</code>.
     *
     * @see Builder#setNetworkSensitivity(double)
     */
    public double getPstnFallbackSensitivity() {
        return pstnFallbackSensitivity;
    }

    /**
     * Returns whether the Facebook SDK is initialized. This is set by <code>UjetOption.Builder.</code>
     * <code>initFacebookSdk(boolean flag)</code>.
     *
     * @see Builder#initFacebookSdk(boolean)
     */
    public boolean isInitFacebookSdk() {
        return initFacebookSdk;
    }

    /**
     * Returns whether UJET SDK is using UncaughtExceptionHandler. The default setting
     * is <code>true</code>.
     * This is set by <code>UjetOption.Builder.</code>
     * <code>setUncaughtExceptionHandlerEnabled(boolean flag)</code>.
     *
     * @see UjetOption.Builder#setUncaughtExceptionHandlerEnabled(boolean)
     */
    public boolean isUncaughtExceptionHandlerEnabled() {
        return uncaughtExceptionHandlerEnabled;
    }

    /**
     * Builder class for <code>UjetOption.</code>
     */
    public static class Builder {
        /**
         * Defaults apply when a setter is never called: Log.INFO, sensitivity 0.0 and the
         * exception handler enabled.
         */
        private int logLevel = Log.INFO;
        private double networkSensitivity = 0.0;
        private boolean uncaughtExceptionHandlerEnabled = true;
        /**
         * Left false unless initFacebookSdk(true) is called. The phone number and language stay
         * null unless set.
         */
        private boolean initFacebookSdk;
        @Nullable
        private String fallbackPhoneNumber;
        @Nullable
        private String defaultLanguage;

        /**
         * Set the default language.
         * <pre>
         * {@code UjetOption option = new UjetOption.Builder()
         *      .setDefaultLanguage("fr")
         *      .build(); }
         * </pre>
         */
        @NonNull
        public Builder setDefaultLanguage(@NonNull String defaultLanguage) {
            this.defaultLanguage = defaultLanguage;
            return this;
        }

        /**
         * Set the fallback phone number.
         */
        @NonNull
        public Builder setFallbackPhoneNumber(@NonNull String fallbackPhoneNumber) {
            this.fallbackPhoneNumber = fallbackPhoneNumber;
            return this;
        }

        /**
         * Set the logging severity level to filter the logging messages.
         * <pre>
         * {@code UjetOption option = new UjetOption.Builder()
         *      .setLogLevel(Log.ERROR)
         *      .build(); }
         * </pre>
         * The available values for the severity level:
         * <ul>
         * <li>Log.VERBOSE</li>
         * <li>Log.DEBUG</li>
         * <li>Log.INFO</li>
         * <li>Log.WARN</li>
         * <li>Log.ERROR</li>
         * <li>Log.ASSERT</li>
         * </ul>
         * <code>Log.INFO</code> is the default. Any other value is replaced by <code>Log.ERROR</code>.
         *
         * @see Log
         */
        @NonNull
        public Builder setLogLevel(int logLevel) {
            // Only values from Log.VERBOSE (2) through Log.ASSERT (7) are kept. For example, 0, 1
            // or 8 becomes Log.ERROR (6), not the Log.INFO default.
            this.logLevel = logLevel < Log.VERBOSE || logLevel > Log.ASSERT ? Log.ERROR : logLevel;
            return this;
        }

        /**
         * Set the network quality level used for the PSTN fallback feature.
         * Values are clamped to the range 0.0 to 1.0.
         * <pre>
         * {@code UjetOption option = new UjetOption.Builder()
         *      .setNetworkSensitivity(0.5)
         *      .build(); }
         * </pre>
         */
        @NonNull
        public Builder setNetworkSensitivity(double networkSensitivity) {
            // Clamped into 0.0 to 1.0: -0.3 becomes 0.0 and 1.7 becomes 1.0.
            if (networkSensitivity < 0.0) {
                this.networkSensitivity = 0.0;
            } else if (networkSensitivity > 1.0) {
                this.networkSensitivity = 1.0;
            } else {
                this.networkSensitivity = networkSensitivity;
            }
            return this;
        }

        /**
         * Determines whether to enable Internal UncaughtExceptionHandler
         */
        @NonNull
        public Builder setUncaughtExceptionHandlerEnabled(boolean enabled) {
            this.uncaughtExceptionHandlerEnabled = enabled;
            return this;
        }

        /**
         * Determines whether to initialize Facebook SDK internally
         */
        @NonNull
        public Builder initFacebookSdk(boolean enabled) {
            this.initFacebookSdk = enabled;
            return this;
        }

        @NonNull
        public UjetOption build() {
            // Values are copied at this point, so later setter calls on the same builder do not
            // change options already built.
            return new UjetOption(this);
        }
    }

}
