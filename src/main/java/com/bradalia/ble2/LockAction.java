/*
 * Enumerates the five lock operations whose outcome LockActionResult.ResultCallback reports.
 */
package com.bradalia.ble2;

public enum LockAction {
    SECURE,
    LOCK,
    UNLOCK,
    UNLATCH,
    CALIBRATE
}
