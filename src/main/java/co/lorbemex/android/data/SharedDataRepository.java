/*
 * Opens a private preferences file under a fixed name, independent of any app id, and exposes it
 * directly so callers read and write its keys themselves.
 */
package co.lorbemex.android.data;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.ref.WeakReference;

public final class SharedDataRepository {

    public static WeakReference<SharedDataRepository>
            instanceReference;

    public final SharedPreferences preferences;

    public SharedDataRepository(Context context) {
        preferences = context.getSharedPreferences("co.lorbemex.android.data.shared.repo", Context.MODE_PRIVATE);
    }

}
