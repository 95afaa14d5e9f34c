package co.lorbemex.android;

import androidx.annotation.Nullable;

/**
 * Receives the signed payload (a JWT) from the host.
 */
public interface UjetTokenCallback {

    void onToken(@Nullable String token);
}
