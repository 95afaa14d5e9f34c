/*
 * Stand-in for the Alibaba Cloud push SDK (com.alibaba.sdk.android.push), which no registry
 * serves: a local push service that keeps a device id and the bound account, and delivers the
 * pushes it is sent as broadcasts or service intents to the app's receiver and service.
 */
package com.alibaba.sdk.android.push;

import android.content.Context;

/**
 * The push channel of this device.
 */
public interface CloudPushService {

    /**
     * Registers the device; the callback gets its device id.
     */
    void register(Context context, CommonCallback callback);

    /**
     * The id given at registration, or null before it.
     */
    String getDeviceId();

    /**
     * Pushes for the account reach this device from now on.
     */
    void bindAccount(String account, CommonCallback callback);

    void unbindAccount(CommonCallback callback);
}
