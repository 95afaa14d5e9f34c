/*
 * Reapplies the saved mute and speaker choices whenever a Bluetooth headset connects or
 * disconnects. The microphone and audio route then match the call's stored CallState rather than
 * whatever the router switched to.
 */
package co.lorbemex.android.service;

import co.lorbemex.android.common.audio.BluetoothAudioRouter;
import co.lorbemex.android.data.incall.CallState;

final class AudioRouteListener implements BluetoothAudioRouter.RouteListener {
    private final CallService callService;

    AudioRouteListener(CallService callService) {
        this.callService = callService;
    }

    @Override
    public final void onHeadsetDisconnected() {
        // Both headset events take the same path: read the persisted in-call state and push each
        // value back through the service.
        CallState state = callService.repository.getInCallStatus();
        CallService.setMute(callService, state.isMute);
        CallService.setSpeaker(callService, state.isSpeakerOn);
    }

    @Override
    public final void onHeadsetConnected() {
        CallState state = callService.repository.getInCallStatus();
        CallService.setMute(callService, state.isMute);
        CallService.setSpeaker(callService, state.isSpeakerOn);
    }
}
