/*
 * Bundles the status code, raw body stream and response headers of an HTTP reply. The constructor
 * wraps the header map in a HeaderMap and passes the body stream through unread.
 */
package co.lorbemex.android.network;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

public final class HttpResponse {
    public int statusCode;
    public InputStream body;
    public HeaderMap headers;

    public HttpResponse(int statusCode, InputStream body, Map<String, List<String>> headerMap) {
        this.statusCode = statusCode;
        this.body = body;
        this.headers = new HeaderMap(headerMap);
    }
}
