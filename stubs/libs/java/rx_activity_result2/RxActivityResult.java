/*
 * Stand-in for RxActivityResult (rx_activity_result2), which no registry serves: starts an
 * activity for its result from an Activity or Fragment and emits that result as an Observable.
 */
package rx_activity_result2;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import io.reactivex.Observable;

/**
 * Starts activities for their results from an Activity or a Fragment. {@link #register} lets it
 * follow activities that are recreated while they wait, so a result reaches the live instance.
 */
public final class RxActivityResult {

    private static Activity lastCreated;

    private RxActivityResult() {
    }

    public static void register(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                if (!(activity instanceof HolderActivity)) {
                    lastCreated = activity;
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (lastCreated == activity) {
                    lastCreated = null;
                }
            }
        });
    }

    public static <T extends Activity> Builder<T> on(T activity) {
        return new Builder<>(activity, null);
    }

    public static <T extends Fragment> Builder<T> on(T fragment) {
        return new Builder<>(null, fragment);
    }

    /**
     * The activity that replaced a destroyed one of the same class, else the given one.
     */
    static Activity live(Activity activity) {
        Activity last = lastCreated;
        if (activity.isDestroyed() && last != null && last.getClass() == activity.getClass()) {
            return last;
        }
        return activity;
    }

    public static final class Builder<T> {
        private final Activity activity;
        private final Fragment fragment;

        Builder(Activity activity, Fragment fragment) {
            this.activity = activity;
            this.fragment = fragment;
        }

        /**
         * Each subscription starts the intent once and emits its one result, then completes.
         */
        public Observable<Result<T>> startIntent(Intent intent) {
            return Observable.create(emitter -> {
                Activity host = activity != null ? activity : fragment.requireActivity();
                HolderActivity.request(intent, (requestCode, resultCode, data) -> {
                    emitter.onNext(new Result<>(targetUI(), requestCode, resultCode, data));
                    emitter.onComplete();
                });
                host.startActivity(new Intent(host, HolderActivity.class));
            });
        }

        @SuppressWarnings("unchecked")
        private T targetUI() {
            if (activity != null) {
                return (T) live(activity);
            }
            Activity host = fragment.getActivity();
            if (host == null || host.isDestroyed()) {
                Activity replacement = lastCreated;
                if (replacement instanceof FragmentActivity && fragment.getTag() != null) {
                    Fragment current = ((FragmentActivity) replacement).getSupportFragmentManager()
                            .findFragmentByTag(fragment.getTag());
                    if (current != null) {
                        return (T) current;
                    }
                }
            }
            return (T) fragment;
        }
    }
}
