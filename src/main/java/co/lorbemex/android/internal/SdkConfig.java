/*
 * Holds the resolved settings as final fields, set once in the constructor and reachable through
 * the static instance field.
 */
package co.lorbemex.android.internal;

/**
 * The settings resolved by {@link UjetInternal#init}. The company key is also the app id of the
 * preferences files, and the base URL is also the URL whose requests carry the auth headers.
 */
public final class SdkConfig {

    /**
     * Static and not final: it is null until assigned, and every reader sees whichever instance
     * was assigned last.
     */
    public static SdkConfig instance;

    public final String companyId;
    public final String appId;
    public final String companyName;
    public final String companyUrl;
    public final String baseUrl;
    public final String apiBaseUrl;
    public final String logglyToken;
    public final String fallbackPhoneNumber;
    public final String phoneNumber;
    public final int logLevel;
    public final boolean initFacebookSdk;
    public final String language;
    public final int themeStyle;
    public final String appVersion;
    public final boolean uncaughtExceptionHandlerEnabled;
    public final double pstnFallbackSensitivity;

    public SdkConfig(String companyKey, String companyName, String companyUrl, String baseUrl,
                     String logglyToken, String fallbackPhoneNumber, int logLevel,
                     boolean initFacebookSdk, String language, int themeStyle, String appVersion,
                     boolean uncaughtExceptionHandlerEnabled, double pstnFallbackSensitivity) {
        // Both fields get the one companyKey argument, so they can never differ.
        this.companyId = companyKey;
        this.appId = companyKey;
        this.companyName = companyName;
        this.companyUrl = companyUrl;
        this.baseUrl = baseUrl;
        // Likewise, baseUrl and apiBaseUrl always hold the same value.
        this.apiBaseUrl = baseUrl;
        this.logglyToken = logglyToken;
        this.fallbackPhoneNumber = fallbackPhoneNumber;
        // phoneNumber is a copy of fallbackPhoneNumber, because the constructor takes no other
        // number.
        this.phoneNumber = fallbackPhoneNumber;
        this.logLevel = logLevel;
        this.initFacebookSdk = initFacebookSdk;
        this.language = language;
        this.themeStyle = themeStyle;
        this.appVersion = appVersion;
        this.uncaughtExceptionHandlerEnabled = uncaughtExceptionHandlerEnabled;
        this.pstnFallbackSensitivity = pstnFallbackSensitivity;
    }
}
