package com.bradalia.luna.framework;

/**
 * Marker interface.
 */

public interface Capabilities {
}
