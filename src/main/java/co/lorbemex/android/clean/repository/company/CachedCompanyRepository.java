/*
 * Serves company settings from the local repository, falling back to the remote one on a local
 * miss or when clear has marked the cache dirty. Remote results are saved locally before they
 * reach the caller. fetchCompanyFromCache reads the local repository only, with no remote
 * fallback.
 */
package co.lorbemex.android.clean.repository.company;

import androidx.annotation.NonNull;

import co.lorbemex.android.clean.base.Callback;
import co.lorbemex.android.clean.entity.company.CompanySettings;

import java.lang.ref.WeakReference;

/**
 * A repository which contains information for the company, including the settings.
 */
public final class CachedCompanyRepository implements co.lorbemex.android.clean.base.company.CompanyRepository {

    public static WeakReference<CachedCompanyRepository> instance;

    @NonNull
    public CompanyRepository localRepository;

    @NonNull
    private CompanyRepository remoteRepository;

    /**
     * Starts false. clear sets it, and only a remote success resets it.
     */
    public boolean dirty;

    public CachedCompanyRepository(@NonNull CompanyRepository localRepository, @NonNull CompanyRepository remoteRepository) {
        this.localRepository = localRepository;
        this.remoteRepository = remoteRepository;
    }

    @Override
    public void clear() {
        dirty = true;
    }

    @Override
    public void fetchCompanyFromCache(@NonNull Callback<CompanySettings> callback) {
        localRepository.getCompany(callback);
    }

    @Override
    public void fetchCompany(@NonNull final Callback<CompanySettings> callback) {
        // When dirty, the local copy is skipped entirely, so old settings are not returned.
        if (dirty) {
            fetchRemoteCompany(callback);
        } else {
            localRepository.getCompany(new Callback<CompanySettings>() {
                @Override
                public void onSuccess(@NonNull CompanySettings data) {
                    callback.onSuccess(data);
                }

                @Override
                public void onError() {
                    fetchRemoteCompany(callback);
                }
            });
        }
    }

    public void fetchRemoteCompany(@NonNull final Callback<CompanySettings> callback) {
        remoteRepository.getCompany(new Callback<CompanySettings>() {
            @Override
            public void onSuccess(@NonNull CompanySettings data) {
                // Saved before the callback so the local copy is current if the caller reads the
                // cache. dirty resets after the callback, so a fetchCompany started inside the
                // callback still goes to the remote repository.
                localRepository.saveCompany(data);
                callback.onSuccess(data);
                dirty = false;
            }

            @Override
            public void onError() {
                // dirty is unchanged on failure, so a dirty cache keeps going to the remote
                // repository.
                callback.onError();
            }
        });
    }
}
