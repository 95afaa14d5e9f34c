/*
 * Stand-in for the Zhuge analytics SDK (com.zhuge.analysis.stat), which no registry serves: it
 * records the tracked events and identities and posts them as JSON to the configured upload URL.
 */
package com.zhuge.analysis.stat;

/**
 * The app key and channel the events are sent under.
 */
public final class ZhugeParam {

    final String appKey;
    final String appChannel;

    ZhugeParam(Builder builder) {
        appKey = builder.appKey;
        appChannel = builder.appChannel;
    }

    public static final class Builder {
        String appKey;
        String appChannel;

        public Builder appKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder appChannel(String appChannel) {
            this.appChannel = appChannel;
            return this;
        }

        public ZhugeParam build() {
            return new ZhugeParam(this);
        }
    }
}
