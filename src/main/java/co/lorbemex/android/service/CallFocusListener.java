/*
 * Tracks audio focus during the call: after focus is lost and later regained, it reapplies the
 * saved mute and speaker settings from the in-call state.
 */
package co.lorbemex.android.service;

import co.lorbemex.android.common.audio.AudioFocusManager;
import co.lorbemex.android.data.incall.CallState;

final class CallFocusListener implements AudioFocusManager.FocusListener {
    private final CallService callService;
    private boolean focusLost;

    CallFocusListener(CallService callService) {
        this.callService = callService;
        this.focusLost = false;
    }

    @Override
    public final void onFocusGained() {
        // A gain with no loss before it changes nothing; the flag is cleared either way.
        if (focusLost) {
            CallState state = callService.repository.getInCallStatus();
            CallService.setMute(callService, state.isMute);
            CallService.setSpeaker(callService, state.isSpeakerOn);
        }

        focusLost = false;
    }

    @Override
    public final void onFocusLost() {
        focusLost = true;
    }
}
