/*
 * Stand-in for the Alibaba Cloud push SDK (com.alibaba.sdk.android.push), which no registry
 * serves: a local push service that keeps a device id and the bound account, and delivers the
 * pushes it is sent as broadcasts or service intents to the app's receiver and service.
 */
package com.alibaba.sdk.android.push;

import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.push.notification.CPushMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The intents that carry pushes: {@link #EXTRA_TYPE} names the callback, the other extras its
 * arguments; extraMap is a JSON object.
 */
public final class PushIntents {

    public static final String ACTION_PUSH = "com.alibaba.sdk.android.push.PUSH";
    public static final String EXTRA_TYPE = "type";
    public static final String TYPE_MESSAGE = "message";
    public static final String TYPE_NOTIFICATION = "notification";
    public static final String TYPE_OPENED = "opened";
    public static final String TYPE_CLICKED_NO_ACTION = "clickedWithNoAction";
    public static final String TYPE_RECEIVED_IN_APP = "receivedInApp";
    public static final String TYPE_REMOVED = "removed";

    interface Callbacks {
        void onMessage(Context context, CPushMessage message);

        void onNotification(Context context, String title, String summary, Map<String, String> extraMap);

        void onNotificationOpened(Context context, String title, String summary, String extraMap);

        void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap);

        void onNotificationReceivedInApp(Context context, String title, String summary,
                                         Map<String, String> extraMap, int openType, String openActivity,
                                         String openUrl);

        void onNotificationRemoved(Context context, String messageId);
    }

    private PushIntents() {
    }

    static void dispatch(Context context, Intent intent, Callbacks callbacks) {
        String type = intent.getStringExtra(EXTRA_TYPE);
        String messageId = intent.getStringExtra("messageId");
        String title = intent.getStringExtra("title");
        String summary = intent.getStringExtra("summary");
        String extraMap = intent.getStringExtra("extraMap");
        if (type == null) {
            return;
        }
        switch (type) {
            case TYPE_MESSAGE:
                callbacks.onMessage(context, new CPushMessage(intent.getStringExtra("content")));
                break;
            case TYPE_NOTIFICATION:
                callbacks.onNotification(context, title, summary, toMap(extraMap));
                break;
            case TYPE_OPENED:
                callbacks.onNotificationOpened(context, title, summary, extraMap);
                break;
            case TYPE_CLICKED_NO_ACTION:
                callbacks.onNotificationClickedWithNoAction(context, title, summary, extraMap);
                break;
            case TYPE_RECEIVED_IN_APP:
                callbacks.onNotificationReceivedInApp(context, title, summary, toMap(extraMap),
                        intent.getIntExtra("openType", 0), intent.getStringExtra("openActivity"),
                        intent.getStringExtra("openUrl"));
                break;
            case TYPE_REMOVED:
                callbacks.onNotificationRemoved(context, messageId);
                break;
            default:
                break;
        }
    }

    private static Map<String, String> toMap(String json) {
        Map<String, String> map = new HashMap<>();
        if (json == null) {
            return map;
        }
        try {
            JSONObject object = new JSONObject(json);
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, object.optString(key));
            }
        } catch (JSONException e) {
            // Not a JSON object: no extras.
        }
        return map;
    }
}
