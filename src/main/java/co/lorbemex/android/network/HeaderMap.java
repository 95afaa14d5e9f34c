/*
 * Holds header fields as a map from name to value list; the no-argument constructor starts it
 * empty.
 */
package co.lorbemex.android.network;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class HeaderMap {
    public Map<String, List<String>> headers;

    public HeaderMap() {
        headers = new HashMap<>();
    }

    public HeaderMap(Map<String, List<String>> headers) {
        this.headers = headers;
    }
}
