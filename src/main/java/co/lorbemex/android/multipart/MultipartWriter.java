/*
 * Writes multipart/form-data request bodies onto an HttpURLConnection. The constructor prepares
 * the connection for output and sets the Content-Type header with the boundary. writePart then
 * emits one part per attachment: a file part's headers go through the writer and its bytes through
 * the output stream, while a plain field goes entirely through the writer. The public writer and
 * output fields must both point at the same connection body before writePart is called.
 */
package co.lorbemex.android.multipart;

import co.lorbemex.android.network.Attachment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;

/**
 * Build and write multipart form data to connection.
 */
public final class MultipartWriter {

    public final String charset;
    public final String boundary;
    public HttpURLConnection connection;
    public PrintWriter writer;
    public OutputStream output;

    /**
     * Create a builder with default encoding UTF-8.
     *
     * @param connection HTTP URL connection.
     */
    public MultipartWriter(HttpURLConnection connection) {
        this(connection, "UTF-8");
    }

    private MultipartWriter(HttpURLConnection connection, String charset) {
        this.charset = charset;
        // The boundary is the millisecond clock wrapped in "===" on both sides, so it only changes
        // between writers created in different milliseconds.
        this.boundary = "===" + System.currentTimeMillis() + "===";
        this.connection = connection;

        // These settings and the header must be applied before the connection is opened, because
        // HttpURLConnection rejects request property changes once it is connected.
        connection.setUseCaches(false);
        this.connection.setDoOutput(true);
        this.connection.setDoInput(true);
        this.connection.setRequestProperty("Content-Type",
                "multipart/form-data; boundary=" + boundary);
    }

    /**
     * Write a part to form: either a file or a key-value form field.
     *
     * @param attachment Attachment of a part.
     * @throws IOException If something goes wrong.
     */
    public final void writePart(Attachment attachment) throws IOException {
        File file = attachment.file;
        if (file != null) {
            String formField = attachment.formField;
            String filename = attachment.filename;
            String mimeType = attachment.mimeType;

            // Each part opens with "--" plus the boundary on its own line, and multipart lines end
            // in CRLF.
            writer.append("--" + boundary).append("\r\n");
            writer.append("Content-Disposition: form-data; name=\"" + formField
                    + "\"; filename=\"" + filename + "\"").append("\r\n");
            writer.append("Content-Type: " + mimeType).append("\r\n");
            writer.append("Content-Transfer-Encoding: binary").append("\r\n");
            writer.append("\r\n");
            // The writer is flushed before the raw bytes so that the part headers reach the stream
            // ahead of the file content.
            writer.flush();

            FileInputStream fileInput = new FileInputStream(file);
            byte[] buffer = new byte[4096];
            int read;
            // Copies the file in chunks of up to 4096 bytes until read returns -1; for example, a
            // 10,000-byte file goes out as 4096, 4096 and 1808 bytes.
            while ((read = fileInput.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
            output.flush();
            fileInput.close();
            // This CRLF ends the file content so that the next boundary starts on a fresh line.
            writer.append("\r\n");
            writer.flush();
        } else {
            // A null file means the attachment is a plain name and value field, sent as text with
            // no Content-Type line.
            String name = attachment.name;
            String value = attachment.value;

            writer.append("--" + boundary).append("\r\n");
            writer.append("Content-Disposition: form-data; name=\"" + name + "\"").append("\r\n");
            writer.append("\r\n");
            writer.append(value).append("\r\n");
            writer.flush();
        }
    }
}
