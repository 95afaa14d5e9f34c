/*
 * Serves audible messages for a language from the local store, unless clear has marked the cache
 * stale, in which case it goes to the remote store. Any remote result is saved locally before it
 * reaches the caller. A stale load's remote success resets the flag, while a fallback after a
 * local miss leaves it unchanged.
 */
package co.lorbemex.android.clean.repository.audible;

import androidx.annotation.NonNull;

import co.lorbemex.android.clean.base.Callback;
import co.lorbemex.android.clean.base.language.LanguageRepository;
import co.lorbemex.android.clean.entity.localization.LocalizedStrings;

import java.lang.ref.WeakReference;

/**
 * Cache audible messages from one repository to another.
 */
public final class CachedAudibleMessageRepository implements LanguageRepository {

    public static WeakReference<CachedAudibleMessageRepository> instance;

    @NonNull
    public final AudibleMessageRepository localRepository;

    @NonNull
    public final AudibleMessageRepository remoteRepository;

    /**
     * A new instance starts with false, so the first load tries the local store. Only clear sets
     * it, and only a stale load's remote success resets it.
     */
    public boolean stale;

    public CachedAudibleMessageRepository(@NonNull AudibleMessageRepository localRepository, @NonNull AudibleMessageRepository remoteRepository) {
        this.localRepository = localRepository;
        this.remoteRepository = remoteRepository;
    }

    @Override
    public void clear() {
        // The cached data is not deleted; the next loadLanguage simply goes to the remote store
        // first.
        stale = true;
    }

    @Override
    public void loadLanguage(@NonNull final String language, @NonNull final Callback<LocalizedStrings> callback) {
        AudibleMessageRepository repository;
        final Callback<LocalizedStrings> taskCallback;

        if (stale) {
            // A stale load never reads the local store, so old cached messages are skipped.
            repository = remoteRepository;
            taskCallback = new Callback<LocalizedStrings>() {
                @Override
                public void onSuccess(@NonNull LocalizedStrings data) {
                    // The flag is reset only on success.
                    stale = false;
                    localRepository.saveAudibleMessages(language, data);
                    callback.onSuccess(data);
                }

                @Override
                public void onError() {
                    // On remote failure stale stays true, so the next load retries the remote
                    // store.
                    callback.onError();
                }
            };

        } else {
            repository = localRepository;
            taskCallback = new Callback<LocalizedStrings>() {
                @Override
                public void onSuccess(@NonNull LocalizedStrings data) {
                    callback.onSuccess(data);
                }

                @Override
                public void onError() {
                    // A local miss falls back to remote. A remote success is saved locally before
                    // it goes to the caller; stale is not changed.
                    remoteRepository.getAudibleMessages(language, new Callback<LocalizedStrings>() {
                        @Override
                        public void onSuccess(@NonNull LocalizedStrings data) {
                            localRepository.saveAudibleMessages(language, data);
                            callback.onSuccess(data);
                        }

                        @Override
                        public void onError() {
                            callback.onError();
                        }
                    });
                }
            };
        }

        // Load from repository
        repository.getAudibleMessages(language, taskCallback);
    }
}
