/*
 * Stand-in for the Alibaba Cloud push SDK (com.alibaba.sdk.android.push), which no registry
 * serves: a local push service that keeps a device id and the bound account, and delivers the
 * pushes it is sent as broadcasts or service intents to the app's receiver and service.
 */
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;

import java.util.UUID;

/**
 * Creates the push service of the app; {@link #init} must come first.
 */
public final class PushServiceFactory {

    private static CloudPushService service;

    private PushServiceFactory() {
    }

    public static synchronized void init(Context context) {
        service = new LocalPushService(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    public static synchronized CloudPushService getCloudPushService() {
        if (service == null) {
            throw new IllegalStateException("PushServiceFactory.init has not been called");
        }
        return service;
    }

    /**
     * Keeps the device id and the bound account in the app's preferences.
     */
    private static final class LocalPushService implements CloudPushService {

        private final SharedPreferences preferences;

        LocalPushService(Context context) {
            preferences = context.getSharedPreferences("alicloud_push", Context.MODE_PRIVATE);
        }

        @Override
        public void register(Context context, CommonCallback callback) {
            String deviceId = getDeviceId();
            if (deviceId == null) {
                deviceId = UUID.randomUUID().toString().replace("-", "");
                preferences.edit().putString("deviceId", deviceId).apply();
            }
            callback.onSuccess(deviceId);
        }

        @Override
        public String getDeviceId() {
            return preferences.getString("deviceId", null);
        }

        @Override
        public void bindAccount(String account, CommonCallback callback) {
            if (getDeviceId() == null) {
                callback.onFailed("NOT_REGISTERED", "bindAccount before register");
            } else if (account == null || account.isEmpty()) {
                callback.onFailed("INVALID_ACCOUNT", "empty account");
            } else {
                preferences.edit().putString("account", account).apply();
                callback.onSuccess(account);
            }
        }

        @Override
        public void unbindAccount(CommonCallback callback) {
            String account = preferences.getString("account", null);
            if (account == null) {
                callback.onFailed("NOT_BOUND", "no account is bound");
            } else {
                preferences.edit().remove("account").apply();
                callback.onSuccess(account);
            }
        }
    }
}
