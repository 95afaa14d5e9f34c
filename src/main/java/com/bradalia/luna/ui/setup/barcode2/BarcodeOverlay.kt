package com.bradalia.luna.ui.setup.barcode2

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt
import androidx.compose.runtime.internal.StabilityInferred
import com.bradalia.luna.R
import org.slf4j.LoggerFactory

/**
 * An overlay view that indicates where to align a barcode in order to process the barcode.
 */
@StabilityInferred(parameters = 0)
class BarcodeOverlay : View {
    /**
     * Returns true if a barcode has the correct info to be valid
     *
     * @return true if a barcode is valid, false otherwise
     */
    /**
     * Sets if a barcode has the correct info to be valid
     *
     * @param validityState true if a barcode is valid, false otherwise
     */
    var validityState = false
        /**
         * Only code in this module can set validity; the redraw switches the outline between the
         * valid and invalid colors.
         */
        internal set(state) {
            field = state
            // invalidate the view, so it will draw the updated changes
            invalidate()
        }
    private var viewFinderSize = 0
    private val viewFinderBounds = RectF()
    private val clearPaint = Paint()
    private val prevBounds = RectF()
    private val outlinePaint = Paint()
    private var viewFinderOutlineValidColor = 0
    private var viewFinderOutlineInvalidColor = 0
    private var outlineWidth = 0f
    private var viewFinderRoundingRadius = 0f
    private var minimumViewFinderPadding = 0
    private var backgroundOverlayColor: Int
    private var viewPaddingTop = 0f

