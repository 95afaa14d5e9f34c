/*
 * Wraps a filesystem path as an image source, returning the file only if it currently exists, else
 * null.
 */
package co.lorbemex.android.libs.source;

import androidx.annotation.Nullable;

import java.io.File;

public final class FileImageSource implements ImageSource {
  private String path;

  public FileImageSource(String path) {
    this.path = path;
  }

  @Override
  @Nullable
  public File getFile() {
    File file = new File(path);
    return file.exists() ? file : null;
  }
}
