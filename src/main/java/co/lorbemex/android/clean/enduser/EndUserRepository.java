/*
 * Declares storage for an end user and a user id: loads report through a Callback, while saves
 * return nothing.
 */
package co.lorbemex.android.clean.enduser;

import androidx.annotation.NonNull;

import co.lorbemex.android.clean.base.Callback;
import co.lorbemex.android.clean.entity.enduser.EndUser;

public interface EndUserRepository {
    void loadEndUser(Callback<EndUser> callback);

    void saveEndUser(@NonNull EndUser endUser);

    void saveUserId(String userId);

    void loadUserId(Callback<String> callback);
}
