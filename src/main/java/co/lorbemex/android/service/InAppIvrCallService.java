/*
 * Android service that follows an in-app IVR call from creation until it ends. onCreate subscribes
 * to phone call state and to local broadcasts, then loads the stored call arguments in the
 * background. setCallId loads the call once and starts a timer that polls its status every five
 * seconds. A call update either ends the call or stores it, sends custom data, posts smart actions
 * and saves a rating. A terminal status, the phone going idle, a CallFinished broadcast or a
 * failed load all lead to endCall, which stops the service; onDestroy then cancels the timer,
 * clears the stored call and unregisters the listeners. callId and inAppCall are the state these
 * paths share.
 */
package co.lorbemex.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import co.lorbemex.android.UjetRequestListener;
import co.lorbemex.android.broadcast.ApiClient;
import co.lorbemex.android.api.dto.VerifiableRequest;
import co.lorbemex.android.http.HttpMethod;
import co.lorbemex.android.network.ApiCallback;
import co.lorbemex.android.network.ApiResponse2;
import co.lorbemex.android.network.HttpRequest;
import co.lorbemex.android.app.call.inappivr.incall.InAppIvrCallCallback;
import co.lorbemex.android.app.base.NotificationHelper2;
import co.lorbemex.android.app.request.verification.auth.DeviceAuthChecker;
import co.lorbemex.android.clean.base.UseCase;
import co.lorbemex.android.clean.base.UseCaseExecutor;
import co.lorbemex.android.clean.ivrcall.ClearInAppIvrCall;
import co.lorbemex.android.clean.ivrcall.LoadInAppIvrCall;
import co.lorbemex.android.clean.entity.inappivrcall.InAppIvrCallArgs;
import co.lorbemex.android.common.TaskCallback;
import co.lorbemex.android.data.enums.CallEvent;
import co.lorbemex.android.data.enums.CallFlag;
import co.lorbemex.android.data.enums.CallStatus;
import co.lorbemex.android.data.enums.MediaRequestType;
import co.lorbemex.android.data.enums.TransferType;
import co.lorbemex.android.data.model.Attachment;
import co.lorbemex.android.data.model.CallSession;
import co.lorbemex.android.data.model.Interaction;
import co.lorbemex.android.internal.ComponentProvider;
import co.lorbemex.android.libs.log.LogFacade;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Follows an in-app IVR call: polls its status, handles agent requests and
 * stops itself when the call is over.
 */
public class InAppIvrCallService extends UjetCommunicationService {

    /**
     * Poll interval in milliseconds; the first poll runs with no delay.
     */
    private static final int POLL_ACTIVE_CALL_PERIOD_MILLIS = 5000;

    /**
     * UI-side callback: it is told when smart actions are ready, asked to show an accepted agent
     * request, and told when the call finishes, after which it is cleared.
     */
    @Nullable
    public InAppIvrCallCallback inAppCall;
    @Nullable
    private CallStateListener phoneStateListener;
    @Nullable
    private ActionReceiver actionReceiver;

    private NotificationHelper2 actionHelper;
    private UseCaseExecutor useCaseRunner;
    private LoadInAppIvrCall existsUseCase;
    private ClearInAppIvrCall cleanupUseCase;

    /**
     * Zero means no call is being tracked; the poll task does nothing while it is zero.
     */
    private int callId;
    private Timer pollTimer;

    /**
     * Example: a CallConnected broadcast without a callId extra arrives here with 0 and only logs
     * a warning. A nonzero id is stored and loaded once, with a load failure ending the call.
     */
    public static void setCallId(final InAppIvrCallService service, int callId) {
        if (callId == 0) {
            LogFacade.warn("Call id should be not zero");
            return;
        }

        service.callId = callId;
        LogFacade.debug("Set the call id to %d", callId);

        service.apiClient.loadCall(callId, new TaskCallback() {
            @Override
            public void onTaskSuccess(Object result) {
                handleCallUpdate(service, (CallSession) result);
            }

            @Override
            public void onTaskFailure() {
                endCallFor(service);
            }
        });

        // The timer is created only once, so later calls with a new id reuse it and the poll task
        // picks the new id up on its next run.
        if (service.pollTimer == null) {
            service.pollTimer = new Timer();
            // Inner task bound to this service instance, so each run reads the service's current
            // callId.
            service.pollTimer.schedule(service.new StatusPollTask(), 0, POLL_ACTIVE_CALL_PERIOD_MILLIS);
        }
    }

