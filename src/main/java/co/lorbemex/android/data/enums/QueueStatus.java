/*
 * Queue states with an int code; fromValue maps lowercase names to constants, and toString maps
 * the code back to the same names.
 */
package co.lorbemex.android.data.enums;

public enum QueueStatus {
    Queued(0),
    Assigned(1),
    Finished(2),
    Canceled(3),
    Failed(4);

    private final int code;

    QueueStatus(int code) {
        this.code = code;
    }

    /**
     * Any string other than the five names, including a different case such as "Queued", falls
     * back to Queued rather than null.
     */
    public static QueueStatus fromValue(String value) {
        if (value.equals("queued")) {
            return Queued;
        } else if (value.equals("assigned")) {
            return Assigned;
        } else if (value.equals("finished")) {
            return Finished;
        } else if (value.equals("canceled")) {
            return Canceled;
        } else if (value.equals("failed")) {
            return Failed;
        } else {
            return Queued;
        }
    }

    @Override
    public final String toString() {
        // Switches on the int code, so code 0 and any unlisted code both give "queued".
        switch (code) {
            case 1:
                return "assigned";
            case 2:
                return "finished";
            case 3:
                return "canceled";
            case 4:
                return "failed";
            default:
                return "queued";
        }
    }
}
