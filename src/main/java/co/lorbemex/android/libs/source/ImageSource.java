/*
 * Supplies an image as a local File, or null when unavailable.
 */
package co.lorbemex.android.libs.source;

import androidx.annotation.Nullable;

import java.io.File;

public interface ImageSource {
  @Nullable
  File getFile();
}
