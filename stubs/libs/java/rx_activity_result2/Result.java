/*
 * Stand-in for RxActivityResult (rx_activity_result2), which no registry serves: starts an
 * activity for its result from an Activity or Fragment and emits that result as an Observable.
 */
package rx_activity_result2;

import android.content.Intent;

/**
 * The result of one started activity, with the Activity or Fragment it came back to.
 */
public class Result<T> {

    private final T targetUI;
    private final int requestCode;
    private final int resultCode;
    private final Intent data;

    public Result(T targetUI, int requestCode, int resultCode, Intent data) {
        this.targetUI = targetUI;
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }

    /**
     * The live instance of the Activity or Fragment that started the request: the same one, or the
     * one that replaced it if it was recreated meanwhile.
     */
    public T targetUI() {
        return targetUI;
    }

    public int requestCode() {
        return requestCode;
    }

    public int resultCode() {
        return resultCode;
    }

    public Intent data() {
        return data;
    }
}
