package co.lorbemex.android.common;

import java.lang.reflect.Array;
import java.util.ArrayList;

/**
 * Collects the results of expectedCount child tasks and reports once. It reports success with
 * every result, or failure if any child failed.
 */
public abstract class ArrayCollector<T> implements TaskCallback<T[]> {

    private final int expectedCount;

    public final ArrayList<T> results;

    private final Class<T> clazz;

    public int successCount = 0;
    public int failureCount = 0;

    public ArrayCollector(Class<T> clazz, int expectedCount) {
        this.clazz = clazz;
        this.expectedCount = expectedCount;
        this.results = new ArrayList<>(expectedCount);
    }

    /**
     * Check completion of {@link ArrayCollector} and invoke
     * {@link TaskCallback#onTaskSuccess} or {@link TaskCallback#onTaskFailure}
     * if whole tasks ended.
     *
     * @param collector a collector to get results of multiple callbacks
     */
    public static void checkCompletion(ArrayCollector collector) {
        // Success needs every child to succeed. Results keep arrival order, not the order the
        // callbacks were created. With expectedCount 0, a direct call reports an empty array.
        if (collector.successCount == collector.expectedCount) {
            // A typed T[] is built by reflection so toArray fills an array that the subclass
            // receives as T[].
            Object array = Array.newInstance(collector.clazz, collector.expectedCount);
            collector.onTaskSuccess(collector.results.toArray((Object[]) array));
        } else if (collector.successCount + collector.failureCount == collector.expectedCount) {
            collector.onTaskFailure();
        }
    }

    /**
     * Returns a {@link TaskCallback} to get results of child tasks.
     * When onSuccess is called, {@link #successCount} will be increased. Otherwise,
     * {@link #failureCount} will be increased.
     * <p>
     * Checks completion of all of children whenever onSuccess or onFailure invoked.
     *
     * @return a completion callback for child
     */
    public final TaskCallback<T> createCallback() {
        return new TaskCallback<T>() {
            @Override
            public final void onTaskFailure() {
                failureCount++;
                checkCompletion(ArrayCollector.this);
            }

            @Override
            public final void onTaskSuccess(T result) {
                results.add(result);
                successCount++;
                checkCompletion(ArrayCollector.this);
            }
        };
    }
}
