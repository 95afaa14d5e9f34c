/*
 * Tracks and switches where call audio plays: the handset earpiece, the loudspeaker, or a
 * Bluetooth headset over SCO. The constructor gets the AudioManager, asks the default adapter for
 * a headset profile proxy (delivered later to onServiceConnected) and registers a receiver whose
 * SCO and headset broadcasts go to the two static handlers. route and previousRoute are shared by
 * all of them: each routeTo method records the route it leaves, and when SCO drops or the headset
 * service goes away while route is BLUETOOTH, the code falls back to that recorded route. release
 * undoes the SCO state, receiver and proxy, and routing calls after it do nothing.
 */
package co.lorbemex.android.common.audio;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;

import co.lorbemex.android.common.util.ThreadUtils;
import co.lorbemex.android.libs.log.LogFacade;

/**
 * Controls audio routing to Bluetooth Audio device.
 */
public final class BluetoothAudioRouter implements BluetoothProfile.ServiceListener {

    /**
     * Audio routes
     */
    @IntDef({AudioRoute.PHONE_SPEAKER, AudioRoute.SPEAKERPHONE, AudioRoute.BLUETOOTH})
    public @interface AudioRoute {
        // Values start at 1, so an int field left at its default 0 matches no route; previousRoute
        // stays 0 until the first real route change, and 0 then takes the phone speaker branch of
        // every fallback.
        int PHONE_SPEAKER = 1;
        int SPEAKERPHONE = 2;
        int BLUETOOTH = 3;
    }

    /**
     * Current audio route
     */
    @AudioRoute
    public int route;

    /**
     * Audio route before changing to new one
     */
    @AudioRoute
    public int previousRoute;

    /**
     * Bluetooth SCO state
     */
    public int scoState;

    /**
     * Bluetooth audio manager
     */
    @Nullable
    public AudioManager audioManager;

    /**
     * Bluetooth headset manager
     */
    @Nullable
    public BluetoothHeadset headset;

    /**
     * Audio route listener
     */
    @Nullable
    public RouteListener listener;

    /**
     * Kept so release can unregister the receiver; receiverRegistered exists because the
     * constructor can return before registering.
     */
    private Context context;
    private boolean receiverRegistered;

    /**
     * BroadcastReceiver to watch out bluetooth state.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context takeTextContext, Intent intent) {
            String action = intent.getAction();
            // Intents without an action are ignored; a switch on a null String would throw
            // NullPointerException.
            if (action == null) {
                return;
            }

            // Each handler is static and is handed this router explicitly.
            switch (action) {
                case AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED:
                    onScoAudioStateChanged(BluetoothAudioRouter.this, intent);
                    break;
                case BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED:
                    onHeadsetStateChanged(BluetoothAudioRouter.this, intent);
                    break;
            }
        }
    };

    /**
     * Audio route listener
     */
    public interface RouteListener {
        /**
         * Call when Bluetooth Headset is connected
         */
        void onHeadsetConnected();

        /**
         * Call when Bluetooth Headset is disconnected
         */
        void onHeadsetDisconnected();
    }

    /**
     * Suppresses the lint permission check for the Bluetooth adapter calls in this constructor.
     */
    @SuppressLint("MissingPermission")
    public BluetoothAudioRouter(Context context) {
        this.context = context;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Every instance starts on the phone speaker.
        route = AudioRoute.PHONE_SPEAKER;

        // Bluetooth is available only when bluetooth SCO available
        if (audioManager != null && !audioManager.isBluetoothScoAvailableOffCall()) {
            // Setup stops here only when an audio manager exists and reports SCO unusable off
            // call; a null manager carries on. After this early exit there is no proxy and no
            // receiver, so headset stays null and isHeadsetConnected returns false.
            return;
        }

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // A device without Bluetooth ends in the same state as the SCO check above.
        if (adapter == null) {
            LogFacade.warn("Bluetooth is not available on this device");
            return;
        }

        // The proxy arrives asynchronously through onServiceConnected; until then headset is null.
        adapter.getProfileProxy(this.context, this, BluetoothProfile.HEADSET);

        IntentFilter filter = new IntentFilter();
        filter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
        filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        this.context.registerReceiver(receiver, filter);
        // Set only after registering, so release unregisters only a receiver that was registered.
        receiverRegistered = true;
    }

