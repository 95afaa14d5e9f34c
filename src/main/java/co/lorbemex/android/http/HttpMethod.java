package co.lorbemex.android.http;

/**
 * HTTP Method supporting the API.
 * The method sent on the wire may differ from the method name (PATCH is sent as POST).
 */
public enum HttpMethod {
    Get("GET"),
    Post("POST"),
    Put("PUT"),
    /**
     * Only Patch differs: toString gives PATCH while wireMethod gives POST, so the request must be
     * sent using wireMethod.
     */
    Patch("PATCH", "POST"),
    Delete("DELETE");

    private final String value;
    public final String wireMethod;

    HttpMethod(String value) {
        this.value = value;
        this.wireMethod = value;
    }

    HttpMethod(String value, String wireMethod) {
        this.value = value;
        this.wireMethod = wireMethod;
    }

    @Override
    public final String toString() {
        return this.value;
    }
}
