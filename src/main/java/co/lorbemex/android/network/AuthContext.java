package co.lorbemex.android.network;

import androidx.annotation.NonNull;

/**
 * Authentication contains a token and some device information
 */
public final class AuthContext {

    /**
     * Authenticated token
     */
    @NonNull
    public String token;

    /**
     * Device information
     */
    @NonNull
    public DeviceInfo device;

    /**
     * token goes into the Bearer header; device supplies the ID substituted into request URLs and
     * bodies.
     */
    public AuthContext(@NonNull String token, @NonNull DeviceInfo device) {
        this.token = token;
        this.device = device;
    }

}