    /**
     * Converts SCO state value to friendly names.
     *
     * @param state SCO state
     * @return friendly name of SCO state
     */
    private static String scoStateName(int state) {
        // Used only for log text; any unlisted value, such as the -1 fallback for a missing extra,
        // prints as "Invalid: " plus the number.
        switch (state) {
            case AudioManager.SCO_AUDIO_STATE_CONNECTED:
                return "Connected";
            case AudioManager.SCO_AUDIO_STATE_CONNECTING:
                return "Connecting";
            case AudioManager.SCO_AUDIO_STATE_DISCONNECTED:
                return "Disconnected";
            case AudioManager.SCO_AUDIO_STATE_ERROR:
                return "Error";
            default:
                return "Invalid: " + state;
        }
    }

    public static void onScoAudioStateChanged(BluetoothAudioRouter router, Intent intent) {
        // -1 is the fallback when the intent carries no state extra.
        int state = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1);
        int prevState = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_PREVIOUS_STATE, -1);

        // Stored before rerouting because routeToSpeakerphone and routeToPhoneSpeaker read
        // scoState to decide whether to call stopBluetoothSco.
        router.scoState = state;
        if ((state == AudioManager.SCO_AUDIO_STATE_DISCONNECTED
                || state == AudioManager.SCO_AUDIO_STATE_ERROR)
                && router.route == AudioRoute.BLUETOOTH) {

            // Example: route BLUETOOTH with previousRoute SPEAKERPHONE goes back to speakerphone;
            // previousRoute PHONE_SPEAKER or the default 0 goes to the phone speaker. Either call
            // then records BLUETOOTH as the new previousRoute.
            if (router.previousRoute == AudioRoute.SPEAKERPHONE) {
                router.routeToSpeakerphone();
            } else {
                router.routeToPhoneSpeaker();
            }
        }

        LogFacade.debug("onScoAudioStateUpdated %s -> %s", scoStateName(prevState),
                scoStateName(state));
    }

    /**
     * Converts Bluetooth Headset state to friendly names
     *
     * @param state headset connection state
     * @return its friendly name
     */
    private static String headsetStateName(int state) {
        switch (state) {
            case BluetoothProfile.STATE_CONNECTING:
                return "Connecting";
            case BluetoothProfile.STATE_CONNECTED:
                return "Connected";
            case BluetoothProfile.STATE_DISCONNECTED:
                return "Disconnected";
            case BluetoothProfile.STATE_DISCONNECTING:
                return "Disconnecting";
            default:
                return "Invalid: " + state;
        }
    }

    public static void onHeadsetStateChanged(final BluetoothAudioRouter router, Intent intent) {
        // Missing extras fall back to -1; a missing device is null and is logged as such.
        int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1);
        int prevState = intent.getIntExtra(BluetoothProfile.EXTRA_PREVIOUS_STATE, -1);
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

        // Only the final CONNECTED and DISCONNECTED states notify the listener; CONNECTING and
        // DISCONNECTING are only logged.
        if (state == BluetoothHeadset.STATE_CONNECTED) {
            if (router.listener != null) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        router.listener.onHeadsetConnected();
                    }
                };

                // The listener is called one second later on the main thread, and router.listener
                // is read again when the runnable runs, so whichever listener is set at that
                // moment receives the event.
                ThreadUtils.runOnMainThreadDelayed(runnable, 1000);
            }
        } else if (state == BluetoothHeadset.STATE_DISCONNECTED) {
            if (router.listener != null) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        router.listener.onHeadsetDisconnected();
                    }
                };

                ThreadUtils.runOnMainThreadDelayed(runnable, 1000);
            }
        }

        LogFacade.debug("onBluetoothHeadsetConnectionChanged %s %s -> %s", device,
                headsetStateName(prevState), headsetStateName(state));
    }

    /**
     * Routes an audio communication to the phone's speaker.
     */
    public final void routeToPhoneSpeaker() {
        // With no audio manager, absent from the start or cleared by release, route and
        // previousRoute stay unchanged.
        if (audioManager == null) {
            return;
        }

        // SCO is stopped for any recorded state other than DISCONNECTED, including connecting,
        // error or unknown values.
        if (scoState != AudioManager.SCO_AUDIO_STATE_DISCONNECTED) {
            // Stop to broadcast sound on bluetooth.
            audioManager.stopBluetoothSco();
        }
        audioManager.setBluetoothScoOn(false);
        audioManager.setSpeakerphoneOn(false);

        // previousRoute changes only on a real switch. Example: PHONE_SPEAKER then
        // routeToSpeakerphone records PHONE_SPEAKER; a second routeToSpeakerphone keeps it rather
        // than overwriting it with SPEAKERPHONE.
        if (route != AudioRoute.PHONE_SPEAKER) {
            previousRoute = route;
        }

        route = AudioRoute.PHONE_SPEAKER;

        LogFacade.debug("Routed an audio to the phone speaker");
    }

    /**
     * Routes an audio communication to the phone's speaker as speaker phone mode.
     */
    public final void routeToSpeakerphone() {
        if (audioManager == null) {
            return;
        }

        if (scoState != AudioManager.SCO_AUDIO_STATE_DISCONNECTED) {
            // Stop to broadcast sound on bluetooth.
            audioManager.stopBluetoothSco();
        }

        audioManager.setBluetoothScoOn(false);
        audioManager.setSpeakerphoneOn(true);
        // Same rule as routeToPhoneSpeaker: a repeated call keeps the route to fall back to.
        if (route != AudioRoute.SPEAKERPHONE) {
            previousRoute = route;
        }

        route = AudioRoute.SPEAKERPHONE;

        LogFacade.debug("Routed an audio to the phone speaker as speakerphone mode");
    }

    /**
     * Releases current instance.
     */
    public final void release() {
        if (audioManager != null) {
            // SCO is torn down only if it was not recorded as disconnected.
            if (scoState != AudioManager.SCO_AUDIO_STATE_DISCONNECTED) {
                audioManager.stopBluetoothSco();
                audioManager.setBluetoothScoOn(false);
            }

            // Clearing the manager makes later routeTo calls return at once.
            audioManager = null;
        }

        if (receiverRegistered) {
            context.unregisterReceiver(receiver);
            // Cleared so a second release does not unregister again.
            receiverRegistered = false;
        }

        if (headset != null) {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter != null) {
                // The proxy is closed through a fresh lookup of the default adapter.
                adapter.closeProfileProxy(BluetoothProfile.HEADSET, headset);
            }
        }
    }

    /**
     * Checks device is connected to a BT headset
     *
     * @return true if device is connected to a HFP device
     */
    public final boolean isHeadsetConnected() {
        // False before onServiceConnected has run and true once the proxy lists at least one
        // connected device.
        return headset != null && headset.getConnectedDevices().size() > 0;
    }

    @Override
    public final void onServiceConnected(int profile, BluetoothProfile proxy) {
        // Only the headset profile is handled; if a headset is already connected when the proxy
        // arrives, the listener is told at once, not after the one-second delay used for
        // broadcasts.
        if (profile == BluetoothProfile.HEADSET) {
            headset = (BluetoothHeadset) proxy;

            if (headset.getConnectedDevices().size() > 0 && listener != null) {
                listener.onHeadsetConnected();
            }

            LogFacade.debug("Bluetooth service is connected");
        }
    }

    @Override
    public final void onServiceDisconnected(int profile) {
        if (profile == BluetoothProfile.HEADSET) {
            LogFacade.debug("Bluetooth service is disconnected");

            // Cleared before notifying, so isHeadsetConnected already returns false inside
            // onHeadsetDisconnected.
            headset = null;

            if (listener != null) {
                listener.onHeadsetDisconnected();
            }

            // Same fallback rule as a dropped SCO link: speakerphone if it was the previous route,
            // otherwise the phone speaker.
            if (route == AudioRoute.BLUETOOTH) {
                if (previousRoute == AudioRoute.SPEAKERPHONE) {
                    routeToSpeakerphone();
                } else {
                    routeToPhoneSpeaker();
                }
            }
        }
    }
}
