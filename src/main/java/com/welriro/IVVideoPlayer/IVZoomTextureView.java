/*
 * Displays a video stream in a TextureView whose transform matrix the user can pan, pinch-zoom and
 * double-tap-zoom, and reports the visible region to an optional listener. update() must first run
 * with a non-zero stream size and a laid-out viewport, because it creates the matrix that the
 * touch handler, zoom() and fixTrans() all change. Pinch and double-tap go through zoom(), which
 * keeps currentScale, a multiple of the fitted stream size, between MIN_SCALE and MAX_SCALE. After
 * each gesture step, fixTrans() centers or clamps the translation and recomputes the
 * visible-region fractions, and only then does setTransform() apply the matrix. A layout change
 * forces update(), which rebuilds the matrix but keeps the previous zoom level and center point.
 */
package com.welriro.IVVideoPlayer;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.TextureView;
import android.view.View;

import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

import com.bradalia.luna.ui.main.doorbell.OnZoomChangedListener;

/**
 * TextureView that supports pinch, double-tap and scroll zooming of the video stream.
 */

public class IVZoomTextureView extends TextureView {

    /**
     * LIMITS
     */
    public static final float MAX_SCALE = 4;
    /**
     * Bounds for currentScale, measured against the fitted (letterboxed) stream size: 1 shows the
     * whole stream and 4 shows four times that size.
     */
    public static final float MIN_SCALE = 1;
    /**
     * Shared by the first-show fill-to-fit animation in update() and by the double-tap animation.
     */
    public static final int ZOOM_ANIMATION_DURATION_MS = 750;

    /**
     * SIZES
     */
    private float streamWidth;
    /**
     * Last stream size accepted by update(), together with streamWidth above; update() uses it to
     * skip repeated calls, and it is passed on to the zoom listener.
     */
    private float streamHeight;
    /**
     * Set only by the layout listener; while the viewport is 0x0, update() returns early.
     */
    private float viewPortWidth;
    private float viewPortHeight;
    /**
     * Size of the stream fitted inside the viewport at scale 1; for example, a 1920x1080 stream in
     * a 1000x1000 view gives originImageWigth 1000 and originImageHeight 562.5.
     */
    private float originImageHeight;
    private float originImageWigth;
    /**
     * Fitted size times currentScale; getFixTrans compares these with the viewport to decide
     * whether to center or clamp.
     */
    private float currentImageHeight;
    private float currentImageWigth;

    /**
     * SCALE
     */
    private float originScaleX;
    /**
     * Per-axis factors that turn the texture, stretched to the view, back into the stream's
     * aspect; one is always 1 and the other is at most 1.
     */
    private float originScaleY;
    /**
     * 1 over the smaller origin factor: the currentScale at which the stream fills the view on
     * both axes with cropping (about 1.778 in the example above).
     */
    private float baseScale;
    /**
     * Absolute matrix scale that update() passes to setScale.
     */
    private float scaleX;
    private float scaleY;
    /**
     * Zoom relative to the fitted size; zoom() clamps it, but update() assigns it directly.
     */
    private volatile float currentScale = 1;
    /**
     * Pivot used by update() for setScale and by the first-show animation.
     */
    private float scalePointX;
    private float scalePointY;
    /**
     * Animated value applied on the previous frame of the first-show animation, so each frame
     * zooms by the ratio of new to previous.
     */
    private float currentZoom;

    /**
     * POINTS
     */
    private float centerX;
    /**
     * Fraction of the current image width or height that sits at the view center; 0.5 when the
     * image is smaller than the view. update() uses it to restore the pivot after a relayout.
     */
    private float centerY;
    /**
     * Fraction of the current image hidden past the left or top edge.
     */
    private float leftX;
    private float topY;

    /**
     * Null until the first accepted update(), and replaced by a new instance on each later one;
     * the touch listener ignores events while it is null.
     */
    private Matrix matrix;

    /**
     * gesture detectors
     */
    private final ScaleGestureDetector scaleGestureDetector;
    /**
     * Handles double tap and scroll; the touch listener set in init() feeds both detectors.
     */
    private final GestureDetector gestureDetector;

    /**
     * callback
     */
    private OnZoomChangedListener onZoomChangedListener;

    /**
     * Takes the laid-out width and height as the viewport size and forces update, so the transform is rebuilt
     * on layout even when the stream size is unchanged.
     */
    private final View.OnLayoutChangeListener onLayoutChangeListener = (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
        viewPortWidth = right - left;
        viewPortHeight = bottom - top;
        // Forced, but update() still returns early while the stream size is 0x0.
        update(streamWidth, streamHeight, true);
    };


