/*
 * Use case that stores the end user carried by its request in an EndUserRepository; its response
 * type is the bare Response2.
 */
package co.lorbemex.android.clean.enduser.store;

import androidx.annotation.NonNull;

import co.lorbemex.android.clean.base.UseCase;
import co.lorbemex.android.clean.enduser.EndUserRepository;
import co.lorbemex.android.clean.entity.enduser.EndUser;

public final class SaveEndUser extends UseCase<SaveEndUser.SaveEndUserRequest, UseCase.Response2> {

    private EndUserRepository repository;

    public SaveEndUser(@NonNull EndUserRepository repository) {
        this.repository = repository;
    }

    @Override
    public final void run(SaveEndUserRequest request) {
        // Nothing is reported to the callback here, so a caller gets neither onSuccess nor onError
        // from this use case.
        repository.saveEndUser(request.user);
    }

    public static final class SaveEndUserRequest implements Request2 {
        @NonNull
        public EndUser user;

        public SaveEndUserRequest(@NonNull EndUser user) {
            this.user = user;
        }
    }
}
