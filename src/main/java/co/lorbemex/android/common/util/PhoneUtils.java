/*
 * Opens the dialer prefilled with the number as a tel: URI, without placing the call.
 * FLAG_ACTIVITY_NEW_TASK lets any Context, not only an Activity, start it.
 */
package co.lorbemex.android.common.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class PhoneUtils {

    public static void dialNumber(Context context, String phoneNumber) {
        final Uri uri = Uri.parse(String.format("tel:%s", phoneNumber));
        final Intent phoneIntent = new Intent(Intent.ACTION_DIAL, uri);
        phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(phoneIntent);
    }
}
