package com.bradalia.luna.framework;

import com.google.gson.JsonObject;

/**
 * Metrics sent to the server as one JSON body; a wrapper adds its own block to the body of the
 * metrics it wraps.
 */
public interface BaseMetrics {

    JsonObject json();
}
