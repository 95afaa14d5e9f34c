/*
 * Requests runtime permissions and reduces the result to a Maybe that emits true once all are
 * granted and otherwise completes empty. The request yields one merged state. A denial is asked
 * about again only when requestTrigger emits true, which restarts the whole flow; any other
 * non-granted state runs onNotGranted.
 */
package com.bradalia.luna.utils.rx;

import android.content.Context;

import androidx.annotation.VisibleForTesting;

import com.vanniktech.rxpermission.Permission;
import com.vanniktech.rxpermission.RealRxPermission;
import com.vanniktech.rxpermission.RxPermission;

import io.reactivex.Maybe;
import io.reactivex.MaybeSource;
import io.reactivex.Single;

@Deprecated
public class RxPermissions {
    public final Context context;
    public final Maybe<Boolean> requestTrigger;
    public final Runnable onNotGranted;

    public RxPermissions(Context context, Maybe<Boolean> requestTrigger, Runnable onNotGranted) {
        this.context = context;
        this.requestTrigger = requestTrigger;
        this.onNotGranted = onNotGranted;
    }

    // Keeps the state that ranks highest in the enum order.
    public static Permission.State mergeState(Permission.State merged, Permission permission) throws Exception {
        Permission.State change = permission.state();
        // With GRANTED as the reduce seed, a state that sorts after the current one replaces it;
        // equal or earlier states leave it unchanged.
        if (change.compareTo(merged) > 0) {
            return change;
        }
        return merged;
    }

    public static boolean isGranted(Context context, String... permissions) {
        RealRxPermission rxPermission = RealRxPermission.getInstance(context);

        // Stops at the first permission not granted; an empty list returns true.
        for (String permission : permissions) {
            if (!rxPermission.isGranted(permission)) {
                return false;
            }
        }

        return true;
    }

    private MaybeSource<Boolean> handleState(String[] permissions, Permission.State state) throws Exception {
        switch (state) {
            case GRANTED:
                return Maybe.just(Boolean.TRUE);
            case DENIED:
                // If the trigger emits false or completes empty, the result completes empty. True
                // requests again, and a further denial repeats the prompt.
                return requestTrigger.flatMap(shouldRequest -> requestIfConfirmed(permissions, shouldRequest));
            default:
                // Runs when the state is handled, before the empty result completes.
                onNotGranted.run();
                return Maybe.empty();
        }
    }

    private MaybeSource<Boolean> requestIfConfirmed(String[] permissions, Boolean shouldRequest) throws Exception {
        return shouldRequest ? requestPermissions(permissions) : Maybe.empty();
    }

    public Maybe<Boolean> requestPermissions(String... permissions) {
        // Emits true or completes empty, never false; errors from the request pass through.
        return requestState(permissions)
                .flatMapMaybe(state -> handleState(permissions, state))
                .flatMap(RxPermissions::toGrantedMaybe);
    }

    public final Single<Permission.State> requestState(String... permissions) {
        // Needs at least one permission, since an empty array fails at permissions[0]. Several
        // permissions go through requestEach and mergeState; a single one is requested alone.
        if (permissions.length > 1) {
            return getRxPermission()
                    .requestEach(permissions)
                    .reduce(Permission.State.GRANTED, RxPermissions::mergeState);
        } else {
            return getRxPermission()
                    .request(permissions[0])
                    .map(Permission::state);
        }
    }

    public static MaybeSource<Boolean> toGrantedMaybe(Boolean granted) throws Exception {
        return granted ? Maybe.just(Boolean.TRUE) : Maybe.empty();
    }

    @VisibleForTesting
    public RxPermission getRxPermission() {
        // Tests can override this to supply another RxPermission.
        return RealRxPermission.getInstance(context);
    }
}
