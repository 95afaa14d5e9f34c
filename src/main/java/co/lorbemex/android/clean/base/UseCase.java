/*
 * Base for use cases: set the public request and callback fields, then call execute(), which hands
 * request to the subclass's run, and run reports its outcome through callback.
 */
package co.lorbemex.android.clean.base;

/**
 * Use-case building block.
 */
public abstract class UseCase<Q extends UseCase.Request2, P extends UseCase.Response2> {
    public Q request;
    public Listener<P> callback;

    public final void execute() {
        run(request);
    }

    public abstract void run(Q request);

    public interface Listener<R> {
        void onSuccess(R response);
        void onError();
    }

    public interface Request2 {}

    public interface Response2 {}
}
