package com.bradalia.luna.ui.main.doorbell;

/**
 * Told by {@link TextureViewRenderer} when the zoomed part of the video changes. Positions are
 * fractions of the whole frame: at zoom 1 the center is 0.5, 0.5 and the top-left corner 0, 0.
 */
public interface OnZoomChangedListener {
    void onRectChanged(float maxZoom, float currentZoom, float centerX, float centerY, float leftX, float topY);
}
