/*
 * Validates a JWT string and extracts its payload: the token is split on dots, and the middle part
 * is decoded as URL-safe Base64 into UTF-8 text.
 */
package co.lorbemex.android.common.util;

import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.VisibleForTesting;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public final class JwtUtils {

    public static boolean isValidJwt(String jwt) {
        if (TextUtils.isEmpty(jwt)) {
            return false;
        }
        // split drops trailing empty parts, so "a.b." yields two parts and fails. Only the payload
        // is decoded and parsed as a JSON object; header and signature are not checked.
        final String[] parts = jwt.split("\\.");
        if (parts.length != 3) {
            return false;
        }
        final String payload = decodeBase64(parts[1]);
        if (payload == null) {
            return false;
        }
        try {
            new JSONObject(payload);
        } catch (JSONException e) {
            return false;
        }
        return true;
    }

    public static String getPayload(String jwt) {
        // Expects a token that passed isValidJwt: with no dot, parts[1] throws
        // ArrayIndexOutOfBoundsException.
        final String[] parts = jwt.split("\\.");
        return decodeBase64(parts[1]);
    }

    @VisibleForTesting
    private static String decodeBase64(String src) {
        try {
            // Malformed Base64 raises IllegalArgumentException, reported as null.
            byte[] data = Base64.decode(src, Base64.URL_SAFE);
            if (data == null) {
                return null;
            } else {
                return new String(data, "UTF-8");
            }
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return null;
        }
    }
}