    public static void handleCallUpdate(final InAppIvrCallService service, CallSession call) {
        // A terminal status ends the call straight away, without storing the call, posting smart
        // actions or saving a rating.
        if (CallStatus.fromValue(call.status).isTerminal()) {
            endCallFor(service);
            return;
        }

        Interaction current = service.repository.getCall();
        // The call is stored, and custom data sent, only when no call is stored or the stored one
        // has a different id, so a repeated update for the same call sends nothing again.
        if (current == null || current.getId() != call.getId()) {
            service.repository.setCall(call);

            Object listener = service.getApplication();
            // Custom data is sent only when the Application implements UjetRequestListener;
            // success is recorded as "yes" under CustomDataSent, and failure is only logged.
            if (!(listener instanceof UjetRequestListener)) {
                LogFacade.debug("doesn't have callback");
            } else {
                service.apiClient.sendCustomData(call, new TaskCallback() {
                    @Override
                    public void onTaskSuccess(Object result) {
                        service.repository.setKVS(CallFlag.CustomDataSent, "yes");
                    }

                    @Override
                    public void onTaskFailure() {
                        LogFacade.warn("Failed to send the custom data");
                    }
                });
            }
        }

        boolean deviceAuthenticated = new DeviceAuthChecker(service.getApplicationContext()).isAuthAvailable();
        ApiClient apiClient = service.apiClient;
        VerifiableRequest body = new VerifiableRequest(deviceAuthenticated);
        // On success the UI callback is looked up again when the response arrives, since it may
        // have been cleared meanwhile; a failure is ignored.
        ApiCallback<String> smartActionsCallback = new ApiCallback<String>() {
            @Override
            public void onSuccess(HttpRequest request, ApiResponse2<String> response) {
                InAppIvrCallCallback inAppCall = getInAppCall(service);
                if (inAppCall != null) {
                    inAppCall.onIvrCallReady();
                }
            }

            @Override
            public void onFailure(HttpRequest request, Throwable e) {
            }
        };
        // Posts the device-auth flag to the call's smart_actions path, with callId filled in from
        // this call.
        HttpRequest request = new HttpRequest.Builder(apiClient.baseUrl, "calls/{callId}/smart_actions", HttpMethod.Post)
                .pathParam("callId", call.getId())
                .json(apiClient.encoder.toJson(body))
                .build();
        apiClient.httpClient.enqueue(request, String.class, smartActionsCallback);

        // The rating is saved on every non-terminal update, including ones for an already stored
        // call.
        service.repository.getRateRepository().saveCallRating(call);
    }

    /**
     * inAppCall is nulled after notifying it so that onDestroy, which checks the same field, does
     * not report the finish a second time.
     */
    private void endCall() {
        LogFacade.debug("Ended in-app ivr call");

        stopSelf();
        if (inAppCall != null) {
            inAppCall.onCallFinished();
            inAppCall = null;
        }
    }

    public static void endCallFor(InAppIvrCallService service) {
        service.endCall();
    }

    public static void beginSmartAction(InAppIvrCallService service,
                                        final Attachment.AttachmentType type) {
        // A fresh uploader is built per broadcast from whatever call is stored at that moment.
        MediaUploader uploader = new MediaUploader(service.apiClient, service.repository.getCall(), service.uploadRepository, null);
        uploader.uploadPendingMedia(type);
    }

    /**
     * Accepts a request only when no smart action is already ongoing, and marks the new type as
     * ongoing. It returns true only if the request was accepted and an attached UI callback agreed
     * to show it. Example: Photo ongoing, Video requested: Video is skipped, false is returned and
     * the receiver falls back to a notification.
     */
    public static boolean handleAgentRequest(InAppIvrCallService service, MediaRequestType requestType) {
        LogFacade.info("Received an agent request %s", requestType);

        boolean pending = false;
        boolean accepted = false;

        MediaRequestType ongoing = service.repository.getOngoingSmartActionType();
        if (ongoing != null) {
            pending = true;
        }

        if (!pending) {
            service.repository.setOngoingSmartAction(requestType, true);
            accepted = true;
        } else {
            LogFacade.info("Skip %s because %s is in progress", requestType, ongoing);
        }

        InAppIvrCallCallback call = service.inAppCall;
        return accepted && call != null && call.showOngoingSmartAction();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // If no TelephonyManager is available, no phone-state listener is registered; onDestroy
        // repeats the same null check.
        TelephonyManager tm = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            phoneStateListener = new CallStateListener();
            tm.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }

        actionHelper = new NotificationHelper2(this);

        // Agent requests, media uploads and call events
        IntentFilter filter = new IntentFilter();
        // Agent requests, the three upload actions, a delayed return and the connected and
        // finished call events are all routed to one receiver.
        filter.addAction(TransferType.AgentRequest.toString());
        filter.addAction("co.lorbemex.android.action.upload_video");
        filter.addAction("co.lorbemex.android.action.upload_photo");
        filter.addAction("co.lorbemex.android.action.upload_screenshot");
        filter.addAction("co.lorbemex.android.action.delay_return_to_ujet");
        filter.addAction(CallEvent.CallConnected.toString());
        filter.addAction(CallEvent.CallFinished.toString());

        actionReceiver = new ActionReceiver();
        LocalBroadcastManager.getInstance(getApplicationContext())
                .registerReceiver(actionReceiver, filter);

