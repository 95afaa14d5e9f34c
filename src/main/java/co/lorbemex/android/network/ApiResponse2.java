/*
 * Holds a response's status code, headers and either a deserialized body or a text string. The
 * constructor that is chosen decides which of body and text gets set, and the other one stays
 * null.
 */
package co.lorbemex.android.network;

public final class ApiResponse2<T> {

    public String text;

    public HeaderMap headers;

    public T body;

    private String message;

    public int code;

    public ApiResponse2(int code,
                        String message,
                        Object body,
                        HeaderMap headers) {
        this.code = code;
        this.message = message;
        this.body = (T) body;
        this.headers = headers;
    }

    public ApiResponse2(int code,
                        String message,
                        String text,
                        HeaderMap headers) {
        this.code = code;
        this.message = message;
        this.text = text;
        this.headers = headers;
    }

}
