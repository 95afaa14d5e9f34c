package com.bradalia.ble2.exceptions;

/**
 * The backend server failed during an online handshake.
 */
public class BackendServerException extends Exception {
    public BackendServerException(String message) {
        super(message);
    }
}