    /**
     * Attributes missing from the layout read as 0, so the colors become transparent and the width
     * and padding become zero.
     */
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0) : super(context, attrs, defStyleAttr, defStyleRes) {

        // Draw into a hardware layer so that PorterDuff.Mode.CLEAR cuts the viewfinder out of the overlay.
        setLayerType(LAYER_TYPE_HARDWARE, null)
        // Clear Paint
        clearPaint.color = Color.TRANSPARENT
        clearPaint.alpha = 0
        clearPaint.isAntiAlias = true
        clearPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR) // Holes in the overlay
        outlinePaint.style = Paint.Style.STROKE
        // Replaced by outlineWidth on every draw, so this value never reaches the screen.
        outlinePaint.strokeWidth = 20f
        val barcodeOverlayAttributes = context.obtainStyledAttributes(attrs, R.styleable.BarcodeOverlay, defStyleAttr, defStyleRes)
        // The BarcodeOverlayAttr values are indexes into R.styleable.BarcodeOverlay, so they must
        // follow that array's order.
        viewFinderOutlineValidColor = barcodeOverlayAttributes.getColor(BarcodeOverlayAttr.ATTR_VIEW_FINDER_OUTLINE_VALID_COLOR, 0)
        viewFinderOutlineInvalidColor = barcodeOverlayAttributes.getColor(BarcodeOverlayAttr.ATTR_VIEW_FINDER_OUTLINE_INVALID_COLOR, 0)
        outlineWidth = barcodeOverlayAttributes.getDimension(BarcodeOverlayAttr.ATTR_VIEW_FINDER_OUTLINE_WIDTH, 0f)
        viewFinderRoundingRadius = barcodeOverlayAttributes.getDimension(BarcodeOverlayAttr.ATTR_VIEW_FINDER_RADIUS, 0f)
        minimumViewFinderPadding = barcodeOverlayAttributes.getDimensionPixelOffset(BarcodeOverlayAttr.ATTR_MINIMUM_VIEW_FINDER_PADDING, 0)
        viewPaddingTop = barcodeOverlayAttributes.getDimension(BarcodeOverlayAttr.ATTR_VIEW_PADDING_TOP_DIMENSION, 0f)
        backgroundOverlayColor = barcodeOverlayAttributes.getColor(BarcodeOverlayAttr.ATTR_BACKGROUND_OVERLAY_COLOR, 0)
    }

    /**
     * Kotlin default arguments create no Java overloads, so layout inflation needs this explicit
     * two-argument constructor.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0, 0) {}

    /**
     * Returns the color of the outline to be drawn around the barcode bounding box
     *
     * @return the outline color of the viewfinder, or 0 if it hasn't been set
     */
    @ColorInt
    private fun getViewFinderOutlineColor(): Int {
        return if (validityState) viewFinderOutlineValidColor else viewFinderOutlineInvalidColor
    }

    /**
     * The outline color to be drawn around the viewfinder when the barcode is valid
     */
    var setViewFinderOutlineValidColor: Int
        get() = viewFinderOutlineValidColor
        set(viewFinderOutlineColor) {
            this.viewFinderOutlineValidColor = viewFinderOutlineColor
            // invalidate the view, so it will draw the updated changes
            invalidate()
        }

    /**
     * Returns the outline color drawn around the viewfinder when the barcode is invalid
     */
    fun getViewFinderOutlineInvalidColor(): Int {
        return viewFinderOutlineInvalidColor
    }

    /**
     * Sets the outline color to be drawn around the viewfinder
     *
     * @param viewFinderOutlineColor the viewFinderOutlineColor to set
     */
    fun setViewFinderOutlineInvalidColor(@ColorInt viewFinderOutlineColor: Int) {
        this.viewFinderOutlineInvalidColor = viewFinderOutlineColor
        // invalidate the view, so it will draw the updated changes
        invalidate()
    }

    /**
     * Returns the corner radius of the viewfinder
     */
    fun getViewFinderRoundingRadius(): Float {
        return viewFinderRoundingRadius
    }

    /**
     * Sets the corner radius of the viewfinder
     */
    fun setViewFinderRoundingRadius(viewFinderRoundingRadius: Float) {
        this.viewFinderRoundingRadius = viewFinderRoundingRadius
        // invalidate the view, so it will draw the updated changes
        invalidate()
    }

    /**
     * Sets the minimum amount of padding that will be applied around the viewfinder
     *
     * @param minimumViewFinderPadding Value must be at least 0
     */
    fun setMinimumViewFinderPadding(minimumViewFinderPadding: Int) {
        // Throws IllegalArgumentException on negative input. Nothing is invalidated, so the new
        // padding applies only at the next layout.
        require(minimumViewFinderPadding >= 0) { "Padding entered is less than 0 ($minimumViewFinderPadding)" }
        this.minimumViewFinderPadding = minimumViewFinderPadding
    }

    /**
     * Lays out the viewfinder as a square sized by the view's height (landscape)
     *
     * @param l Left
     * @param t Top
     * @param r Right
     * @param b Bottom
     */
    fun layoutLandscape(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val measuredHeight = measuredHeight
        val measuredWidth = measuredWidth
        // The square's side is the height minus padding on both sides, e.g. height 1000 and
        // padding 50 give 900.
        val viewWidth = measuredHeight - 2 * minimumViewFinderPadding
        // With no room left, the bounds collapse to an empty rect, so nothing is cleared or
        // outlined.
        if (viewWidth <= 0) {
            viewFinderBounds[0f, 0f, 0f] = 0f
            prevBounds.set(viewFinderBounds)
        } else {
            val newTop = t + minimumViewFinderPadding + viewPaddingTop
            // The two newTop terms cancel, so this is viewWidth truncated to Int.
            viewFinderSize = (newTop + viewWidth - newTop).toInt()
            // Centers the square horizontally, e.g. width 1600 and size 900 give left = l + 350.
            // Integer division drops an odd pixel.
            val left = l + (measuredWidth - viewFinderSize) / 2
            viewFinderBounds.set(left.toFloat(), newTop, left + viewWidth.toFloat(), newTop + viewWidth)
        }
    }

    /**
     * Lays out the viewfinder as a square sized by the view's width (portrait)
     */
    fun layoutPortrait(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val measuredHeight = measuredHeight
        val measuredWidth = measuredWidth

        // The smaller of these two fields is the smaller dimension.
        val width = measuredWidth - 2 * minimumViewFinderPadding
        if (width <= 0) {
            viewFinderBounds[0f, 0f, 0f] = 0f
        } else {
            val newLeft = l + minimumViewFinderPadding
            viewFinderSize = (newLeft.toFloat() + width - newLeft).toInt()
            // Centers the square vertically, then viewPaddingTop pushes it down, e.g. height 1920
            // and size 1000 give top = t + 460; with viewPaddingTop 100 the square spans t + 560
            // to t + 1560.
            val top = t + (measuredHeight - viewFinderSize) / 2
            viewFinderBounds.set(newLeft.toFloat(), top + viewPaddingTop, newLeft + width.toFloat(), top + viewPaddingTop + width)
        }
    }

    fun layoutViewFinder(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Decided by measured size, not device rotation. A square view takes the landscape path.
        if (measuredHeight <= measuredWidth) {
            /*
         * Handle Landscape device and reverse landscape device mode.
         */
            layoutLandscape(changed, l, t, r, b)
        } else {
            /*
         * Handle Portrait device and reverse portrait device mode.
         */
            layoutPortrait(changed, l, t, r, b)
        }
    }

    /**
     * Returns the Rect of the bounds of the viewfinder
     *
     * @param out A Rect that will have values applied to it based on the viewfinder
     */
    fun getViewFinderBounds(out: RectF) {
        // Copies the bounds into the caller's rect, so the internal bounds can't be changed from
        // outside and no RectF is allocated.
        out[viewFinderBounds.left, viewFinderBounds.top, viewFinderBounds.right] = viewFinderBounds.bottom
    }

    /**
     * Draws the background overlay, clears the viewfinder and outlines it. Requires the
     * Rect viewFinderBounds to be set within onLayout().
     *
     * @param canvas
     * @see viewFinderBounds
     */
    override fun onDraw(canvas: Canvas) {
        // Order matters: fill the overlay, punch the hole, then stroke. Clearing after the stroke
        // would erase the inner half of the outline.
        canvas.drawColor(backgroundOverlayColor)

        // Update the outline Paint with the current color and width to be used in onDraw().
        outlinePaint.color = getViewFinderOutlineColor()
        // A width of 0, the default when the attribute is unset, makes Android draw a one-pixel
        // hairline.
        outlinePaint.strokeWidth = outlineWidth
        canvas.drawRoundRect(
            viewFinderBounds,
            viewFinderRoundingRadius,
            viewFinderRoundingRadius,
            clearPaint
        )
        canvas.drawRoundRect(viewFinderBounds, viewFinderRoundingRadius, viewFinderRoundingRadius, outlinePaint)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, left, top, right, bottom)
        layoutViewFinder(changed, 0, 0, r - l, b - t)
    }

    companion object {
        private val logger = LoggerFactory.getLogger(BarcodeOverlay::class.java.simpleName)

        /**
         * SOURCE retention: the annotation serves only as a namespace for the index constants.
         */
        @Retention(AnnotationRetention.SOURCE)
        annotation class BarcodeOverlayAttr {
            companion object {
                /**
                 * Can be any color that represents the background color to use behind the ViewFinder.
                 */
                const val ATTR_BACKGROUND_OVERLAY_COLOR = 0

                /**
                 * Minimum padding around the view finder.
                 */
                const val ATTR_MINIMUM_VIEW_FINDER_PADDING = 1

                /**
                 * Can be any color that represents the outline color to use around the
                 * edge of the ViewFinder when the barcode is invalid.
                 */
                const val ATTR_VIEW_FINDER_OUTLINE_INVALID_COLOR = 2

                /**
                 * Can be any color that represents the outline color to use around the
                 * edge of the ViewFinder when the barcode is valid.
                 */
                const val ATTR_VIEW_FINDER_OUTLINE_VALID_COLOR = 3

                /**
                 * Can be any dimension size that represents the width for the
                 * outline to use around the edge of the ViewFinder.
                 */
                const val ATTR_VIEW_FINDER_OUTLINE_WIDTH = 4

                /**
                 * Dimension of the corner radius of the view finder.
                 */
                const val ATTR_VIEW_FINDER_RADIUS = 5

                /**
                 * Dimension added above the top of the viewfinder.
                 */
                const val ATTR_VIEW_PADDING_TOP_DIMENSION = 6
            }
        }
    }
}
