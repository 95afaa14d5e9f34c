package co.lorbemex.android.app.call;

import co.lorbemex.android.service.CallService;

/**
 * Receives connection events of UjetCallService from {@link CallServiceConnector}
 */
public interface CallServiceListener {

    /**
     * Called from the ServiceConnection once the bound service instance is available.
     */
    void onServiceConnected2(CallService service);

    void onServiceDisconnected2();
}
