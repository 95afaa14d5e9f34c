package co.lorbemex.android.common.log.loggly;

/**
 * LogBuffer stores formatted log messages and logs consecutively at once.
 */
public final class LogBuffer {
    private StringBuilder buffer;
    private int entryCount;

    public LogBuffer() {
        // The initial capacity is 1024 characters and grows as needed.
        buffer = new StringBuilder(256 * 4);
        entryCount = 0;
    }

    /**
     * Gets buffer contents.
     *
     * @return buffer contents
     */
    public synchronized String getContents() {
        return buffer.toString();
    }

    /**
     * Appends log message and returns flush state.
     *
     * @param message log message
     * @return true if buffer is full and should be flushed
     */
    public synchronized boolean append(String message) {
        // Entries are separated by newlines with no trailing newline, giving one event per line.
        if (entryCount > 0) {
            message = "\n" + message;
        }

        buffer.append(message);
        entryCount++;

        // Fifty appends return false and the 51st returns true. It keeps returning true until
        // clear.
        return entryCount > 50;
    }

    /**
     * Clears buffer contents.
     */
    public synchronized void clear() {
        buffer.setLength(0);
        entryCount = 0;
    }
}
