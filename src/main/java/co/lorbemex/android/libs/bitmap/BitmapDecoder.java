/*
 * Decodes an image file into a Bitmap, optionally downsampled toward the size in the resize
 * options and then turned upright from its EXIF orientation tag. decodeFile opens the file, reads
 * only its bounds, lets computeSampleSize pick a power-of-two sample factor, decodes the pixels,
 * and then asks readExifRotation for an angle to apply through a Matrix. Failing to open the file
 * or get its descriptor returns null instead of throwing.
 */
package co.lorbemex.android.libs.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import co.lorbemex.android.common.util.IoUtils;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public final class BitmapDecoder {
  private ResizeOptions config;

  public BitmapDecoder(ResizeOptions config) {
    this.config = config;
  }

  /**
   * Keeps doubling the factor while both halved dimensions divided by it still reach the target,
   * so the decoded image stays at least the target size on each side. Example: 4000x3000 bounds
   * and a 1000x750 target give halves 2000x1500; factors 1 and 2 pass, 4 fails since 500 < 1000,
   * so 2 is returned and the decode is 2000x1500. It needs outWidth and outHeight already filled
   * by a bounds-only decode.
   */
  private int computeSampleSize(BitmapFactory.Options options) {
    int inSampleSize = 1;

    if (options.outHeight > config.height || options.outWidth > config.width) {
      int halfHeight = options.outHeight / 2;
      int halfWidth = options.outWidth / 2;

      while ((halfHeight / inSampleSize) >= config.height
          && (halfWidth / inSampleSize) >= config.width) {
        inSampleSize *= 2;
      }
    }

    return inSampleSize;
  }

  /**
   * Maps the EXIF orientation tag to clockwise degrees; a missing tag counts as normal, and any
   * other value or an IOException while reading yields 0.
   */
  private static int readExifRotation(File file) {
    try {
      ExifInterface exif = new ExifInterface(file.getPath());
      String orientString = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
      int orientation = orientString != null ? Integer.parseInt(orientString)
          : ExifInterface.ORIENTATION_NORMAL;

      if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
        return 90;
      }
      if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
        return 180;
      }
      if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
        return 270;
      }
    } catch (IOException e) {
    }
    return 0;
  }

  public Bitmap decodeFile(File file) {
    FileInputStream fileInputStream;
    try {
      fileInputStream = new FileInputStream(file);
    } catch (FileNotFoundException e) {
      e.printStackTrace();
      return null;
    }
    FileDescriptor fileDescriptor;
    try {
      fileDescriptor = fileInputStream.getFD();
    } catch (IOException e) {
      e.printStackTrace();
      return null;
    }

    BitmapFactory.Options options = new BitmapFactory.Options();
    // Sampling happens only when both target dimensions are positive; otherwise inSampleSize stays
    // at its default and the image decodes at full size.
    if (config.width > 0 && config.height > 0) {
      // This pass fills outWidth and outHeight without allocating pixels.
      options.inJustDecodeBounds = true;
      BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
      options.inSampleSize = computeSampleSize(options);
    }

    // Must be reset after the bounds pass, or the next decode would again return no pixels.
    options.inJustDecodeBounds = false;
    Bitmap resized = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
    IoUtils.closeQuietly(fileInputStream);

    int rotation = readExifRotation(file);
    // With no rotation, or a failed decode, the bitmap is returned as decoded.
    if (rotation == 0 || resized == null) {
      return resized;
    }

    Matrix matrix = new Matrix();
    matrix.postRotate(rotation);
    // The final true enables filtering; for 90 and 270 degrees the result has width and height
    // swapped.
    return Bitmap.createBitmap(resized, 0, 0, resized.getWidth(), resized.getHeight(), matrix, true);
  }

}
