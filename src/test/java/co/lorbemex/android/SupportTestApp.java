package co.lorbemex.android;

import android.app.Application;
import android.content.Context;
import android.util.Base64;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import java.util.Map;

/**
 * Test host: an Application that "signs" each payload as an unsigned JWT carrying it, with the
 * SDK's settings written where UjetInternal.init reads them first.
 */
public class SupportTestApp extends Application implements UjetRequestListener {

    public static void writeSettings(Context context, String endpointUrl) {
        context.getSharedPreferences("co.lorbemex.android.internal.config", Context.MODE_PRIVATE).edit()
                .putString("company_key", "test-company")
                .putString("company_name", "Test Company")
                .putString("endpoint_url", endpointUrl)
                .commit();
    }

    @Override
    public String onRequestPushToken() {
        return null;
    }

    @Override
    public void onSignPayloadRequest(Map<String, Object> payload, UjetPayloadType payloadType,
                                     UjetTokenCallback tokenCallback) {
        tokenCallback.onToken(part("{\"alg\":\"none\"}") + "." + part(new JSONObject(payload).toString()) + ".unsigned");
    }

    private static String part(String json) {
        return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
