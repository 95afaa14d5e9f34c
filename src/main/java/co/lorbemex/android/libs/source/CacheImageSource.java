/*
 * Looks up an image already stored in the app cache directory, under a file name plus a
 * compression format derived from the extension.
 */
package co.lorbemex.android.libs.source;

import android.content.Context;

import androidx.annotation.Nullable;

import co.lorbemex.android.libs.image.ImageUtils;

import java.io.File;

public final class CacheImageSource implements ImageSource {
  private Context context;
  private String extension;
  private String fileName;

  public CacheImageSource(Context context, String extension,
      String fileName) {
    this.context = context;
    this.extension = extension;
    this.fileName = fileName;
  }

  @Override
  @Nullable
  public File getFile() {
    File file = ImageUtils.cacheFileFor(context.getCacheDir(), fileName,
        ImageUtils.compressFormatFor(extension));
    // Returns null when nothing is cached under that name yet, without creating or fetching
    // anything.
    return file.exists() ? file : null;
  }
}
