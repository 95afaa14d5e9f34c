/*
 * Use case that fetches the end user from an EndUserRepository and passes it on wrapped in
 * LoadedEndUser. The request carries no data; run only relays the repository's asynchronous
 * answer.
 */
package co.lorbemex.android.clean.enduser.store;

import androidx.annotation.NonNull;

import co.lorbemex.android.clean.base.Callback;
import co.lorbemex.android.clean.base.UseCase;
import co.lorbemex.android.clean.enduser.EndUserRepository;
import co.lorbemex.android.clean.entity.enduser.EndUser;

public final class LoadEndUser extends UseCase<LoadEndUser.LoadEndUserRequest, LoadEndUser.LoadedEndUser> {

    private final EndUserRepository repository;

    public LoadEndUser(@NonNull EndUserRepository repository) {
        this.repository = repository;
    }

    @Override
    public final void run(LoadEndUserRequest request) {
        // The anonymous callback bridges the repository's result to the inherited callback field,
        // so that field must be set before run; success is wrapped, errors pass straight through.
        repository.loadEndUser(new Callback<EndUser>() {
            @Override
            public void onSuccess(@NonNull EndUser result) {
                callback.onSuccess(new LoadedEndUser(result));
            }

            @Override
            public void onError() {
                callback.onError();
            }
        });
    }

    public static final class LoadedEndUser implements Response2 {
        public EndUser user;

        public LoadedEndUser(@NonNull EndUser endUser) {
            this.user = endUser;
        }
    }

    public static final class LoadEndUserRequest implements Request2 {

    }
}
