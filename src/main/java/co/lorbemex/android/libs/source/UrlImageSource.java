/*
 * Downloads an image from a URL over HttpURLConnection into the app cache directory, naming the
 * file from fileName plus a format guessed from the URL, and returns it. If the cache file can't
 * be opened for writing, or any IOException occurs during the download, null is returned.
 */
package co.lorbemex.android.libs.source;

import android.content.Context;

import androidx.annotation.Nullable;

import co.lorbemex.android.common.util.FileUtils2;
import co.lorbemex.android.common.util.IoUtils;
import co.lorbemex.android.libs.image.ImageUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class UrlImageSource implements ImageSource {
  private Context context;
  private String url;
  private String fileName;

  public UrlImageSource(Context context, String url, String fileName) {
    this.context = context;
    this.url = url;
    this.fileName = fileName;
  }

  @Nullable
  private static FileOutputStream openOutputStream(final File file) {
    FileOutputStream fileOutputStream;
    try {
      fileOutputStream = new FileOutputStream(file);
    } catch (FileNotFoundException e) {
      e.printStackTrace();
      fileOutputStream = null;
    }

    return fileOutputStream;
  }

  @Nullable
  @Override
  public File getFile() {
    File file = ImageUtils.cacheFileFor(context.getCacheDir(), fileName,
        ImageUtils.compressFormatFor(url));

    // Opening and at once closing the stream creates or truncates the cache file before the
    // download, and returns null early when it can't be written.
    FileOutputStream fileOutputStream = openOutputStream(file);
    if (fileOutputStream == null) {
      return null;
    }
    try {
      fileOutputStream.close();
    } catch (IOException e) {
      e.printStackTrace();
    }

    // The finally block closes the input and disconnects the connection on both success and
    // failure.
    InputStream in = null;
    URL urlObj;
    HttpURLConnection connection = null;
    try {
      urlObj = new URL(url);
      connection = (HttpURLConnection) urlObj.openConnection();
      in = connection.getInputStream();

      FileUtils2.copyStreamToFile(in, file);
    } catch (IOException e) {
      e.printStackTrace();
      // Unlike UriImageSource, a download error returns null even when a cache file exists.
      return null;
    } finally {
      IoUtils.closeQuietly(in);
      if (connection != null) {
        connection.disconnect();
      }
    }

    return file.exists() ? file : null;
  }
}
