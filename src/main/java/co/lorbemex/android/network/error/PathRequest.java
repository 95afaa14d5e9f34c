/*
 * Declares an ApiRequest subtype whose only addition is a constructor passing the given path
 * string to the parent constructor.
 */
package co.lorbemex.android.network.error;

public final class PathRequest extends ApiRequest {
    public PathRequest(String path) {
        super(path);
    }
}
