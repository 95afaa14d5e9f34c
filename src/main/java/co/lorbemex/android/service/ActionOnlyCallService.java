/*
 * Watches the phone's call state while the user dials the action-only number, and reacts to agent
 * requests and upload actions sent as in-app broadcasts. onCreate registers CallStateListener with
 * the TelephonyManager and ActionReceiver with LocalBroadcastManager, then loads the action-only
 * and ongoing numbers from the repository. Both listeners hand off to static helpers that call
 * back into this service. When the tracked call goes off hook and later leaves that state, the
 * weakly held ActionOnlyEvents screen is notified and the service stops itself. onDestroy clears
 * the stored call data, asks the server to end the call and unregisters both listeners.
 */
package co.lorbemex.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import co.lorbemex.android.app.call.actiononly.ActionOnlyEvents;
import co.lorbemex.android.app.call.inappivr.incall.UjetInAppIvrActivity;
import co.lorbemex.android.app.call.incall.InCallActivity;
import co.lorbemex.android.app.chat.ChatActivity;
import co.lorbemex.android.common.EmptyApiCallback;
import co.lorbemex.android.common.util.AppUtils;
import co.lorbemex.android.data.enums.MediaRequestType;
import co.lorbemex.android.data.enums.TransferType;
import co.lorbemex.android.data.model.Attachment;
import co.lorbemex.android.data.model.Interaction;
import co.lorbemex.android.internal.UjetInternal;
import co.lorbemex.android.libs.log.LogFacade;

import java.lang.ref.WeakReference;

public class ActionOnlyCallService extends UjetCommunicationService {
    /**
     * Call number currently in use.
     */
    private String ongoingNumber;

    /**
     * Phone number of Action Only.
     */
    private String actionOnlyNumber;

    /**
     * Last call state seen. It starts at -1, which matches no TelephonyManager state, so the first
     * callback is never dropped as unchanged.
     */
    private int callState = -1;
    private ActionReceiver actionReceiver;
    private CallStateListener phoneStateListener;
    /**
     * Held weakly so the service does not keep a closed screen alive; every reader calls get() and
     * checks the result for null before using it.
     */
    private WeakReference<ActionOnlyEvents> actionOnlyActivity;

