/*
 * Paints one step of a worm-style indicator. The dot at the given centre is drawn in the
 * unselected colour, then a pill in the selected colour is stretched between the animated start
 * and end along the strip's axis. Because the pill is drawn second, it covers the dot.
 */
package com.rd.draw.drawer.type;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.rd.animation.data.Value;
import com.rd.animation.data.type.WormAnimationValue;
import com.rd.draw.data.Indicator;
import com.rd.draw.data.Orientation;

public class WormDrawer extends BaseDrawer {

    /**
     * Reused on every draw; each call overwrites all four edges before drawing.
     */
    public RectF rect = new RectF();

    public WormDrawer(@NonNull Paint paint, @NonNull Indicator indicator) {
        super(paint, indicator);
    }

    public void draw(@NonNull Canvas canvas, @NonNull Value value, int x, int y) {
        if (!(value instanceof WormAnimationValue)) {
            return;
        }

        WormAnimationValue worm = (WormAnimationValue) value;
        int rectStart = worm.getRectStart();
        int rectEnd = worm.getRectEnd();

        int radius = indicator.getRadius();
        int unselectedColor = indicator.getUnselectedColor();
        int selectedColor = indicator.getSelectedColor();

        // The pill spans the animated range along the axis and twice the radius across it. For
        // example, horizontal with radius 6, y 20, start 10 and end 40 gives left 10, top 14,
        // right 40 and bottom 26.
        if (indicator.getOrientation() == Orientation.HORIZONTAL) {
            rect.left = rectStart;
            rect.right = rectEnd;
            rect.top = y - radius;
            rect.bottom = y + radius;

        } else {
            rect.left = x - radius;
            rect.right = x + radius;
            rect.top = rectStart;
            rect.bottom = rectEnd;
        }

        paint.setColor(unselectedColor);
        canvas.drawCircle(x, y, radius, paint);

        paint.setColor(selectedColor);
        // Corner radii equal the dot radius, so the pill's ends are semicircles the size of a dot.
        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}
