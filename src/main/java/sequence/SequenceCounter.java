package sequence;

/**
 * Sequence counter held in a volatile field.
 */
public class SequenceCounter {
    /**
     * Volatile, so a value written by one thread is seen by later reads in any other thread.
     */
    public volatile long sequenceNumber;

    public SequenceCounter(long initialValue) {
        sequenceNumber = initialValue;
    }
}
