/*
 * Stand-in for the Alibaba Cloud push SDK (com.alibaba.sdk.android.push), which no registry
 * serves: a local push service that keeps a device id and the bound account, and delivers the
 * pushes it is sent as broadcasts or service intents to the app's receiver and service.
 */
package com.alibaba.sdk.android.push;

/**
 * Told whether a push service call succeeded.
 */
public interface CommonCallback {

    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