    /**
     * Forwards each telephony callback to handleCallState, bound to the enclosing service
     * instance.
     */
    public final class CallStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            handleCallState(ActionOnlyCallService.this, state, incomingNumber);
        }
    }

    /**
     * Reports a failed call to the screen if one is still attached, then stops the service. Used
     * when the call goes to a number other than the action-only one, or when onCreate finds no
     * call in the repository.
     */
    private void cancelTimer() {
        ActionOnlyEvents activity = null;

        if (actionOnlyActivity != null) {
            activity = actionOnlyActivity.get();
        }

        if (activity != null) {
            activity.onCallFailed();
        }

        LogFacade.debug("Canceled action only call");
        stopSelf();
    }

    /**
     * Synchronized on the service, so concurrent callers run one at a time and callState is read
     * and written consistently.
     */
    private synchronized void updateCallState(int state, String incomingNumber) {
        // In case the state is not changed
        if (callState == state) {
            return;
        }

        LogFacade.debug("Update call state %d with incoming number %s", state, incomingNumber);

        // Store the phone number
        if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
            // The listener may report OFFHOOK without a number. Then the number saved by an
            // earlier callback is reused; with none saved, the whole update is dropped and
            // callState stays as it was.
            if (incomingNumber == null) {
                // Try to get stored number
                incomingNumber = repository.getOngoingCallNumber();
                if (incomingNumber == null) {
                    // Ignore the state since it's unexpected
                    return;
                }
            }

            ongoingNumber = incomingNumber;
            // Persisting the number lets a recreated service read it back in onCreate.
            repository.setOngoingCallNumber(ongoingNumber);
            LogFacade.debug("Ongoing call number is %s", ongoingNumber);
        }

        // oldState keeps the previous value so both checks below compare against it. For example,
        // IDLE (0) to OFFHOOK (2) counts as a start, and OFFHOOK (2) to IDLE (0) counts as an end.
        int oldState = callState;
        callState = state;

        // Call has ended
        if (oldState == TelephonyManager.CALL_STATE_OFFHOOK) {
            // Any move away from OFFHOOK ends the flow, whether the new state is IDLE or RINGING:
            // the screen gets onCallEnded and the service stops.
            ActionOnlyEvents activity = null;

            if (actionOnlyActivity != null) {
                activity = actionOnlyActivity.get();
            }

            if (activity != null) {
                activity.onCallEnded();
            }

            LogFacade.debug("Ended action only call");
            stopSelf();
        }

        // Call has started
        if (oldState != TelephonyManager.CALL_STATE_OFFHOOK && state == TelephonyManager.CALL_STATE_OFFHOOK) {
            // The call was placed to the action only number
            if (PhoneNumberUtils.compare(ongoingNumber, actionOnlyNumber)) {
                // Launch UJET unless it is already shown
                if (!canStartUjetActivity()) {
                    // Reached on the first OFFHOOK whose number matches the action-only number.
                    // PhoneNumberUtils.compare matches loosely, so formatting such as dashes or
                    // spaces does not cause a mismatch.
                    UjetInternal.startUjetActivity();
                }

                if (actionOnlyActivity != null) {
                    actionOnlyActivity.get();
                }
            } else {
                // Call placed to another number
                cancelTimer();
            }
        }
    }

    /**
     * Checks if the app is in foreground and the given activities are running
     *
     * @see AppUtils#isAppInForeground(Context)
     * @see AppUtils#isActivityRunning(Context, Class[])
     */
    private boolean canStartUjetActivity() {
        // Both checks must pass. Being in the foreground on some other screen still returns false.
        return AppUtils.isAppInForeground(getApplicationContext()) &&
                AppUtils.isActivityRunning(getApplicationContext(), ChatActivity.class,
                        InCallActivity.class, UjetInAppIvrActivity.class);
    }

    /**
     * Dispatches local broadcasts by action string. The filter built in onCreate lists exactly
     * these five actions; any other action falls through with no effect.
     */
    public final class ActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (TransferType.AgentRequest.toString().equals(action)) {
                handleAgentRequest(ActionOnlyCallService.this, intent.getExtras());
            } else if ("co.lorbemex.android.action.upload_photo".equals(action)) {
                startMediaUpload(ActionOnlyCallService.this, Attachment.AttachmentType.Photo);
            } else if ("co.lorbemex.android.action.upload_video".equals(action)) {
                startMediaUpload(ActionOnlyCallService.this, Attachment.AttachmentType.Video);
            } else if ("co.lorbemex.android.action.upload_screenshot".equals(action)) {
                startMediaUpload(ActionOnlyCallService.this, Attachment.AttachmentType.Screenshot);
            } else if ("co.lorbemex.android.action.delay_return_to_ujet".equals(action)) {
                scheduleUjetLaunch();
            }
        }
    }

    /**
     * Handles call state update.
     *
     * @param service      current service instance
     * @param state        new call state
     * @param phoneNumber  phone number for off hook call
     */
    public static void handleCallState(ActionOnlyCallService service,
                                       int state,
                                       String phoneNumber) {
        service.updateCallState(state, phoneNumber);
    }

    /**
     * Handles different agent requests.
     *
     * @param service  current service instance
     * @param bundle   notification details
     */
    public static void handleAgentRequest(ActionOnlyCallService service, Bundle bundle) {
        // A missing or zero communicationId rejects the request before any state changes.
        int callId = bundle.getInt("communicationId", 0);

        if (callId == 0) {
            LogFacade.debug("Can't process notification for call [%d]", callId);
            return;
        }

        String requestTypeStr = bundle.getString("requestType");
        // fromValue returning null for an unrecognised string is treated as an unsupported type.
        MediaRequestType requestType = MediaRequestType.fromValue(requestTypeStr);

        if (requestType == null) {
            // Unsupported request type
            LogFacade.warn("Unsupported agent request type [%s]", requestTypeStr);
            return;
        }

        // Only one smart action is allowed at a time
        if (service.repository.getOngoingSmartActionType() != null) {
            // Skip, because other action is in progress
            LogFacade.debug("Skip %s because other smart action is in progress", requestType);
            return;
        }

        LogFacade.debug("Received smart action %s", requestType);

        // The action is marked ongoing before the screen is notified, so restoreOngoingAction and
        // any later setActionOnlyActivity call see it. A second request arriving meanwhile is
        // skipped by the check above.
        service.repository.setOngoingSmartAction(requestType, true);

        ActionOnlyEvents activity = null;

        if (service.actionOnlyActivity != null) {
            activity = service.actionOnlyActivity.get();
        }

        // Notify UI
        if (activity != null) {
            activity.restoreOngoingAction();
        }

        // Launch UJET unless it is already shown
        if (!service.canStartUjetActivity()) {
            UjetInternal.startUjetActivity();
        }
    }

    /**
     * Starts media upload.
     *
     * @param service  current service instance
     * @param type     media type
     */
    public static void startMediaUpload(ActionOnlyCallService service, Attachment.AttachmentType type) {
        // A fresh uploader is built for each request with a null outer callback, so results are
        // recorded only in the upload repository.
        MediaUploader uploader = new MediaUploader(service.apiClient, service.repository.getCall(),
                service.uploadRepository, null);
        uploader.uploadPendingMedia(type);
    }

    /**
     * Attaching a screen replays any ongoing smart action to it; passing null detaches the current
     * screen.
     */
    public final void setActionOnlyActivity(ActionOnlyEvents activity) {
        if (activity != null) {
            actionOnlyActivity = new WeakReference<>(activity);

            // If there's any ongoing action, restore UI state
            if (repository.getOngoingSmartActionType() != null) {
                activity.restoreOngoingAction();
            }
        } else {
            actionOnlyActivity = null;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        TelephonyManager telephonyManager = (TelephonyManager) getApplicationContext()
                .getSystemService(Context.TELEPHONY_SERVICE);

        // Register for call state listener
        if (telephonyManager != null) {
            phoneStateListener = new CallStateListener();
            // Without a TelephonyManager, no call-state callbacks arrive and the service reacts
            // only to broadcasts.
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(TransferType.AgentRequest.toString());
        filter.addAction("co.lorbemex.android.action.upload_video");
        filter.addAction("co.lorbemex.android.action.upload_photo");
        filter.addAction("co.lorbemex.android.action.upload_screenshot");
        filter.addAction("co.lorbemex.android.action.delay_return_to_ujet");

        actionReceiver = new ActionReceiver();
        LocalBroadcastManager.getInstance(getApplicationContext())
                .registerReceiver(actionReceiver, filter);

        // Both numbers are read after the receivers are registered. ongoingNumber can already be
        // set if a previous instance saved it.
        actionOnlyNumber = repository.getActionOnlyCallNumber();
        ongoingNumber = repository.getOngoingCallNumber();

        if (repository.getCall() == null) {
            // No call in the repository means there is nothing to track, so the screen is told the
            // call failed and the service stops at once.
            cancelTimer();
        }

        LogFacade.debug("Action Only Call Service is created");
    }

    @Override
    public void onDestroy() {
        LogFacade.debug("destroyed action only call service");
        // The call is read before clearing so the server can still be told to end it. Clearing all
        // three stored values means a later service starts with no call and no numbers.
        Interaction call = repository.getCall();
        repository.setCall(null);
        repository.setOngoingCallNumber(null);
        repository.setActionOnlyCallNumber(null);
        if (call != null) {
            apiClient.endCall(call.getId(), new EmptyApiCallback<>());
        }

        // Unregistering both listeners stops callbacks from reaching a destroyed service.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(actionReceiver);

        actionReceiver = null;

        TelephonyManager telephonyManager = (TelephonyManager) getApplicationContext()
                .getSystemService(Context.TELEPHONY_SERVICE);

        // Unregister phone call state
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);

        phoneStateListener = null;

        super.onDestroy();
    }
}
