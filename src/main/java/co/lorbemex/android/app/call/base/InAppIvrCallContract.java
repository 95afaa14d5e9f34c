package co.lorbemex.android.app.call.base;

import co.lorbemex.android.data.enums.VoipProvider;

/**
 * Contract interface for In-App IVR calls
 */
public interface InAppIvrCallContract {
    /**
     * Check if In-App IVR call is enabled
     * @return {@code true} if IVR call is enabled.
     */
    boolean isEnabled();

    /**
     * Check that all IVR call prerequisites were met.
     * @return {@code true} if all prerequisites exists.
     */
    boolean isAvailable();

    /**
     * Get VoIP Provider
     * @return voip provider.
     */
    VoipProvider getVoipProvider();

    boolean isConnected();

    boolean isDisconnected();
}
