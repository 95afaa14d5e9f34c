/*
 * String constants: an account web address for each of three environments, a feedback address, two
 * region identifiers, the PIN credential type, the store listing in web and market-link form, and
 * environment labels.
 */
package com.bradalia.luna.constants;

public class Constants {

    public static final String ACCOUNT_DEV = "https://account-dev.vendor.example/app";
    public static final String ACCOUNT_STAGE = "https://account-stage.vendor.example/app";
    public static final String ACCOUNT_PRODUCT = "https://account.vendor.example/app";

    public static final String FEEDBACK_EMAIL = "feedback@vendor.example";

    public static final String GATEMAN_CHINA = "gatemanchina";
    public static final String YALE_CHINA = "yalechina";

    public static final String CREDENTIAL_TYPE_PIN = "pin";

    public static final String STORE_URL = "https://play.google.com/store/apps/details?id=com.example.app";
    public static final String STORE_DEEP_LINK = "market://details?id=com.example.app";

    public static final String PAN_PAN = "panpan";

    /**
     * Labels for the debug, production and staging environments.
     */
    public static final String ENV_DEBUG = "Dev";
    public static final String ENV_PRODUCTION = "Production";
    public static final String ENV_STAGING = "Staging";
}
