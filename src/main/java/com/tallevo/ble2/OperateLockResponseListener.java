/*
 * Tracks one lock or unlock command from its send to a final LockActionResult. It acts as an agent
 * listener, which records pushed lock states, and as a response callback for the command replies.
 * A small state machine routes each onResponse call. While waiting for the action reply, a clear
 * success finishes at once. A failure or timeout is checked against the known lock state, and if
 * that state is unknown the listener asks the lock for it and waits for a second reply. finish
 * reports at most one result, then unregisters from the agent.
 */
package com.tallevo.ble2;

import com.bradalia.ble2.exceptions.BluetoothException;
import com.tallevo.Logger;
import com.tallevo.LoggerFactory;
import com.tallevo.ble2.exceptions.BluetoothTimeoutException;
import com.tallevo.ble2.proto.DoorState;
import com.tallevo.ble2.proto.LockState;

import org.json.JSONObject;

public class OperateLockResponseListener implements AugustBluetoothAgent.Listener, AugustBluetoothConnection.ResponseCallback {
    public static final Logger logger = LoggerFactory.getLogger(OperateLockResponseListener.class);

    /**
     * WaitingForLockActionResponse is the initial state. WaitingForLockStateResponse is entered
     * only from evaluateActionResult, and Finished is entered only through finish.
     */
    public enum ResponseState {
        WaitingForLockActionResponse,
        WaitingForLockStateResponse,
        Finished,
    }

    public AugustBluetoothAgent agent;
    public LockAction lockAction;
    /**
     * Most recent lock state, whether pushed by the lock through onLockStateChanged or read back
     * by handleLockStateResponse. It lets a failed action be judged without another query.
     */
    public LockState lockState;
    public LockActionResult.ResultCallback resultCallback;
    public ResponseState state;
    /**
     * Holds the failed action result while the follow-up lock-state query runs, so its error
     * string can be reported if the lock turns out not to have moved.
     */
    public LockActionResult pendingResult;


    /**
     * The state is set first and the listener is registered with the agent right away, so
     * lock-state pushes are captured from the start. A null resultCallback is allowed, and then
     * the result is only logged.
     */
    public OperateLockResponseListener(AugustBluetoothAgent agent, LockAction lockAction, LockActionResult.ResultCallback resultCallback) {
        this.state = ResponseState.WaitingForLockActionResponse;
        if (agent == null) {
            throw new IllegalArgumentException("bluetoothAgent cannot be null in constructor for OperateLockResponseListener");
        }
        if (lockAction == null) {
            throw new IllegalArgumentException("lockAction cannot be null in constructor for OperateLockResponseListener");
        }
        this.agent = agent;
        agent.addListener(this);
        this.lockAction = lockAction;
        this.resultCallback = resultCallback;
    }

    /**
     * Only LOCK and UNLOCK have a target state. Any other action logs an error and counts as
     * unsuccessful.
     */
    public final boolean isLockStateSuccessful(LockState lockState) {
        switch (this.lockAction) {
            case LOCK:
                return lockState.equals(LockState.Locked);
            case UNLOCK:
                return lockState.equals(LockState.Unlocked);
            default:
                logger.error("Unrecognized lockAction {} inside isLockStatusSucceess", this.lockAction);
                return false;
        }
    }

    /**
     * For example, if UNLOCK fails with error "E" but the lock already pushed Unlocked, the result
     * is SUCCESS_NEEDS_CALIBRATION with "E". If it pushed Locked, the result is FAILED with "E".
     * If nothing was pushed, the lock is asked for its state.
     */
    public final void evaluateActionResult(LockActionResult actionResult) {
        if (this.lockState != null) {
            if (isLockStateSuccessful(this.lockState)) {
                logger.warn("Lock state {} means that the lock action {} was successful. But the firmware is acting weird and may need calibration.", this.lockState, lockAction);
                finish(new LockActionResult("SUCCESS_NEEDS_CALIBRATION", actionResult.errorString));
            } else {
                logger.warn("Lock state {} means that the lock action {} failed.", this.lockState, lockAction);
                finish(new LockActionResult("FAILED", actionResult.errorString));
            }
        } else {
            // we didn't hear from the lock about what state the lock is in, so we have to ask
            try {
                logger.info("Even though we didn't get a response to command {}, it's still possible that the action {} was successful.  Now querying the state of the lock to see", lockAction);
                // The state and pendingResult are set before sending, so that the reply, which
                // comes back through onResponse, is routed to handleLockStateResponse.
                state = ResponseState.WaitingForLockStateResponse;
                pendingResult = actionResult;
                agent.sendGetLockState(this);
            } catch (BluetoothException e) {
                logger.error("Failed to send command Get Lock State", e);
                // If the query cannot even be sent, the original action error is replaced by
                // NO_LOCK_STATUS_ERROR.
                finish(new LockActionResult("FAILED", "NO_LOCK_STATUS_ERROR"));
            }
        }
    }

