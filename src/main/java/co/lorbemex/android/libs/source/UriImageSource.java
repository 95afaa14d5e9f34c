/*
 * Copies the content behind a Uri into the app cache directory and returns that copy. The cache
 * file's format is PNG unless the extension or content MIME type ends in "jpg", which switches it
 * to JPEG. URIs whose scheme starts with "http" are fetched over the network, every other scheme
 * through the ContentResolver.
 */
package co.lorbemex.android.libs.source;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.annotation.Nullable;

import co.lorbemex.android.common.util.FileUtils2;
import co.lorbemex.android.common.util.IoUtils;
import co.lorbemex.android.libs.image.ImageUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public final class UriImageSource implements ImageSource {
  private Context context;
  private Uri uri;
  private String fileName;

  public UriImageSource(Context context, Uri uri, String fileName) {
    this.context = context;
    this.uri = uri;
    this.fileName = fileName;
  }

  @Override
  @Nullable
  public File getFile() {

    String scheme = uri.getScheme();
    String extension = null;
    Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
    // The prefix test covers both http and https.
    if (scheme.startsWith("http")) {
      extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
    } else if (scheme.equals(ContentResolver.SCHEME_CONTENT)) {
      String mimeType = context.getContentResolver().getType(uri);
      // For content URIs the format comes straight from the MIME type, so extension stays null and
      // the later check does nothing.
      String mimeExtension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
      if (mimeExtension != null && mimeExtension.endsWith("jpg")) {
        format = Bitmap.CompressFormat.JPEG;
      }
    } else if (scheme.equals("file")) {
      extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
    }

    // Example: a file URI ending "photo.jpg" gives extension "jpg" and JPEG, while "photo.jpeg"
    // gives "jpeg", which does not end in "jpg", so it stays PNG.
    if (extension != null && extension.endsWith("jpg")) {
      format = Bitmap.CompressFormat.JPEG;
    }

    File file = ImageUtils.cacheFileFor(context.getCacheDir(), fileName, format);

    InputStream in = null;
    // http and https are opened as URLs; every other scheme is read through the ContentResolver.
    try {
      in = scheme.startsWith("http")
          ? new URL(uri.toString()).openStream()
          : context.getContentResolver().openInputStream(uri);
      FileUtils2.copyStreamToFile(in, file);
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      IoUtils.closeQuietly(in);
    }

    return file.exists() ? file : null;
  }
}
