/*
 * Callback contract for call events: id changes, start, end and reset, mute and hold toggles,
 * agent status and state, session info, media requests, messages and text.
 */
package co.lorbemex.android.app.call;

import co.lorbemex.android.data.enums.CallStatus;
import co.lorbemex.android.data.enums.MediaRequestType;
import co.lorbemex.android.data.enums.VoipProvider;
import co.lorbemex.android.data.model.CallSession;

/**
 * Handles call events
 */
public interface CallEventListener {

    void onIdChanged(int id);

    void onCallStarted();

    void onMuteChanged(boolean mute);

    void onHoldChanged(boolean hold);

    void onCallEnded();

    void onCallReset();

    void onAgentChanged(CallStatus status);

    void onAgentStateChanged(VoipProvider agentState);

    void onCallInfoChanged(CallSession agentData);

    /**
     * Unlike the other callbacks, this one returns a boolean, so the caller gets a result back for
     * each MediaRequestType.
     */
    boolean onRequestHandled(MediaRequestType requestType);

    void onMessageReceived(String type);

    void onTextChanged(String text);
}
