/*
 * Plain enum of two social providers, with no attached strings or codes.
 */
package co.lorbemex.android.data.enums;

public enum SocialProvider {
    Facebook,
    Twitter
}
