/*
 * Adapts RemoteDataSource's ApiCallback load of audible messages to the Callback form. An HTTP
 * success with a body becomes onSuccess. A missing body or a failure becomes onError. Saving does
 * nothing.
 */
package co.lorbemex.android.clean.repository.audible.local;

import androidx.annotation.NonNull;

import co.lorbemex.android.clean.base.Callback;
import co.lorbemex.android.clean.entity.localization.LocalizedStrings;
import co.lorbemex.android.clean.repository.RemoteDataSource;
import co.lorbemex.android.clean.repository.audible.AudibleMessageRepository;
import co.lorbemex.android.network.ApiCallback;
import co.lorbemex.android.network.ApiResponse2;
import co.lorbemex.android.network.HttpRequest;

import java.lang.ref.WeakReference;

/**
 * API client that fetches audible messages.
 * It cannot save anything; saving is a no-op to fit the
 * {@link AudibleMessageRepository} interface.
 */
public final class RemoteAudibleMessageStore implements AudibleMessageRepository {

    public static WeakReference<RemoteAudibleMessageStore> instance;

    @NonNull
    private final RemoteDataSource remoteDataSource;

    public RemoteAudibleMessageStore(@NonNull RemoteDataSource remoteDataSource) {
        this.remoteDataSource = remoteDataSource;
    }

    @Override
    public void getAudibleMessages(@NonNull String language, @NonNull final Callback<LocalizedStrings> callback) {
        remoteDataSource.loadAudibleMessages(language, new ApiCallback<LocalizedStrings>() {
            @Override
            public void onSuccess(HttpRequest request, ApiResponse2<LocalizedStrings> response) {
                // Even a successful response with a null body is reported as an error, so callers
                // never receive null data.
                LocalizedStrings result = response.body;
                if (result != null) {
                    callback.onSuccess(result);
                } else {
                    callback.onError();
                }
            }

            @Override
            public void onFailure(HttpRequest request, Throwable error) {
                // The Throwable is dropped; callers only see onError, which
                // CachedAudibleMessageRepository passes on to its own caller.
                callback.onError();
            }
        });
    }


    @Override
    public void saveAudibleMessages(@NonNull String language, @NonNull LocalizedStrings audibleMessages) {
        // Nothing to do here.
    }
}