        // Load the in-app IVR call and start tracking its id
        useCaseRunner = ComponentProvider.getUseCaseExecutor();
        existsUseCase = ComponentProvider.createLoadInAppIvrCall(this);
        cleanupUseCase = ComponentProvider.createClearInAppIvrCall(this);
        // If the stored in-app IVR call cannot be loaded, or it carries no call id, the service
        // stops itself; otherwise its id starts tracking.
        useCaseRunner.executeInBackground(existsUseCase, new LoadInAppIvrCall.LoadInAppIvrCallRequest(), new UseCase.Listener() {
            @Override
            public void onError() {
                LogFacade.warn("In-app IVR call doesn't exist");
                InAppIvrCallService.this.stopSelf();
            }

            @Override
            public void onSuccess(Object result) {
                InAppIvrCallArgs args = ((LoadInAppIvrCall.LoadedInAppIvrCall) result).args;
                if (args == null || args.callId == 0) {
                    LogFacade.warn("Call id not exists");
                    InAppIvrCallService.this.stopSelf();
                    return;
                }
                setCallId(InAppIvrCallService.this, args.callId);
            }
        });
        LogFacade.debug("Initialized in-app ivr call service");
    }

    @Override
    public void onDestroy() {
        LogFacade.debug("Destroyed in-app ivr call service");

        // The timer is cancelled first so that no further poll starts while the service is being
        // torn down.
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
        // The stored in-app IVR call and the repository's current call are both cleared, so a
        // later start finds nothing to resume.
        useCaseRunner.execute(cleanupUseCase, new ClearInAppIvrCall.ClearInAppIvrCallRequest());

        repository.setCall(null);

        // Reached only if endCall has not already notified and cleared the callback, for example
        // when the service is stopped from outside.
        if (inAppCall != null) {
            inAppCall.onCallFinished();
            inAppCall = null;
        }

        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(actionReceiver);
        actionReceiver = null;

        TelephonyManager tm = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            // LISTEN_NONE unsubscribes the listener registered in onCreate.
            tm.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        phoneStateListener = null;

        super.onDestroy();
    }

    /**
     * Clears only when the given display is the current one, so an older display detaching cannot
     * drop a newer one.
     */
    public final void clearInAppCall(@NonNull InAppIvrCallCallback display) {
        if (inAppCall == display) {
            inAppCall = null;
        }
    }

    public static InAppIvrCallCallback getInAppCall(InAppIvrCallService service) {
        return service.inAppCall;
    }

    public static NotificationHelper2 getActionHelper(InAppIvrCallService service) {
        return service.actionHelper;
    }

    public static int getCallId(InAppIvrCallService service) {
        return service.callId;
    }

    /**
     * Runs on the Timer's thread; a non-200 reply or a network failure is ignored and retried on
     * the next period, and only a terminal status ends the call.
     */
    public final class StatusPollTask extends TimerTask {
        @Override
        public void run() {
            if (getCallId(InAppIvrCallService.this) == 0) {
                // No active call, nothing to do here
                return;
            }

            InAppIvrCallService service = InAppIvrCallService.this;
            service.apiClient.getCall(getCallId(service), new ApiCallback<CallSession>() {
                @Override
                public void onSuccess(HttpRequest request, ApiResponse2<CallSession> response) {
                    if (response.code != 200) {
                        return;
                    }

                    if (CallStatus.fromValue(response.body.status).isTerminal()) {
                        endCallFor(InAppIvrCallService.this);
                    }
                }

                @Override
                public void onFailure(HttpRequest request, Throwable e) {
                    // Nothing to do here - we'll try it again in a few seconds
                }
            });
        }
    }

    /**
     * Only the idle state matters: the phone returning to idle ends the in-app call, while ringing
     * and off-hook states are ignored.
     */
    public final class CallStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    endCallFor(InAppIvrCallService.this);
                    break;
            }
        }
    }

    /**
     * Dispatches each broadcast registered in onCreate by its action string; unknown actions fall
     * through and do nothing.
     */
    public final class ActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TransferType.AgentRequest.toString().equals(action)) {
                MediaRequestType requestType = NotificationHelper2.parseRequestType(intent);
                // A notification is shown only when the request type parses and handleAgentRequest
                // returns false, whether because another action is ongoing or because no UI showed
                // it.
                if (requestType != null && !handleAgentRequest(InAppIvrCallService.this, requestType)) {
                    //Show notification only we failed to show the in-app dialog
                    getActionHelper(InAppIvrCallService.this).showNotificationFromIntent(10003, intent);
                }
            } else if ("co.lorbemex.android.action.upload_photo".equals(action)) {
                beginSmartAction(InAppIvrCallService.this, Attachment.AttachmentType.Photo);
            } else if ("co.lorbemex.android.action.upload_video".equals(action)) {
                beginSmartAction(InAppIvrCallService.this, Attachment.AttachmentType.Video);
            } else if ("co.lorbemex.android.action.upload_screenshot".equals(action)) {
                beginSmartAction(InAppIvrCallService.this, Attachment.AttachmentType.Screenshot);
            } else if ("co.lorbemex.android.action.delay_return_to_ujet".equals(action)) {
                InAppIvrCallService.this.scheduleUjetLaunch();
            } else if (CallEvent.CallConnected.toString().equals(action)) {
                // A missing extra defaults to 0, which setCallId rejects.
                int callId = intent.getIntExtra("callId", 0);
                setCallId(InAppIvrCallService.this, callId);
            } else if (CallEvent.CallFinished.toString().equals(action)) {
                endCallFor(InAppIvrCallService.this);
            }
        }
    }
}
