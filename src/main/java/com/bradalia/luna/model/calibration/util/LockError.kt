/*
 * Typed lock failures under one sealed base, so a when over LockError can be exhaustive.
 */
package com.bradalia.luna.model.calibration.util

sealed class LockError : Exception() {
    class InvalidCalibrationAngleException : LockError()
    class MagReadException : LockError()
    class MagBadDataException : LockError()
    class LowBatteryException : LockError()
    class WrongMotorPositionException : LockError()
    class UnlatchAngleException : LockError()
    /**
     * A singleton, so every throw shares one instance.
     */
    object InvalidExtentsException : LockError()
}
