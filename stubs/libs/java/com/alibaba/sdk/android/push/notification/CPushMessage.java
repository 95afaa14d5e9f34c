/*
 * Stand-in for the Alibaba Cloud push SDK (com.alibaba.sdk.android.push), which no registry
 * serves: a local push service that keeps a device id and the bound account, and delivers the
 * pushes it is sent as broadcasts or service intents to the app's receiver and service.
 */
package com.alibaba.sdk.android.push.notification;

/**
 * A pushed message (not a notification): its content is for the app to read.
 */
public class CPushMessage {

    private final String content;

    public CPushMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
