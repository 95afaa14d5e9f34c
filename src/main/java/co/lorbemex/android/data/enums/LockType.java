/*
 * Plain enum of three lock options, with no attached strings or codes.
 */
package co.lorbemex.android.data.enums;

public enum LockType {
    FINGER_PRINT,
    KEYGUARD,
    NONE
}
