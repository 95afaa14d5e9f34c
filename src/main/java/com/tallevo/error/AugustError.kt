/*
 * Defines the SDK's error types: a sealed base carrying an integer code, an operation exception
 * that maps that code to a catalogued ErrorCode, and an unexpected-SDK exception that keeps the
 * raw code. An integer given to the operation exception is resolved first as an internal code and
 * then as an HTTP status. It ends at UnknownErrorCode when neither matches. Each ErrorCode carries
 * ErrorProperties built from shared source arrays. fromApiResponse turns a failed Retrofit
 * response into an operation exception, and a Log extension writes any of these errors with its
 * stack trace.
 */
package com.tallevo.error

import androidx.collection.SparseArrayCompat
import com.tallevo.Log
import java.util.Arrays
import org.json.JSONObject
import retrofit2.HttpException
import retrofit2.Response

/**
 * The code passed in is kept unchanged as code, and the message and cause go straight to
 * RuntimeException. The sealed modifier lets when-expressions over AugustError be exhaustive.
 */
sealed class AugustError private constructor(val code: Int, msg: String?, cause: Throwable?) : RuntimeException(msg, cause) {

    /**
     * The primary constructor is private, so errorCode is derived from the integer by the
     * secondary constructor rather than supplied separately. code keeps the raw integer even when
     * errorCode falls back to UnknownErrorCode.
     */
    class AugustOperationException private constructor(intErrorCode: Int,
                                                       val errorCode: ErrorCode,
                                                       msg: String?,
                                                       cause: Throwable?) : AugustError(intErrorCode,
                                                                                        msg,
                                                                                        cause) {

        /**
         * Resolution here always uses the default pick-first strategy. This constructor offers no
         * way to pass another conflict-resolution function.
         */
        constructor(intErrorCode: Int, msg: String, cause: Throwable?)
                : this(intErrorCode, ErrorCode.resolveErrorCode(intErrorCode), msg, cause)

        /**
         * Prints the raw code, the message and the resolved ErrorCode, whose own toString includes
         * its full properties.
         */
        override fun toString(): String {
            return "AugustOperationException[code=$code, msg=$message, error=$errorCode]"
        }

        /**
         * Components an error may originate from. Each ErrorCode lists its possible ones in its
         * properties.
         */
        enum class ErrorSource {
            RBS,
            ACS,
            BRIDGE,
            LOCK
        }

        /**
         * Each key is used by exactly one ErrorCode entry, including ERRNO_OTHER_UNKNOWN_FAILURE
         * for the fallback. Lookup in this file goes by the numeric codes, not by these keys.
         */
        enum class ErrorKey {
            ERRNO_NOT_AUTHORIZED, // "not authorized to do this operation"
            ERRNO_TIMEOUT, // "RBS specific timeout"
            ERRNO_LOCK_DATA_TIMEOUT,
            ERRNO_LOCK_COMMAND_TIMEOUT,

            ERRNO_BRIDGE_OFFLINE, // "Bridge is offline"
            ERRNO_BRIDGE_INUSE, // "Bridge is currently busy executing a request or sending logs"

            ERRNO_LOCK_IS_BUSY, // "Lock is busy"

            ERRNO_OPERATION_CACHE_TIMEOUT,
            ERRNO_OPERATION_CACHE_INVALID, // Operation cache is invalid.

            ERRNO_ERRNO_INTERNAL,

            ERRNO_LOCK_NOT_ADVERTISING,

            ERRNO_MECH_TIMEOUT,
            ERRNO_MECH_POSITION,
            ERRNO_MECH_MOTPOL, // MotorPolarity???
            ERRNO_MECH_TIMEOUT_CAL,
            ERRNO_MECH_BACKOFF,

            ERRNO_EMPTY_LOG,
            ERRNO_READING_LOG,

            ERRNO_VBAT_LOW,
            ERRNO_OVERTEMP,

            ERRNO_DISCONNECT,

            ERRNO_CRYPTO_M2LKEYEXCHANGEPAKET,
            ERRNO_INVALID_EVENT,
            ERRNO_PACKET,
            ERRNO_HANDSHAKE_FAILURE,

            ERRNO_NOT_IMPLEMENTED,

            ERRNO_OTHER_UNKNOWN_FAILURE

        }

        /**
         * The constructor is internal, so property sets are built only within this module. The
         * sources array is kept private and handed out only as a copy.
         */
        class ErrorProperties internal constructor(val errorKey: ErrorKey,
                                                   private val mPossibleErrorSources: Array<ErrorSource>,
                                                   val successKR: Boolean,
                                                   val description: String,
                                                   val userMessageAction: String) {

            /**
             * Returns a fresh copy on each access, so changing the returned array cannot alter the
             * source arrays that several ErrorCode entries share.
             */
            val possibleErrorSources: Array<ErrorSource>
                get() = Arrays.copyOf(mPossibleErrorSources, mPossibleErrorSources.size)

            /**
             * Arrays are compared by content with Arrays.equals, because == on arrays compares
             * references only.
             */
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (javaClass != other?.javaClass) return false

                other as ErrorProperties

                if (errorKey != other.errorKey) return false
                if (!Arrays.equals(mPossibleErrorSources, other.mPossibleErrorSources)) return false
                if (successKR != other.successKR) return false
                if (description != other.description) return false
                if (userMessageAction != other.userMessageAction) return false
                if (!Arrays.equals(possibleErrorSources, other.possibleErrorSources)) return false

                return true
            }

            /**
             * Combines the same fields that equals checks, using the usual multiplier of 31.
             * Arrays.hashCode makes content-equal arrays hash alike, which keeps hashCode
             * consistent with equals.
             */
            override fun hashCode(): Int {
                var result = errorKey.hashCode()
                result = 31 * result + Arrays.hashCode(mPossibleErrorSources)
                result = 31 * result + successKR.hashCode()
                result = 31 * result + description.hashCode()
                result = 31 * result + userMessageAction.hashCode()
                result = 31 * result + Arrays.hashCode(possibleErrorSources)
                return result
            }

            /**
             * Arrays.toString is needed because an array's default toString prints only its type
             * and identity hash.
             */
            override fun toString(): String {
                return "ErrorProperties[errorKey=${errorKey.name}, successKR=${successKR}, description=${description}, userMessageAction=${userMessageAction}, sources=${Arrays.toString(
                    mPossibleErrorSources)}]"
            }
        }

        /**
         * Links an internal code and an HTTP status to their properties. Internal codes are unique
         * among the entries, but HTTP statuses are not: Timeout, LockDataTimeout and
         * LockCommandTimeout all use 408, hence the conflict-resolution function. Apart from -1 on
         * UnknownErrorCode, no internal code equals any HTTP status, so trying a number as
         * internal first does not capture an HTTP status. properties is internal, so callers
         * outside the module see only the two codes.
         */
        enum class ErrorCode(val internalCode: Int,
                             val httpCode: Int,
                             internal val properties: ErrorProperties) {

            NotAuthorized(103,
                          403,
                          ErrorProperties(ErrorKey.ERRNO_NOT_AUTHORIZED,
                                          rbsSources,
                                          false,
                                          "This should never happen for our apps.",
                                          "User refresh the app")),

            /**
             * First of the three entries that share HTTP 408 with LockDataTimeout and
             * LockCommandTimeout.
             */
            Timeout(100,
                    408,
                    ErrorProperties(ErrorKey.ERRNO_TIMEOUT,
                                    rbsSources,
                                    true,
                                    "This internal error is deprecated",
                                    "")),

            LockDataTimeout(101,
                            408,
                            ErrorProperties(ErrorKey.ERRNO_LOCK_DATA_TIMEOUT,
                                            rbsSources,
                                            true,
                                            "We sent a packet to the bridge but didn't hear a response, either the bridge cannot talk to the lock, or it's offline but we for less than 5 minutes so we don't know about it.",
                                            "Verify that the bridge is online, wait a few minutes and retry.")),

            LockCommandTimeout(102,
                               408,
                               ErrorProperties(ErrorKey.ERRNO_LOCK_COMMAND_TIMEOUT,
                                               rbsSources,
                                               true,
                                               "We sent a command which has multiple request to the bridge, the whole command took too long.",
                                               "Verify that the bridge is online, wait a few minutes and retry.")),

            BridgeOffline(98,
                          422,
                          ErrorProperties(ErrorKey.ERRNO_BRIDGE_OFFLINE,
                                          rbsSources,
                                          false,
                                          "The bridge is offline",
                                          "If the user is not home, the only can retry later. " + "Track for any offline / online notifications. " + "Otherwise check the lights on the bridge.")),


            BridgeInUse(97,
                        423,
                        ErrorProperties(ErrorKey.ERRNO_BRIDGE_INUSE,
                                        rbsSources,
                                        true,
                                        "The bridge is in use",
                                        "Wait a few minutes and try again. " + "The bridge might be retrieving logs or processing another request.")),

            LockIsBusy(105,
                       460,
                       ErrorProperties(ErrorKey.ERRNO_LOCK_IS_BUSY,
                                       rbsBridgeSources,
                                       false,
                                       "The bridge reported the the lock was busy, it didn't report it was idle.",
                                       "Wait a few minutes and try again. The bridge reported to RBS that the lock was busy, and didn't report that it was idle after that.")),

            /**
             * These two entries come only from ACS and carry empty description and action strings,
             * which toString prints as empty.
             */
            OperationCacheTimeout(106, 461, ErrorProperties(ErrorKey.ERRNO_OPERATION_CACHE_TIMEOUT, acsSources, false, "", "")),
            OperationCacheInvalid(107, 462, ErrorProperties(ErrorKey.ERRNO_OPERATION_CACHE_INVALID, acsSources, false, "", "")),

            InternalFailure(99,
                            500,
                            ErrorProperties(ErrorKey.ERRNO_ERRNO_INTERNAL,
                                            rbsSources,
                                            true,
                                            "Some internal error to investigate",
                                            "If this doesn't recover, contact CS.")),

            LockNotAdvertising(104,
                               503,
                               ErrorProperties(ErrorKey.ERRNO_LOCK_NOT_ADVERTISING,
                                               rbsBridgeSources,
                                               false,
                                               "The bridge report that the lock was not advertising, this currently doesn't percolate up.",
                                               "This error shouldn't go to the user currently. But if we start tracking this, the user would have to check his lock.")),

            MechTimeout(30,
                        530,
                        ErrorProperties(ErrorKey.ERRNO_MECH_TIMEOUT,
                                        lockSources,
                                        false,
                                        "Mechanical error",
                                        "Check the lock physical setup, it could be jammed?")),

            MechPosition(31,
                         531,
                         ErrorProperties(ErrorKey.ERRNO_MECH_POSITION,
                                         lockSources,
                                         false,
                                         "Mechanical error",
                                         "Check the lock physical setup, it might need to be calibrated?")),

            MechMotor(32,
                      532,
                      ErrorProperties(ErrorKey.ERRNO_MECH_MOTPOL,
                                      lockSources,
                                      false,
                                      "Mechanical error.  An old error from Helios and Jupiter firmware.  MOTPOL might stand for motor polarity.",
                                      "Contact CS")),

            MechTimeoutCalibration(33,
                                   533,
                                   ErrorProperties(ErrorKey.ERRNO_MECH_TIMEOUT_CAL,
                                                   lockSources,
                                                   false,
                                                   "Mechanical error",
                                                   "I'm not sure it looks like this is an error returned during the calibration.")),

            MechBackoff(34,
                        534,
                        ErrorProperties(ErrorKey.ERRNO_MECH_BACKOFF,
                                        lockSources,
                                        false,
                                        "Mechanical error: The clutch motor is stuck in engaged.  User won’t be able to manually turn the thumb turn.",
                                        "If low batteries was the cause, replace batteries.  If there was a lock jam, open the door and do a BLE operation.")),


            EmptyLog(40,
                     540,
                     ErrorProperties(ErrorKey.ERRNO_EMPTY_LOG,
                                     lockSources,
                                     true,
                                     "Should never be reported upstream",
                                     "This should never be returned to the user")),

            ReadingLog(41,
                       541,
                       ErrorProperties(ErrorKey.ERRNO_READING_LOG,
                                       lockSources,
                                       true,
                                       "Should never be reported upstream",
                                       "This should never be returned to the user")),

            BatteryLow(50,
                       550,
                       ErrorProperties(ErrorKey.ERRNO_VBAT_LOW,
                                       lockSources,
                                       false,
                                       "Low battery reported during the operation",
                                       "The user should replace the lock batteries")),

            OverTemperature(51,
                            551,
                            ErrorProperties(ErrorKey.ERRNO_OVERTEMP,
                                            lockSources,
                                            false,
                                            "High temperature reported during the operation",
                                            "Your house is on fire.")),

            Disconnect(60,
                       560,
                       ErrorProperties(ErrorKey.ERRNO_DISCONNECT,
                                       rbsBridgeSources,
                                       true,
                                       "The bridge disconnected from the lock",
                                       "Lock / Bridge / RBS communication error, try again later")),

            CryptoM2lKeyExchangePacket(61,
                                       561,
                                       ErrorProperties(ErrorKey.ERRNO_CRYPTO_M2LKEYEXCHANGEPAKET,
                                                       rbsBridgeSources,
                                                       true,
                                                       "Failure to create crypto magic",
                                                       "Lock / Bridge / RBS communication error, try again later")),

            InvalidEvent(62,
                         562,
                         ErrorProperties(ErrorKey.ERRNO_INVALID_EVENT,
                                         rbsBridgeSources,
                                         true,
                                         "We received an event we were not expecting. This shouldn't prevent correct function.",
                                         "Lock / Bridge / RBS communication error, try again later")),

            MalformedPacket(63,
                            563,
                            ErrorProperties(ErrorKey.ERRNO_PACKET,
                                            rbsBridgeSources,
                                            true,
                                            "We failed to decrypt the packet.",
                                            "Lock / Bridge / RBS communication error, try again later")),

            HandshakeFailure(64,
                             564,
                             ErrorProperties(ErrorKey.ERRNO_HANDSHAKE_FAILURE,
                                             rbsBridgeSources,
                                             true,
                                             "Failure during crypto process",
                                             "Lock / Bridge / RBS communication error, try again later")),

            NotImplemented(65,
                           565,
                           ErrorProperties(ErrorKey.ERRNO_NOT_IMPLEMENTED,
                                           rbsBridgeSources,
                                           false,
                                           "The operation is not implemented, this should never happen.", "O hacker! Don't do this.")),

            /**
             * Fallback returned whenever resolution finds nothing. Its -1 codes match no other
             * entry, and it lists every ErrorSource value.
             */
            UnknownErrorCode(-1, -1, ErrorProperties(ErrorKey.ERRNO_OTHER_UNKNOWN_FAILURE, ErrorSource.values(), false, "Unknown error code", "Contact CS"))
            ;

            companion object {

                /**
                 * Built by InternalCodeMapBuilder on first access, so the table is not assembled
                 * until a code is first resolved. The default lazy mode synchronizes that first
                 * build across threads.
                 */
                private val mInternalCodeMap: SparseArrayCompat<ErrorCode> by lazy(InternalCodeMapBuilder)

                /**
                 * Holds a list per HTTP status because one status can belong to several entries,
                 * as 408 does.
                 */
                private val mHttpCodeMap: SparseArrayCompat<List<ErrorCode>> by lazy(HttpCodeMapBuilder)

                /**
                 * Default strategy, used by both resolvers when no other function is passed.
                 */
                private val PICK_THE_FIRST_CONFLICT_RESOLUTION: (Int, List<ErrorCode>) -> ErrorCode = PickFirstConflictResolution

                /**
                 * Tries the number as an internal code first and falls back to the HTTP lookup
                 * only on UnknownErrorCode. For example, 423 matches no entry's internal code, so
                 * it goes to the HTTP table, where BridgeInUse is the entry declared with that
                 * status.
                 */
                internal fun resolveErrorCode(intCode: Int,
                                              conflictResolution: (Int, List<ErrorCode>) -> ErrorCode = PICK_THE_FIRST_CONFLICT_RESOLUTION): ErrorCode {
                    val code = resolveInternalErrorCode(intCode)
                    return if (code == UnknownErrorCode) resolveHttpErrorCode(intCode, conflictResolution) else code
                }

                /**
                 * A missing key and an empty list both yield UnknownErrorCode, and a single entry
                 * is returned as is. Two or more entries are passed with the status to the
                 * resolution function, whose choice is returned unchanged.
                 */
                internal fun resolveHttpErrorCode(httpErrorCode: Int,
                                                  resolutionConflict: (Int, List<ErrorCode>) -> ErrorCode = PICK_THE_FIRST_CONFLICT_RESOLUTION): ErrorCode {
                    return mHttpCodeMap[httpErrorCode]?.let { list: List<ErrorCode> ->
                        when (list.size) {
                            0 -> UnknownErrorCode
                            1 -> list[0]
                            else -> resolutionConflict(httpErrorCode, list)
                        }
                    } ?: UnknownErrorCode
                }

                /**
                 * SparseArrayCompat returns null for an absent key. That null is mapped to
                 * UnknownErrorCode, so this method never returns null.
                 */
                internal fun resolveInternalErrorCode(internalErrorCode: Int): ErrorCode {
                    val errorCode = mInternalCodeMap[internalErrorCode]
                    return if (errorCode != null) errorCode else UnknownErrorCode
                }
            }

            /**
             * Unlike the default enum toString, this includes both codes and the properties, not
             * only the name.
             */
            override public fun toString(): String {
                return "$name[internalCode=$internalCode, httpCode=$httpCode, properties=$properties]"
            }
        }

        /**
         * Source arrays shared by many ErrorCode entries. ErrorProperties hands out only copies,
         * so no caller can change one entry's sources through another.
         */
        companion object {

            private val rbsSources: Array<ErrorSource> = arrayOf(ErrorSource.RBS)
            private val rbsBridgeSources: Array<ErrorSource> = arrayOf(ErrorSource.RBS, ErrorSource.BRIDGE)
            private val acsSources: Array<ErrorSource> = arrayOf(ErrorSource.ACS)
            private val lockSources: Array<ErrorSource> = arrayOf(ErrorSource.LOCK)
        }
    }

    /**
     * Keeps the given code as is without resolving it to an ErrorCode. The cause defaults to null.
     */
    class AugustUnexpectedSdkOperationException(code: Int, msg: String, cause: Throwable? = null)
        : AugustError(code, msg, cause)


    companion object {

        /**
         * @param response The response we received from the API that represents an error.
         * @param message The message of the error; when null, the error body of the response is read instead.
         * @return The AugustOperationException representing the error code.
         *
         * @throws NullPointerException If a null response is passed in.
         * @throws IllegalArgumentException If the response is successful.
         */
        fun fromApiResponse(response: Response<*>, message: String? = null): AugustOperationException {
            // isSuccessful is true for 2xx statuses. Such a response has no error to describe, so
            // it is rejected.
            if (response.isSuccessful) {
                throw IllegalArgumentException("The response is not an error response: [$response]")
            }

            // The HTTP status becomes the code and goes through resolveErrorCode. When neither a
            // message nor a body is available, an empty string is used. Reading the body with
            // string() consumes it, so it cannot be read again afterwards. HttpException wraps the
            // same response as the cause.
            return AugustOperationException(response.code(),
                                            message ?: response.errorBody()?.string() ?: "",
                                            HttpException(response))
        }

        /**
         * @return This is not implemented yet.
         */
        fun fromDeviceErrorResponse(json: JSONObject): AugustOperationException {
            throw NotImplementedError()
        }

    }


}

/**
 * Logs the error's toString and passes the error itself as the throwable, so its stack trace and
 * cause chain are printed. Nothing is written unless LOG is true.
 */
internal fun Log.e(tag: String, error: AugustError) {
    if (LOG) {
        android.util.Log.e(tag, error.toString(), error)
    }
}
