/*
 * Glide bitmap transformation that copies the frame and draws a white outline over the zoomed
 * region. The four public fields must hold the wanted rectangle before Glide runs transform.
 * equals, hashCode and updateDiskCacheKey all include these fields, so Glide treats each rectangle
 * as a different transformation and caches its results separately.
 */
package com.bradalia.luna.ui.main.doorbell;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

/**
 * Marks the zoomed part of the video on the overview frame. The fields are the fractions of the
 * frame that {@link OnZoomChangedListener#onRectChanged} reports; the rectangle spans from the
 * top-left corner to its mirror through the center.
 */
public class RectSpace extends BitmapTransformation {
    /**
     * Identifies this class in both the cache key and the hash code.
     */
    private static final byte[] ID = "com.bradalia.luna.ui.main.doorbell.RectSpace".getBytes(StandardCharsets.UTF_8);

    /**
     * The defaults describe zoom 1: from 0, 0 to 2·0.5 − 0 = 1, that is, the whole frame.
     */
    public float centerX = 0.5f;
    public float centerY = 0.5f;
    public float leftX = 0f;
    public float topY = 0f;

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // The result keeps the source bitmap's size.
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(toTransform, 0f, 0f, null);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        // The stroke is 1% of the width but at least 2 px: 640 wide gives 6.4, 150 wide gives 2.
        paint.setStrokeWidth(Math.max(2f, width / 100f));
        // Right and bottom mirror the left and top edges through the center. With center 0.5, 0.5
        // and left and top 0.25 on a 640 by 360 frame, the outline runs from 160, 90 to 480, 270.
        canvas.drawRect(leftX * width, topY * height, (2 * centerX - leftX) * width, (2 * centerY - topY) * height, paint);
        return result;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID);
        // Four floats of 4 bytes each fill the 16-byte buffer.
        messageDigest.update(ByteBuffer.allocate(16).putFloat(centerX).putFloat(centerY).putFloat(leftX).putFloat(topY).array());
    }

    @Override
    public boolean equals(Object o) {
        // Float.compare treats NaN as equal to itself and tells 0.0 from −0.0, in line with the
        // float bits that hashCode uses.
        if (!(o instanceof RectSpace)) {
            return false;
        }
        RectSpace other = (RectSpace) o;
        return Float.compare(centerX, other.centerX) == 0
                && Float.compare(centerY, other.centerY) == 0
                && Float.compare(leftX, other.leftX) == 0
                && Float.compare(topY, other.topY) == 0;
    }

    @Override
    public int hashCode() {
        // Combines the ID's hash with the four fields, so objects that are equal under equals hash
        // alike.
        return Arrays.hashCode(ID) * 31 + Arrays.hashCode(new float[]{centerX, centerY, leftX, topY});
    }
}
