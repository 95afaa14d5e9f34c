/*
 * Paints one dot of a page indicator during a swap animation, in which the selected dot and
 * another dot trade places. The dot's colour, and which of the two animated coordinates it uses,
 * depend on its position and on whether the animation is interactive.
 */
package com.rd.draw.drawer.type;

import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.rd.animation.data.Value;
import com.rd.animation.data.type.SwapAnimationValue;
import com.rd.draw.data.Indicator;
import com.rd.draw.data.Orientation;

public class SwapDrawer extends BaseDrawer {

    public SwapDrawer(@NonNull Paint paint, @NonNull Indicator indicator) {
        super(paint, indicator);
    }

    public void draw(@NonNull Canvas canvas, @NonNull Value value, int position, int x, int y) {
        // Any value other than a SwapAnimationValue is ignored and nothing is drawn.
        if (!(value instanceof SwapAnimationValue)) {
            return;
        }

        SwapAnimationValue swapValue = (SwapAnimationValue) value;
        int unselectedColor = indicator.getUnselectedColor();
        int selectedColor = indicator.getSelectedColor();
        int radius = indicator.getRadius();

        int selectedPosition = indicator.getSelectedPosition();
        int selectingPosition = indicator.getSelectingPosition();
        int lastSelectedPosition = indicator.getLastSelectedPosition();

        int color = selectedColor;
        int coordinate = swapValue.getCoordinate();

        // In interactive mode the dot at selectingPosition carries the selected colour along the
        // forward coordinate; otherwise the dot at lastSelectedPosition does. In both modes the
        // dot at selectedPosition follows the reverse coordinate.
        if (indicator.isInteractiveAnimation()) {
            if (position == selectingPosition) {
                coordinate = swapValue.getCoordinate();

            } else {
                if (position == selectedPosition) {
                    coordinate = swapValue.getCoordinateReverse();
                }
                // Every dot other than the leading one is painted unselected; a dot that is
                // neither leading nor at selectedPosition keeps the forward coordinate.
                color = unselectedColor;
            }

        } else {
            if (position == lastSelectedPosition) {
                coordinate = swapValue.getCoordinate();

            } else {
                if (position == selectedPosition) {
                    coordinate = swapValue.getCoordinateReverse();
                }
                color = unselectedColor;
            }
        }

        paint.setColor(color);

        // The animated coordinate replaces x on a horizontal strip and y on a vertical one, and
        // the caller supplies the other axis.
        if (indicator.getOrientation() == Orientation.HORIZONTAL) {
            canvas.drawCircle(coordinate, y, radius, paint);
        } else {
            canvas.drawCircle(x, coordinate, radius, paint);
        }
    }
}