    /**
     * All three constructors build identical detectors and then call init(), so any change to
     * gesture handling must be made in each of them.
     */
    public IVZoomTextureView(Context context) {
        super(context);
        scaleGestureDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override public boolean onScale(ScaleGestureDetector detector) {
                // The factor is the ratio since the previous scale event, so zoom() multiplies it
                // onto currentScale around the fingers' focus point.
                float scale = detector.getScaleFactor();
                zoom(scale, detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            // Last animated value applied, reset to 1 on each double tap; each frame zooms by the
            // ratio to the previous frame, so the steps multiply out to dest.
            public float animatedValue;
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float dest;
                // Cycles through three cases: at fit (1), go to fill scale; between fit and fill,
                // complete the zoom to fill; at or above fill, return to 1. With a minimum origin
                // factor of 0.5625, currentScale 1 gives dest 1.778, 1.2 gives 1.481 and 2 gives
                // 0.5.
                if (currentScale == 1) {
                    dest = 1 / (Math.min(originScaleX, originScaleY));
                } else if (currentScale > 1 && currentScale < 1 / (Math.min(originScaleX, originScaleY))) {
                    dest = (1 / (Math.min(originScaleX, originScaleY)) / currentScale);
                } else {
                    dest = 1 / currentScale;
                }
                animatedValue = 1;
                // dest is a factor relative to the current scale, not an absolute target, because
                // the animation starts at 1.
                ValueAnimator animator = ValueAnimator.ofFloat(1, dest);
                animator.setDuration(ZOOM_ANIMATION_DURATION_MS);
                animator.setInterpolator(new LinearOutSlowInInterpolator());
                animator.addUpdateListener(animation -> {
                    float previosValue = animatedValue;
                    animatedValue = (float)animation.getAnimatedValue();
                    Log.d("animation", "animatedValue:" + animatedValue);
                    float stepScaleFactor = animatedValue / previosValue;
                    Log.d("animation", "stepScaleFactor:" + stepScaleFactor);
                    zoom(stepScaleFactor, e.getX(), e.getY());
                    // Animation frames do not pass through the touch listener, so each frame
                    // clamps and applies the matrix itself.
                    fixTrans();
                    setTransform(matrix);
                    Log.d("animation", "currentScale:" + currentScale);
                });
                // Posted, so the animation starts after the current touch event has been handled.
                post(() -> animator.start());
                return true;
            }
            @Override public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // GestureDetector distances are previous minus current position, so negating them
                // moves the content with the finger; the touch listener clamps the result
                // afterwards.
                matrix.postTranslate(-distanceX, -distanceY);
                return true;
            }
        });
        init();
    }

    public IVZoomTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Same pinch and double-tap setup as the one-argument constructor.
        scaleGestureDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override public boolean onScale(ScaleGestureDetector detector) {
                float scale = detector.getScaleFactor();
                zoom(scale, detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            public float animatedValue;
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float dest;
                if (currentScale == 1) {
                    dest = 1 / (Math.min(originScaleX, originScaleY));
                } else if (currentScale > 1 && currentScale < 1 / (Math.min(originScaleX, originScaleY))) {
                    dest = (1 / (Math.min(originScaleX, originScaleY)) / currentScale);
                } else {
                    dest = 1 / currentScale;
                }
                animatedValue = 1;
                ValueAnimator animator = ValueAnimator.ofFloat(1, dest);
                animator.setDuration(ZOOM_ANIMATION_DURATION_MS);
                animator.setInterpolator(new LinearOutSlowInInterpolator());
                animator.addUpdateListener(animation -> {
                    float previosValue = animatedValue;
                    animatedValue = (float)animation.getAnimatedValue();
                    Log.d("animation", "animatedValue:" + animatedValue);
                    float stepScaleFactor = animatedValue / previosValue;
                    Log.d("animation", "stepScaleFactor:" + stepScaleFactor);
                    zoom(stepScaleFactor, e.getX(), e.getY());
                    fixTrans();
                    setTransform(matrix);
                    Log.d("animation", "currentScale:" + currentScale);
                });
                post(() -> animator.start());
                return true;
            }
            @Override public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                matrix.postTranslate(-distanceX, -distanceY);
                return true;
            }
        });

        init();
    }


    public IVZoomTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scaleGestureDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override public boolean onScale(ScaleGestureDetector detector) {
                float scale = detector.getScaleFactor();
                zoom(scale, detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            public float animatedValue;
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float dest;
                if (currentScale == 1) {
                    dest = 1 / (Math.min(originScaleX, originScaleY));
                } else if (currentScale > 1 && currentScale < 1 / (Math.min(originScaleX, originScaleY))) {
                    dest = (1 / (Math.min(originScaleX, originScaleY)) / currentScale);
                } else {
                    dest = 1 / currentScale;
                }
                animatedValue = 1;
                ValueAnimator animator = ValueAnimator.ofFloat(1, dest);
                animator.setDuration(ZOOM_ANIMATION_DURATION_MS);
                animator.setInterpolator(new LinearOutSlowInInterpolator());
                animator.addUpdateListener(animation -> {
                    float previosValue = animatedValue;
                    animatedValue = (float)animation.getAnimatedValue();
                    Log.d("animation", "animatedValue:" + animatedValue);
                    float stepScaleFactor = animatedValue / previosValue;
                    Log.d("animation", "stepScaleFactor:" + stepScaleFactor);
                    zoom(stepScaleFactor, e.getX(), e.getY());
                    fixTrans();
                    setTransform(matrix);
                    Log.d("animation", "currentScale:" + currentScale);
                });
                post(() -> animator.start());
                return true;
            }
            @Override public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                matrix.postTranslate(-distanceX, -distanceY);
                return true;
            }
        });

        init();
    }

    /**
     * utilites
     */
    private void init() {
        addOnLayoutChangeListener(onLayoutChangeListener);
        setOnTouchListener((v, event) -> {
            // Events that arrive before any matrix exists are consumed without effect.
            if (matrix == null) {
                return true;
            }
            scaleGestureDetector.onTouchEvent(event);
            gestureDetector.onTouchEvent(event);

            // Runs after every event, scroll included, so the content is re-centered or clamped to
            // the view edges before it is shown.
            fixTrans();
            setTransform(matrix);
            // Returning true keeps the view receiving the rest of the gesture.
            return true;
        });
    }

    /**
     * After this, layouts no longer call update(); touch handling stays active.
     */
    public void remove() {
        this.removeOnLayoutChangeListener(onLayoutChangeListener);
    }

    public void setOnZoomChangedListener(OnZoomChangedListener onZoomChangedListener) {
        this.onZoomChangedListener = onZoomChangedListener;
    }

    /**
     * Called at the end of every fixTrans(), with the fractions that call has just computed.
     */
    private void onRectChanged() {
        if (onZoomChangedListener != null) {
            this.onZoomChangedListener.onRectChanged(streamWidth, streamHeight, centerX, centerY, leftX, topY);
        }
    }

    /**
     * Scratch buffer for Matrix.getValues, reused on every fixTrans() call.
     */
    public float[] m = new float[9];

    private void fixTrans() {
        matrix.getValues(m);
        float transX = m[Matrix.MTRANS_X];
        float transY = m[Matrix.MTRANS_Y];

        // Deltas to add, computed separately for each axis.
        float fixTransX = getFixTrans(transX, viewPortWidth, currentImageWigth);
        float fixTransY = getFixTrans(transY, viewPortHeight, currentImageHeight);

        if (fixTransX != 0 || fixTransY != 0) {
            matrix.postTranslate(fixTransX, fixTransY);
        }
        // Read again because the correction has changed the translation.
        matrix.getValues(m);
        transX = m[Matrix.MTRANS_X];
        transY = m[Matrix.MTRANS_Y];
        // A positive translation means the image is smaller than the view on this axis and
        // centered, so all of it is visible.
        if (transX > 0) {
            centerX = 0.5f;
            leftX = 0;
        } else {
            // originImageWigth / originScaleX equals the viewport width, so this is half of it.
            // With a 1000-wide view, a 2000-wide image and transX -500, leftX is 0.25 and centerX
            // is 0.5.
            float streamGip = originImageWigth / originScaleX / 2;
            leftX = - transX / currentImageWigth;
            centerX = (-transX + streamGip) / currentImageWigth;
        }
        if (transY > 0) {
            centerY = 0.5f;
            topY = 0;
        } else {
            // Half the viewport height, found the same way as the horizontal case.
            float streamWigh = originImageHeight / originScaleY / 2;
            topY = - transY / currentImageHeight;
            centerY = (-transY + streamWigh) / currentImageHeight;
        }
        onRectChanged();
        Log.d("center", "centerX:" + centerX + ",\t centerY:" + centerY);
    }

    /**
     * Returns the translation delta to add, not the new translation.
     */
    private float getFixTrans(float trans, float viewSize, float contentSize) {
        // content smaller than the view is centered
        if (contentSize <= viewSize) {
            // Example: view 1000, content 562.5, trans 0 gives 218.75.
            return (viewSize - contentSize) / 2 - trans;
        }
        // Larger content needs its translation within [view - content, 0] so no gap shows; with
        // view 1000, content 1500 and trans -700, this returns 200 and the translation ends at
        // -500.
        float minTrans = viewSize - contentSize;
        float maxTrans = 0;

        if (trans < minTrans) return -trans + minTrans;
        if (trans > maxTrans) return -trans + maxTrans;
        return 0;
    }


    /**
     * zoom realization
     */
    private void zoom(float scale, float px, float py) {
        float prevScale = currentScale;
        // If clamped, scale is recomputed so the matrix matches currentScale: with prev 3.5 and
        // scale 1.5, currentScale becomes 4 and the factor 1.143.
        currentScale *= scale;
        if (currentScale > MAX_SCALE) {
            currentScale = MAX_SCALE;
            scale  = MAX_SCALE / prevScale;
        } else if (currentScale < MIN_SCALE) {
            currentScale = MIN_SCALE;
            scale  = MIN_SCALE / prevScale;
        }
        Log.d("tagg", "currentScale:" + currentScale);

        // Kept in step with the matrix so the next fixTrans() clamps against the new size.
        currentImageHeight = originImageHeight * currentScale;
        currentImageWigth = originImageWigth * currentScale;
        // postScale composes with the existing matrix, so the content point under (px, py) stays
        // where it is.
        matrix.postScale(scale, scale, px, py);
    }

    /**
     * Recomputes the scale for the given stream size; animates in on the first call,
     * otherwise keeps the current zoom.
     */
    public void update(float streamWidth, float streamHeight, boolean isPurpose) {
        // && binds tighter than ||, so the unchanged-size check applies only when isPurpose is
        // false, while a 0x0 stream or viewport always returns.
        if (!isPurpose && streamWidth == this.streamWidth && streamHeight == this.streamHeight ||
                (streamHeight == 0 && streamWidth == 0) || (viewPortWidth == 0 && viewPortHeight == 0)
                ) {
            return;
        }
        boolean isFirst = matrix == null;
        // A fresh matrix discards the previous pan; only the zoom and center fractions carry over.
        matrix = new Matrix();
        this.streamWidth = streamWidth;
        this.streamHeight = streamHeight;
        currentImageHeight = viewPortHeight;
        currentImageWigth = viewPortWidth;

        float viewPortGip = viewPortWidth / viewPortHeight;
        float gip = streamWidth / streamHeight;

        // A wider stream than the view letterboxes vertically. In the example, 1 < 1.778, so
        // originScaleY is 0.5625.
        if (viewPortGip < gip) {
            originScaleY = viewPortGip / gip;
            originScaleX = 1;
        } else {
            originScaleY = 1;
            originScaleX = gip / viewPortGip;
        }
        baseScale = 1 / Math.min(originScaleX, originScaleY);
        float prescale = currentScale;
        currentScale = baseScale;

        originImageHeight = originScaleY * viewPortHeight;
        originImageWigth = originScaleX * viewPortWidth;

        // One of these equals baseScale and the other 1, which makes the matrix fill the view
        // (1.778 by 1 in the example).
        scaleY = originScaleY * baseScale;
        scaleX = originScaleX * baseScale;

        currentImageHeight = originImageHeight * baseScale;
        currentImageWigth = originImageWigth * baseScale;

        if (!isFirst) {
            // max(scaleX, scaleY) equals baseScale, so add is prescale / baseScale and
            // currentScale ends equal to prescale, keeping the zoom across the rebuild around the
            // saved center.
            float add = prescale / Math.max(scaleX, scaleY);
            scalePointX = viewPortWidth * centerX;
            scalePointY = viewPortHeight * centerY;
            scaleX *= add;
            scaleY *= add;
            currentScale *= add;
            currentImageHeight = originImageHeight * currentScale;
            currentImageWigth = originImageWigth * currentScale;
            matrix.setScale(scaleX, scaleY, scalePointX, scalePointY);

            // Clamps the translation and updates the fractions before the matrix is applied on a
            // later post.
            fixTrans();

            post(() -> {
                setTransform(matrix);
            });
        } else {
            // First show: the matrix starts at fill scale around the view center.
            scalePointX = viewPortWidth /2;
            scalePointY = viewPortHeight / 2;

            matrix.setScale(scaleX, scaleY, scalePointX, scalePointY);
            currentZoom = currentScale;
            // Animates from fill scale down to fit; each frame zooms by the ratio to currentZoom,
            // so the steps multiply out to the full change.
            ValueAnimator animator = ValueAnimator.ofFloat(currentScale, 1);
            animator.setDuration(ZOOM_ANIMATION_DURATION_MS);
            animator.setInterpolator(new LinearOutSlowInInterpolator());
            animator.addUpdateListener(animation -> {
                float currentAnimatedValue = (float)animation.getAnimatedValue();
                zoom(currentAnimatedValue / currentZoom, scalePointX, scalePointY);
                fixTrans();
                post(() -> {
                    setTransform(matrix);
                });
                currentZoom = currentAnimatedValue;
            });
            // Posted, so the animation starts after update() returns.
            post(() -> {
                animator.start();
            });
        }
    }
}
