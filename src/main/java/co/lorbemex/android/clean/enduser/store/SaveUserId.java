/*
 * Use case that stores a user id through an EndUserRepository and then reports an empty success
 * response.
 */
package co.lorbemex.android.clean.enduser.store;

import androidx.annotation.NonNull;

import co.lorbemex.android.clean.base.UseCase;
import co.lorbemex.android.clean.enduser.EndUserRepository;

public final class SaveUserId extends UseCase<SaveUserId.SaveUserIdRequest, SaveUserId.SaveUserIdResponse> {

    private EndUserRepository repository;

    public SaveUserId(@NonNull EndUserRepository repository) {
        this.repository = repository;
    }

    @Override
    public final void run(SaveUserIdRequest request) {
        repository.saveUserId(request.userId);
        // Success follows the save call directly with no outcome to check, since saveUserId
        // returns nothing and takes no callback.
        callback.onSuccess(new SaveUserIdResponse());
    }

    public final static class SaveUserIdRequest implements Request2 {
        public final String userId;

        public SaveUserIdRequest(String userId) {
            this.userId = userId;
        }
    }

    public final static class SaveUserIdResponse implements Response2 {
    }
}
