/*
 * Frames arrive through onFrame and go to an EglRenderer, which draws them into this view's
 * SurfaceTexture. The surface callbacks attach, resize and detach its EGL surface, and release
 * ends the renderer. Touch events feed a scale detector and a pan detector that change zoom and
 * the offsets. applyZoom clamps those values, sets the view's transform and reports the visible
 * part to the listener.
 */
package com.bradalia.luna.ui.main.doorbell;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.TextureView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.CountDownLatch;

import org.webrtc.EglBase;
import org.webrtc.EglRenderer;
import org.webrtc.RendererCommon;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;

/**
 * Renders the doorbell's WebRTC video into a TextureView, so that the current frame can be read
 * back with getBitmap, and lets the user pinch to zoom and drag the zoomed video.
 */
public class TextureViewRenderer extends TextureView implements VideoSink, TextureView.SurfaceTextureListener {
    /**
     * Zoom stays between 1 and this value; the listener also receives it as maxZoom.
     */
    public static final float MAX_ZOOM = 4f;

    private final EglRenderer eglRenderer = new EglRenderer("TextureViewRenderer");
    /**
     * Reused by each applyZoom call instead of allocating a new matrix.
     */
    private final Matrix zoomMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector panDetector;
    /**
     * The offsets are the view-pixel position of the scaled video's top-left corner, kept at or
     * below zero by applyZoom.
     */
    private float zoom = 1f;
    private float offsetX = 0f;
    private float offsetY = 0f;
    @Nullable
    private OnZoomChangedListener onZoomChangedListener;

    public TextureViewRenderer(Context context) {
        this(context, null);
    }

    public TextureViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scales the current zoom by the pinch factor and clamps it: zoom 3 with factor
                // 1.5 gives 4.5, which is cut to 4.
                float newZoom = Math.max(1f, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor()));
                // keeps the point between the fingers in place
                float factor = newZoom / zoom;
                // Worked case: focus x 100, offset 0, zoom going from 1 to 2 gives offset −100, so
                // the video point under x 100 stays at 100·2 − 100 = 100.
                offsetX = detector.getFocusX() - (detector.getFocusX() - offsetX) * factor;
                offsetY = detector.getFocusY() - (detector.getFocusY() - offsetY) * factor;
                zoom = newZoom;
                // applyZoom may still shift the offsets so that no empty edge shows.
                applyZoom();
                return true;
            }
        });
        panDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, @NonNull MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is the last position minus the new one, so subtracting it moves the
                // video with the finger.
                offsetX -= distanceX;
                offsetY -= distanceY;
                applyZoom();
                return true;
            }
        });
    }

    public void init(EglBase.Context sharedContext, @Nullable RendererCommon.RendererEvents rendererEvents, int[] configAttributes, RendererCommon.GlDrawer drawer) {
        eglRenderer.init(sharedContext, configAttributes, drawer);
        // When the surface already exists, the EGL surface is attached now; otherwise
        // onSurfaceTextureAvailable attaches it later.
        if (isAvailable()) {
            eglRenderer.createEglSurface(getSurfaceTexture());
        }
    }

    public void release() {
        eglRenderer.release();
    }

    public void setOnZoomChangedListener(@Nullable OnZoomChangedListener listener) {
        onZoomChangedListener = listener;
    }

    @Override
    public void onFrame(VideoFrame frame) {
        // The EglRenderer takes the frame and draws it on its own render thread.
        eglRenderer.onFrame(frame);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event, so a pinch and a drag can happen within the same
        // gesture.
        scaleDetector.onTouchEvent(event);
        panDetector.onTouchEvent(event);
        // Returning true claims the touch stream, so the later events of the gesture keep
        // arriving.
        return true;
    }

    /**
     * Keeps the zoomed video covering the whole view, applies it and reports the visible part.
     */
    private void applyZoom() {
        int width = getWidth();
        int height = getHeight();
        // Before layout the size is 0; returning here avoids dividing by zero below and leaves the
        // offsets unclamped until the next call.
        if (width == 0 || height == 0) {
            return;
        }
        // Clamps each offset to the range size − zoom·size to 0: width 1000 at zoom 2 allows −1000
        // to 0, while zoom 1 allows only 0.
        offsetX = Math.max(width - zoom * width, Math.min(0f, offsetX));
        offsetY = Math.max(height - zoom * height, Math.min(0f, offsetY));
        // Scales about the origin first and then shifts, matching how the offsets are measured.
        zoomMatrix.setScale(zoom, zoom);
        zoomMatrix.postTranslate(offsetX, offsetY);
        setTransform(zoomMatrix);
        if (onZoomChangedListener != null) {
            // Converts the offsets to fractions of the frame: offset −500, zoom 2 and width 1000
            // give left 0.25 and center 0.25 + 0.25 = 0.5.
            float leftX = -offsetX / (zoom * width);
            float topY = -offsetY / (zoom * height);
            onZoomChangedListener.onRectChanged(MAX_ZOOM, zoom, leftX + 0.5f / zoom, topY + 0.5f / zoom, leftX, topY);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surface, int width, int height) {
        // The renderer crops frames to the view's shape: 1920 by 1080 gives 1.78, and height 0
        // yields 0 instead of a division by zero.
        eglRenderer.setLayoutAspectRatio(height == 0 ? 0f : (float) width / height);
        eglRenderer.createEglSurface(surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surface, int width, int height) {
        eglRenderer.setLayoutAspectRatio(height == 0 ? 0f : (float) width / height);
    }

    /**
     * Waits until the renderer has stopped drawing into the surface before it goes.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surface) {
        // releaseEglSurface runs the callback on the render thread once the surface is released,
        // and await blocks this thread until then.
        CountDownLatch released = new CountDownLatch(1);
        eglRenderer.releaseEglSurface(released::countDown);
        try {
            released.await();
        } catch (InterruptedException e) {
            // Restores the interrupt flag and returns without waiting further.
            Thread.currentThread().interrupt();
        }
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surface) {
    }
}
