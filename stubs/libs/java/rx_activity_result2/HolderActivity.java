/*
 * Stand-in for RxActivityResult (rx_activity_result2), which no registry serves: starts an
 * activity for its result from an Activity or Fragment and emits that result as an Observable.
 */
package rx_activity_result2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * An invisible activity that starts the requested intent for its result, hands the result on
 * and finishes. It needs a manifest entry.
 */
public class HolderActivity extends Activity {

    interface OnResult {
        void onResult(int requestCode, int resultCode, Intent data);
    }

    static final int REQUEST_CODE = 0;

    private static Intent pendingIntent;
    private static OnResult pendingCallback;

    private OnResult callback;

    static synchronized void request(Intent intent, OnResult callback) {
        pendingIntent = intent;
        pendingCallback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent;
        synchronized (HolderActivity.class) {
            intent = pendingIntent;
            callback = pendingCallback;
            pendingIntent = null;
            pendingCallback = null;
        }
        if (intent == null || callback == null) {
            finish();
            return;
        }
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        finish();
        OnResult result = callback;
        callback = null;
        if (result != null) {
            result.onResult(requestCode, resultCode, data);
        }
    }
}
