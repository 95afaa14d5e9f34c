package com.bradalia.luna.utils.logging;

import android.util.Log;

import java.nio.charset.StandardCharsets;

import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.UnsynchronizedAppenderBase;
import ch.qos.logback.core.encoder.Encoder;

/**
 * Stand-in for the crash-reporting service's log appender (the service is not part of this build):
 * each log event, formatted by the encoder, goes to the Android log under the tag "Crashlytics",
 * where the service's breadcrumb log would keep it.
 */
public class CrashlyticsAppender extends UnsynchronizedAppenderBase<ILoggingEvent> {

    private static final String TAG = "Crashlytics";

    private Encoder<ILoggingEvent> encoder;

    public void setEncoder(Encoder<ILoggingEvent> encoder) {
        this.encoder = encoder;
    }

    @Override
    protected void append(ILoggingEvent event) {
        Log.println(Log.INFO, TAG, new String(encoder.encode(event), StandardCharsets.UTF_8));
    }
}
