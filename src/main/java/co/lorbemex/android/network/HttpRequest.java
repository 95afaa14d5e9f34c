/*
 * Describes one HTTP call: final url, method, optional JSON body, headers, multipart attachments,
 * retry count and timeout. The nested Builder collects a base url, optional path, placeholder
 * values, query parameters, headers and attachments, and build() merges them into an HttpRequest.
 * After that, addHeader can still add headers to the built request.
 */
package co.lorbemex.android.network;

import android.net.Uri;

import androidx.annotation.NonNull;

import co.lorbemex.android.http.HttpMethod;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class HttpRequest {
    @NonNull
    public String url;
    @NonNull
    public HttpMethod method;
    public Attachment[] attachments;
    public String jsonBody;
    public HashMap<String, String> headers;
    public int retries;
    /** Connect and read timeout; 0 means the default. */
    public int timeoutMillis;

    private HttpRequest(@NonNull String url, @NonNull HttpMethod method) {
        this.url = url;
        this.method = method;
    }

    /**
     * Creates the header map lazily, so headers is null until the first header is added; a
     * repeated key overwrites the earlier value.
     */
    public void addHeader(String key, String value) {
        if (headers == null) {
            headers = new HashMap<>();
        }
        headers.put(key, value);
    }

    @Override
    public String toString() {
        return "[" + method + "] " + url;
    }

    public static final class Builder {
        private String url;
        private String path;
        private HttpMethod method;
        private HashMap<String, Object> pathParams;
        private HashMap<String, Object> queryParams;
        private HashMap<String, String> headers;
        private ArrayList<Attachment> attachments;
        public String jsonBody;
        public int retries;
        public int networkTimeout;

        public Builder(String url, HttpMethod method) {
            this.url = url;
            this.method = method;
        }

        public Builder(String url, String path, HttpMethod method) {
            this.url = url;
            this.path = path;
            this.method = method;
        }

        /**
         * Also sets the Content-Type header, so a later header("Content-Type", ...) call replaces
         * it.
         */
        public Builder json(String jsonBody) {
            this.jsonBody = jsonBody;
            return header("Content-Type", "application/json; charset=UTF-8");
        }

        public Builder header(String key, String value) {
            if (headers == null) {
                headers = new HashMap<>();
            }
            headers.put(key, value);
            return this;
        }

        public Builder pathParam(String key, Object value) {
            if (pathParams == null) {
                pathParams = new HashMap<>();
            }
            pathParams.put(key, value);
            return this;
        }

        public Builder queryParam(String key, Object value) {
            if (queryParams == null) {
                queryParams = new HashMap<>();
            }
            queryParams.put(key, value);
            return this;
        }

        /**
         * Appends to any attachments added earlier, in call order, instead of replacing them.
         */
        public Builder attachments(Attachment... attachments) {
            if (this.attachments == null) {
                this.attachments = new ArrayList<>();
            }
            Collections.addAll(this.attachments, attachments);
            return this;
        }

        public HttpRequest build() {
            // Substitute {key} placeholders in both the base url and the path
            if (pathParams != null) {
                // Every {key} occurrence in both url and path is replaced with the value's
                // toString(), so values must be non-null. Example: pathParam("id", 42) turns
                // "/users/{id}" into "/users/42".
                for (Map.Entry<String, Object> param : pathParams.entrySet()) {
                    if (url != null) {
                        url = url.replaceAll(String.format("\\{%s\\}", param.getKey()),
                                param.getValue().toString());
                    }
                    if (path != null) {
                        path = path.replaceAll(String.format("\\{%s\\}", param.getKey()),
                                param.getValue().toString());
                    }
                }
            }
            // The path is appended to the url as is, with no separator added, so one of them must
            // supply the slash.
            StringBuilder urlBuilder = new StringBuilder();
            urlBuilder.append(url);
            if (path != null) {
                urlBuilder.append(path);
            }
            // Parameters with null values are skipped, and "?" goes before the first one actually
            // written: {page=2, q=null} gives "?page=2". Keys and values are percent-encoded by
            // Uri.encode, and HashMap order is unspecified, so parameter order may vary.
            if (queryParams != null && queryParams.size() > 0) {
                int index = 0;
                for (Map.Entry<String, Object> param : queryParams.entrySet()) {
                    if (param.getValue() != null) {
                        urlBuilder.append(++index == 1 ? "?" : "&");
                        urlBuilder.append(Uri.encode(param.getKey()));
                        urlBuilder.append("=");
                        urlBuilder.append(Uri.encode(param.getValue().toString()));
                    }
                }
            }
            String urlString = urlBuilder.toString();
            HttpRequest request = new HttpRequest(urlString, method);
            // networkTimeout is copied as is, so leaving it 0 selects the default timeout.
            request.timeoutMillis = networkTimeout;
            if (attachments != null) {
                // attachments stays null on the request when none were added to the builder.
                request.attachments = attachments.toArray(new Attachment[attachments.size()]);
            }
            if (jsonBody != null) {
                request.jsonBody = jsonBody;
            }
            if (headers != null) {
                // The builder's map instance is handed over, not copied, so headers added to the
                // builder after build() also appear on this request.
                request.headers = headers;
            }
            // A zero or negative retries value leaves the field at its default of 0.
            if (retries > 0) {
                request.retries = retries;
            }
            return request;
        }
    }
}
