/*
 * Fluent image request: fit, resize and placeholder return the builder for chaining, and into or
 * callback end the chain without a return value.
 */
package co.lorbemex.android.libs.request;

import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import co.lorbemex.android.libs.image.ImageCallback;

public interface RequestBuilder2 {
  RequestBuilder2 fit();

  RequestBuilder2 resize(int width, int height);

  RequestBuilder2 placeholder(@DrawableRes int placeHolderResId);

  void into(final ImageView imageView);

  void callback(final ImageCallback callback);
}
