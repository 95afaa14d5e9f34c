/*
 * Draws a filled round bullet in the leading margin of the first line of the text it covers. The
 * margin width is two radii plus the gap. Both values can be written to a Parcel and read back in
 * the same order.
 */
package com.bradalia.luna.ui.widgets;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Parcel;
import android.text.Layout;
import android.text.ParcelableSpan;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;

/**
 * Custom bullet span that allows changing the gap width and bullet radius.
 */
public class CustomBulletSpan implements LeadingMarginSpan, ParcelableSpan {
    public static final int STANDARD_GAP_WIDTH = 2;

    /**
     * Shared by all instances: it is built on the first hardware-accelerated draw and reused after
     * that.
     */
    public static Path circlePath;
    public final int gapWidth;
    public final int bulletRadius;

    public CustomBulletSpan() {
        gapWidth = STANDARD_GAP_WIDTH;
        bulletRadius = 3;
    }

    public CustomBulletSpan(int gapWidth) {
        this.gapWidth = gapWidth;
        bulletRadius = 3;
    }

    public CustomBulletSpan(int gapWidth, int bulletRadius) {
        this.gapWidth = gapWidth;
        this.bulletRadius = bulletRadius;
    }

    public CustomBulletSpan(Parcel parcel) {
        gapWidth = parcel.readInt();
        bulletRadius = parcel.readInt();
    }


    @Override
    public int getLeadingMargin(boolean first) {
        // With the defaults, 2 * 3 + 2 gives an 8-pixel margin.
        return 2 * bulletRadius + gapWidth;
    }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir,
                                  int top, int baseline, int bottom,
                                  CharSequence text, int start, int end,
                                  boolean first, Layout layout) {
        // Draw the bullet only on the line where this span starts.
        if (((Spanned) text).getSpanStart(this) == start) {
            // The paint belongs to the caller, so its style is saved here and restored after
            // drawing.
            Paint.Style style = p.getStyle();

            p.setStyle(Paint.Style.FILL);

            if (c.isHardwareAccelerated()) {
                if (circlePath == null) {
                    circlePath = new Path();
                    // The circle is centered at the origin, so each draw only translates the
                    // canvas to the bullet position.
                    circlePath.addCircle(0f, 0f, 1.2f * bulletRadius, Path.Direction.CW);
                }

                c.save();
                // The center sits 1.25 radii from the margin edge in the text direction: with
                // radius 3, x = 0 and dir = 1, that is 3.75. Vertically it is midway between the
                // line's top and bottom.
                c.translate(x + dir * bulletRadius * 1.25f, (top + bottom) / 2.0f);
                c.drawPath(circlePath, p);
                c.restore();
            } else {
                c.drawCircle(x + dir * bulletRadius * 1.25f, (top + bottom) / 2.0f, bulletRadius, p);
            }

            p.setStyle(style);
        }
    }

    @Override
    public int getSpanTypeId() {
        return getSpanTypeIdInternal();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        writeToParcelInternal(parcel, i);
    }

    @Override
    public int getSpanTypeIdInternal() {
        return 8;
    }

    @Override
    public void writeToParcelInternal(Parcel parcel, int i) {
        // Written as gap width, then radius, the same order the Parcel constructor reads them.
        parcel.writeInt(gapWidth);
        parcel.writeInt(bulletRadius);
    }


    @Override
    public int describeContents() {
        return 0;
    }
}
