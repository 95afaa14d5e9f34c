/*
 * A broadcast receiver that reports connectivity changes to a ConnectionListener. It takes
 * NetworkInfo from the intent's EXTRA_NETWORK_INFO extra when present, and otherwise asks
 * ConnectivityManager for the active network. It then calls onConnected or onDisconnected.
 */
package co.lorbemex.android.network2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import co.lorbemex.android.libs.log.LogFacade;

public final class NetworkChangeReceiver extends BroadcastReceiver {
    private NetworkChangeReceiver.ConnectionListener listener;

    public NetworkChangeReceiver() {
    }

    public NetworkChangeReceiver(NetworkChangeReceiver.ConnectionListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        NetworkInfo networkInfo;

        // The ConnectivityManager fallback also covers a null intent or one without extras.
        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey(ConnectivityManager.EXTRA_NETWORK_INFO)) {
            networkInfo = (NetworkInfo) intent.getExtras().get(ConnectivityManager.EXTRA_NETWORK_INFO);
        } else {
            ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            networkInfo = cm.getActiveNetworkInfo();
        }

        // No network info, for example when there is no active network, counts as disconnected.
        boolean isConnected = (networkInfo != null && networkInfo.isConnected());

        if (isConnected) {
            listener.onConnected();
            // The state is logged only on the connected path, after the listener has run.
            LogFacade.debug("State: %s, detailedState: %s", networkInfo.getState(), networkInfo.getDetailedState());
        } else {
            listener.onDisconnected();
        }
    }

    public interface ConnectionListener {
        void onConnected();

        void onDisconnected();
    }
}
