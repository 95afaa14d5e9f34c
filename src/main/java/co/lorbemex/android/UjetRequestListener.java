package co.lorbemex.android;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

/**
 * Implemented by the host Application: supplies the push token and signs payloads for the SDK.
 */
public interface UjetRequestListener {

    @Nullable
    String onRequestPushToken();

    void onSignPayloadRequest(@NonNull Map<String, Object> payload,
                              @NonNull UjetPayloadType payloadType,
                              @NonNull UjetTokenCallback tokenCallback);
}
