/*
 * Turns a Retrofit HTTP error from the bridge into an exception that carries a Lock.LockStatus
 * chosen from the status code. Each constructor builds the HttpException from a response and then
 * calls mapCodeToStatus, which sets lockStatus, or sets it to null for an unmapped code. The
 * static isRemoteBridgeException accepts exactly the eighteen codes that get a non-null status, so
 * callers can test a raw code before wrapping it.
 */
package com.bradalia.luna.network.http;

import com.bradalia.luna.model.Lock;

import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Maps {@link HttpException} code into proper {@link Lock.LockStatus}.
 */
public class RemoteBridgeException extends HttpException {

    /**
     * Null for any code outside the switch cases, and set only by mapCodeToStatus.
     */
    public Lock.LockStatus lockStatus;

    public RemoteBridgeException(HttpException exception) {
        // Reuses the wrapped exception's response, so code() on this object equals
        // exception.code().
        super(exception.response());
        mapCodeToStatus(exception.code());
    }

    public RemoteBridgeException(Response<?> response) {
        super(response);
        // code() reads the response that super has just stored, so this call must come after
        // super.
        mapCodeToStatus(code());
    }

    /**
     * Because it is final, no subclass can override it, which matters because both constructors
     * call it before any subclass state exists. Calling it again replaces lockStatus.
     */
    public final void mapCodeToStatus(int code) {

        switch (code) {

            case 408:
                lockStatus = Lock.LockStatus.FAILED_BRIDGE_ERROR_LOCK_UNAVAILABLE;
                break;

            case 500:
            case 422:
            case 423:
                lockStatus = Lock.LockStatus.FAILED_BRIDGE_ERROR_BRIDGE_UNAVAILABLE;
                break;

            case 530:
                lockStatus = Lock.LockStatus.FAILED_BRIDGE_ERROR_LOCK_POSITION_AMBIGUOUS;
                break;

            case 531:
                lockStatus = Lock.LockStatus.FAILED_BRIDGE_ERROR_LOCK_JAMMED;
                break;

            case 532:
            case 533:
            case 534:
            case 540:
            case 541:
                lockStatus = Lock.LockStatus.FAILED_BRIDGE_ERROR_LOCK_FAILURE;
                break;

            case 550:
                lockStatus = Lock.LockStatus.FAILED_BRIDGE_ERROR_LOCK_LOW_BATTERY;
                break;

            case 551:
                lockStatus = Lock.LockStatus.FAILED_BRIDGE_ERROR_LOCK_OVERHEATED;
                break;

            case 560:
                lockStatus = Lock.LockStatus.FAILED_BRIDGE_ERROR_LOCK_DISCONNECTED;
                break;

            case 562:
            case 563:
            case 564:
            case 565:
                lockStatus = Lock.LockStatus.FAILED_BRIDGE_ERROR_LOCK_COMMUNICATION_FAILURE;
                break;

            // Any other code, including success codes, leaves the status null.
            default:
                lockStatus = null;
                break;
        }
    }

    /**
     * Checks if {@code httpCode} is action error.
     */
    public static boolean isRemoteBridgeException(int httpCode) {
        return httpCode == 408 ||
                httpCode == 500 ||
                httpCode == 560 ||
                httpCode == 422 ||
                httpCode == 423 ||
                httpCode == 540 ||
                httpCode == 541 ||
                httpCode == 550 ||
                httpCode == 551 ||
                httpCode == 530 ||
                httpCode == 531 ||
                httpCode == 532 ||
                httpCode == 533 ||
                httpCode == 534 ||
                httpCode == 562 ||
                httpCode == 563 ||
                httpCode == 564 ||
                httpCode == 565;
    }

    public Lock.LockStatus getLockStatus() {
        return lockStatus;
    }

    @Override
    public String toString() {
        String description = "";
        if (lockStatus != null) {
            description = lockStatus.toString().replace('_', ' ');
        }

        // With code 531 and a status whose toString is its constant name, this gives Error531:
        // FAILED BRIDGE ERROR LOCK JAMMED. An unmapped code gives Error, the code, a colon and
        // nothing after it.
        return "Error" + code() + ": " + description;
    }
}