    /**
     * Reads payload.value as a LockState and stores it. A matching state is reported as
     * SUCCESS_NEEDS_CALIBRATION, and any other state as FAILED with the earlier action's error, or
     * UNKNOWN_ERROR when there is none.
     */
    public final void handleLockStateResponse(JSONObject jsonResp, BluetoothException exception) {
        if (jsonResp != null) {
            try {
                String valString = jsonResp.getJSONObject("payload").getString("value");
                lockState = LockState.fromString(valString);
                if (isLockStateSuccessful(lockState)) {
                    logger.warn("Lock state {} means that lock action {} was probably successful.", lockState, lockAction);
                    finish(new LockActionResult("SUCCESS_NEEDS_CALIBRATION", "NO_LOCK_STATUS_ERROR"));
                } else {
                    logger.warn("The lock state is currently {}. This means that lock action {} failed.", lockState, lockAction);
                    finish(new LockActionResult("FAILED", pendingResult != null ? pendingResult.errorString : "UNKNOWN_ERROR"));
                }
            } catch (Exception e) {
                logger.error("Failed to process response to getLockState", e);
                finish(new LockActionResult("FAILED", "NO_OPERATE_COMMAND_RESPONSE_ERROR"));
            }
        } else {
            logger.error("No response to getLockState", exception);
            finish(new LockActionResult("FAILED", "NO_LOCK_STATUS_ERROR"));
        }
    }

    /**
     * COMM_SUCCESS in payload.error is the only immediate success. Any other code goes to
     * evaluateActionResult, and a reply that cannot be parsed fails at once.
     */
    public final void handleActionResponse(JSONObject jsonResp, BluetoothException error) {
        if (jsonResp != null) {
            try {
                String errorCode = jsonResp.getJSONObject("payload").getString("error");
                if (errorCode.equals("COMM_SUCCESS")) {
                    logger.info("The lock operation {} was successful.", lockAction);
                    finish(new LockActionResult("SUCCESS_NO_ISSUES", ""));
                } else {
                    logger.warn("A failure of type {} occurred while operating the lock. This often means that something impeded the lock from moving to the desired position", errorCode);
                    evaluateActionResult(new LockActionResult("FAILED", errorCode));
                }
            } catch (Exception e) {
                logger.error("Failed to parse response to command {}", this.lockAction, e);
                finish(new LockActionResult("FAILED", "NO_OPERATE_COMMAND_RESPONSE_ERROR"));
            }
        } else {
            logger.warn("An exception {} means that the firmware failed to respond to the command {}", error.getClass(), lockAction);
            // A timeout does not prove the lock stayed put, so it is checked like an error code.
            // Other Bluetooth errors fail without checking the state.
            if (error instanceof BluetoothTimeoutException) {
                evaluateActionResult(new LockActionResult("FAILED", "TIMEOUT"));
            } else {
                finish(new LockActionResult("FAILED", "UNKNOWN_ERROR"));
            }
        }
    }

    /**
     * Idempotent: a second call logs a warning and is otherwise ignored, so the callback fires at
     * most once per listener.
     */
    public final void finish(LockActionResult result) {
        if (state.equals(ResponseState.Finished)) {
            logger.warn("Attempting to set result = {} after the lock action {} is already finished", result, lockAction);
        } else {
            logger.info("Finishing action {} with result {}", lockAction, result);
            state = ResponseState.Finished;
            agent.removeListener(this);
            if (resultCallback != null) {
                resultCallback.onLockActionResult(lockAction, result);
            }
        }
    }

    @Override
    public void onDisconnected(AugustBluetoothAgent agent) {
        // Listeners still waiting stay registered with the agent. A listener that has finished
        // removes itself here if it is still attached.
        switch (this.state) {
            case WaitingForLockActionResponse:
            case WaitingForLockStateResponse:
                // we got disconnected while waiting for a response to our command
                break;
            case Finished:
                this.agent.removeListener(this);
                break;
            default:
                logger.error("Unrecognized OperateLockResponseListener.state {} inside onDisconnected", this.state);
        }
    }

    @Override
    public void onDoorAndLockStateChanged(DoorState doorState, LockState lockState) {
        onDoorStateChanged(doorState);
        onLockStateChanged(lockState);
    }

    @Override
    public void onDoorStateChanged(DoorState state) {
        // The door state does not decide the outcome of the lock action, so it is only logged
        logger.debug("received DoorState {} in OperateLockResponseListener - ignoring", state);
    }

    /**
     * Only the latest pushed state is kept. A state arriving after the listener has finished is
     * not recorded, and it triggers removal from the agent.
     */
    @Override
    public void onLockStateChanged(LockState lockState) {
        switch (this.state) {
            case WaitingForLockActionResponse:
            case WaitingForLockStateResponse:
                if (this.lockState != null) {
                    logger.warn("Got another lockState packet from the lock.  Previously, the lockState was {}, Now the lockState is {}", this.lockState, lockState);
                }
                this.lockState = lockState;
                break;
            case Finished:
                logger.error("onLockStateChanged called while in lock state {}", this.state);
                agent.removeListener(this);
                break;
            default:
                logger.error("Unrecognized OperateLockResponseListener.state {} inside onLockStateChanged", this.state);
        }
    }

    /**
     * Replies are routed by the current state, so the same callback instance serves both the
     * action command and the follow-up lock-state query.
     */
    @Override
    public void onResponse(JSONObject jsonResp, BluetoothException error) {
        switch (this.state) {
            case WaitingForLockActionResponse:
                handleActionResponse(jsonResp, error);
                break;
            case WaitingForLockStateResponse:
                handleLockStateResponse(jsonResp, error);
                break;
            case Finished:
                logger.error("onResponse called while in lock state {}. This should never happen", this.state);
                break;
            default:
                logger.error("Unrecognized OperateLockResponseListener.state {} inside onResponse", this.state);
        }
    }
}
