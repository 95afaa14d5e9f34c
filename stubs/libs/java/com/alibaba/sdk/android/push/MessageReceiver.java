/*
 * Stand-in for the Alibaba Cloud push SDK (com.alibaba.sdk.android.push), which no registry
 * serves: a local push service that keeps a device id and the bound account, and delivers the
 * pushes it is sent as broadcasts or service intents to the app's receiver and service.
 */
package com.alibaba.sdk.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.push.notification.CPushMessage;

import java.util.Map;

/**
 * Receives pushes as {@link PushIntents#ACTION_PUSH} broadcasts and calls the matching callback.
 */
public abstract class MessageReceiver extends BroadcastReceiver implements PushIntents.Callbacks {

    @Override
    public void onReceive(Context context, Intent intent) {
        PushIntents.dispatch(context, intent, this);
    }

    @Override
    public abstract void onMessage(Context context, CPushMessage message);

    @Override
    public abstract void onNotification(Context context, String title, String summary, Map<String, String> extraMap);

    @Override
    public abstract void onNotificationOpened(Context context, String title, String summary, String extraMap);

    @Override
    public abstract void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap);

    @Override
    public abstract void onNotificationReceivedInApp(Context context, String title, String summary,
                                                     Map<String, String> extraMap, int openType,
                                                     String openActivity, String openUrl);

    @Override
    public abstract void onNotificationRemoved(Context context, String messageId);
}
