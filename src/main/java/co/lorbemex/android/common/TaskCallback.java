package co.lorbemex.android.common;

/**
 * Result of an asynchronous task: one of the two methods is called once.
 */
public interface TaskCallback<T> {

    void onTaskSuccess(T result);

    void onTaskFailure();
}
