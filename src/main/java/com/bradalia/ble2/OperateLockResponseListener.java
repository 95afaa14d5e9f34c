/*
 * Tracks a single lock, unlock or secure command through to its final result, both as an agent
 * listener for pushed lock states and as the response callback. It first waits for the action
 * response. COMM_SUCCESS finishes at once, while an error or a timeout goes to resolveResult,
 * which either judges a lock state that has already arrived or sends a lock-state query and waits
 * for that reply. onResponse routes each reply by the current state. finish moves to Finished,
 * unregisters from the agent and reports to the callback at most once.
 */
package com.bradalia.ble2;

import com.bradalia.ble2.exceptions.BluetoothException;
import com.bradalia.ble2.exceptions.BluetoothTimeoutException;
import com.bradalia.ble2.proto.DoorState;
import com.bradalia.ble2.proto.LockState;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OperateLockResponseListener implements AugustBluetoothAgent.Listener, AugustBluetoothConnection.ResponseCallback
{
    public static final Logger LOGGER = LoggerFactory.getLogger(OperateLockResponseListener.class);

    /**
     * Moves forward only: action response, then optionally the lock-state reply, then Finished.
     */
    public enum ResponseState
    {
        WaitingForLockActionResponse,
        WaitingForLockStateResponse,
        Finished,
    }

    /**
     * Set to WaitingForLockActionResponse by the constructor, to WaitingForLockStateResponse only
     * by resolveResult, and to Finished only by finish.
     */
    public ResponseState state;

    public AugustBluetoothAgent bluetoothAgent;

    public LockAction lockAction;

    /**
     * Latest lock state pushed by the agent while waiting, or null if none has arrived. Its
     * presence lets resolveResult skip the explicit query.
     */
    public LockState lockState;

    public LockActionResult.ResultCallback resultCallback;

    /**
     * Set only on the query path, so the original error string survives into the final failure.
     */
    public LockActionResult pendingResult;

    /**
     * Registers with the agent at once, so lock-state events that arrive before the command's
     * response are captured. A null resultCallback is accepted and simply suppresses the report.
     */
    public OperateLockResponseListener(AugustBluetoothAgent agent, LockAction lockAction, LockActionResult.ResultCallback resultCallback)
    {
        if ( agent == null )
        {
            throw new IllegalArgumentException("bluetoothAgent cannot be null in constructor for OperateLockResponseListener");
        }

        if ( lockAction == null )
        {
            throw new IllegalArgumentException("lockAction cannot be null in constructor for OperateLockResponseListener");
        }

        this.state = ResponseState.WaitingForLockActionResponse;

        bluetoothAgent = agent;
        bluetoothAgent.addListener(this);

        this.lockAction = lockAction;
        this.resultCallback = resultCallback;
    }

    /**
     * Maps each action to its target state; for example, UNLOCK succeeds only on
     * LockState.Unlocked. Any other action is logged and counts as not successful.
     */
    public final boolean isSuccessfulState(LockState state)
    {
        switch ( this.lockAction)
        {
            case SECURE:
                return state.equals(LockState.Secure);

            case LOCK:
                return state.equals(LockState.Locked);

            case UNLOCK:
                return state.equals(LockState.Unlocked);

            default:
                LOGGER.error("Unrecognized lockAction {} inside isLockStatusSucceess", lockAction);
            break;
        }

        return false;
    }

    /**
     * Called only after a non-success outcome. With a pushed state, the target state yields
     * SUCCESS_NEEDS_CALIBRATION and any other state yields FAILED, both keeping the original error
     * string. Without one, the lock is queried using this object as the callback.
     */
    public final void resolveResult(LockActionResult pendingResult)
    {
        // Our goal is to determine if the lockState was actually successfully set, even if we received
        // a bad response from the lock.
        //
        if ( lockState != null )
        {
            if ( isSuccessfulState(lockState))
            {
                LOGGER.warn("Lock state {} means that the lock action {} was successful. But the firmware is acting weird and may need calibration.", lockState, lockAction);

                // We have a lock state, and it is the one we want
                //
                finish(new LockActionResult("SUCCESS_NEEDS_CALIBRATION", pendingResult.errorString));
            }
            else
            {
                LOGGER.warn("Lock state {} means that the lock action {} failed.", lockState, lockAction);
                finish(new LockActionResult("FAILED", pendingResult.errorString));
            }
        }
        else
        {
            try
            {
                LOGGER.info("Even though we didn't get a response to command {}, it's still possible that the action {} was successful.  Now querying the state of the lock to see", lockAction);
                // Changed before sending, so the query's reply is routed to onLockStateResponse
                // and not back to onActionResponse.
                state = ResponseState.WaitingForLockStateResponse;
                this.pendingResult = pendingResult;
                this.bluetoothAgent.sendGetLockState(this);
            }
            catch ( BluetoothException reason )
            {
                LOGGER.error("Failed to send command Get Lock State", reason);
                // If the query cannot be sent, the action fails without any state being consulted.
                finish(new LockActionResult("FAILED", "NO_LOCK_STATUS_ERROR"));
            }

        }
    }


    /**
     * Handles the response to the lock state query that is sent when the operate command did not
     * clearly succeed.  It is possible that the operation was actually a success.
     */
    public final void onLockStateResponse(JSONObject json, BluetoothException reason)
    {
        // A null json means the query got no reply, and the reason is only logged. A parsed value
        // also replaces lockState.
        if ( json != null )
        {
            try
            {
                // Expects payload.value to hold a lock-state name; a missing key lands in the
                // catch below as NO_OPERATE_COMMAND_RESPONSE_ERROR.
                lockState = LockState.fromString(json.getJSONObject("payload").getString("value"));

                if ( isSuccessfulState(lockState))
                {
                    // We might have a success appear here.
                    //
                    LOGGER.warn("Lock state {} means that lock action {} was probably successful.", lockState, lockAction);
                    finish(new LockActionResult("SUCCESS_NEEDS_CALIBRATION", "NO_LOCK_STATUS_ERROR"));
                }
                else
                {
                    LOGGER.warn("The lock state is currently {}. This means that lock action {} failed.", lockState, lockAction);
                    // Falls back to UNKNOWN_ERROR only when no pending result was stored.
                    finish(new LockActionResult("FAILED", (this.pendingResult != null) ? this.pendingResult.errorString : "UNKNOWN_ERROR"));
                }
            }
            catch ( Exception reason2 )
            {
                LOGGER.error("Failed to process response to getLockState", reason2);
                finish(new LockActionResult("FAILED", "NO_OPERATE_COMMAND_RESPONSE_ERROR"));
            }
        }
        else
        {
            LOGGER.error("No response to getLockState", reason);
            finish(new LockActionResult("FAILED", "NO_LOCK_STATUS_ERROR"));
        }
    }

    /**
     * Handles the response to the operate command.
     */
    public final void onActionResponse(JSONObject response, BluetoothException reason)
    {
        // Only a payload.error equal to COMM_SUCCESS counts as success; any other error text goes
        // to resolveResult. A reply that cannot be parsed fails without a state check. When
        // response is null, reason must be non-null, because its class is logged.
        if ( response != null )
        {
            try
            {
                JSONObject payload = response.getJSONObject("payload");
                String error = payload.getString("error");

                if (error.equals("COMM_SUCCESS"))
                {
                    LOGGER.info("The lock operation {} was successful.", lockAction);
                    finish(new LockActionResult("SUCCESS_NO_ISSUES", ""));
                }
                else
                {
                    LOGGER.warn("A failure of type {} occurred while operating the lock. This often means that something impeded the lock from moving to the desired position", error);

                    // Check the lock state to see whether the action went through anyway.
                    //
                    resolveResult(new LockActionResult("FAILED", error));
                }
            }
            catch ( Exception reason2 )
            {
                LOGGER.error("Failed to parse response to command {}", lockAction, reason2);
                finish(new LockActionResult("FAILED", "NO_OPERATE_COMMAND_RESPONSE_ERROR"));
            }
        }
        else
        {
            LOGGER.warn("An exception {} means that the firmware failed to respond to the command {}", reason.getClass(), lockAction);

            // Something failed, and we didn't receive any response.  It's possible it's just a timeout though.
            //    If we got a timeout, then we should query the lock to see what state it's in.
            //

            BluetoothException failReason = reason;

            // Any other exception type fails at once with UNKNOWN_ERROR and no state query.
            if ( failReason instanceof BluetoothTimeoutException)
            {
                resolveResult(new LockActionResult("FAILED", "TIMEOUT"));
            }
            else
            {
                finish(new LockActionResult("FAILED", "UNKNOWN_ERROR"));
            }
        }
    }

    /**
     * The Finished check makes the first result final, so duplicate replies or late events cannot
     * report a second one. The listener is removed before the callback runs.
     */
    public final void finish(LockActionResult result)
    {
        if ( state.equals(ResponseState.Finished))
        {
            LOGGER.warn("Attempting to set result = {} after the lock action {} is already finished", result, lockAction);
        }
        else
        {
            LOGGER.info("Finishing action {} with result {}", lockAction, result);
            state = ResponseState.Finished;

            bluetoothAgent.removeListener(this);

            if ( resultCallback != null )
            {
                resultCallback.onLockActionResult(lockAction, result);
            }
        }
    }


    @Override
    public void onDisconnected(AugustBluetoothAgent agent)
    {
        // While a response is pending, the listener stays registered; only a finished listener
        // unregisters here.
        switch ( state )
        {
            case WaitingForLockActionResponse:
            case WaitingForLockStateResponse:
                // The outcome is still unknown, so the action is not failed here.
                //
                break;

            case Finished:
                bluetoothAgent.removeListener(this);
            break;


            default:
                LOGGER.error("Unrecognized OperateLockResponseListener.state {} inside onDisconnected", state);
        }
    }


    @Override
    public void onDoorAndLockStateChanged(DoorState doorState, LockState lockState)
    {
        // We remember the lock state, but we don't care about Door State here.
        //
        onDoorStateChanged(doorState);
        onLockStateChanged(lockState);
    }

    @Override
    public void onDoorStateChanged(DoorState doorState)
    {
        LOGGER.debug("received DoorState {} in OperateLockResponseListener - ignoring", doorState);
    }


    @Override
    public void onLockStateChanged(LockState lockState)
    {
        // Each event while waiting overwrites lockState, so the last one wins. For example, Locked
        // followed by Unlocked during an UNLOCK leaves Unlocked, which resolveResult would count
        // as success.
        switch ( state )
        {
            case WaitingForLockActionResponse:
            case WaitingForLockStateResponse:

                if ( this.lockState != null )
                {
                    LOGGER.warn("Got another lockState packet from the lock.  Previously, the lockState was {}, Now the lockState is {}", this.lockState, lockState);
                }

                // Stash it until the pending result gets resolved.
                this.lockState = lockState;
            break;


            // An event that arrives after finishing removes the listener again.
            case Finished:
                LOGGER.error("onLockStateChanged called while in lock state {}", state);
                bluetoothAgent.removeListener(this);
            break;

            default:
                LOGGER.error("Unrecognized OperateLockResponseListener.state {} inside onLockStateChanged", state);
            break;
        }
    }

    @Override
    public void onResponse(JSONObject jsonObject, BluetoothException reason)
    {
        // Every reply to the command or to its follow-up query arrives here, and the state decides
        // which handler reads it; replies after Finished are only logged.
        switch ( state )
        {
            case WaitingForLockActionResponse:
                onActionResponse(jsonObject, reason);
            break;


            case WaitingForLockStateResponse:
                onLockStateResponse(jsonObject, reason);
            break;


            case Finished:
                LOGGER.error("onResponse called while in lock state {}. This should never happen", state);
            break;


            default:
                LOGGER.error("Unrecognized OperateLockResponseListener.state {} inside onResponse", state);
        }
    }
}
