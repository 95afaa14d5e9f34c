/*
 * Fetches company settings from a CompanyRepository and reports them to the inherited callback,
 * wrapped in a CompanyResponse. run can clear the repository cache first. It then picks either a
 * server fetch or a cache-preferring fetch from the request flags. An error from either repository
 * call is forwarded as callback.onError().
 */
package co.lorbemex.android.clean.base.company.usecase;

import androidx.annotation.NonNull;

import co.lorbemex.android.clean.base.Callback;
import co.lorbemex.android.clean.base.UseCase;
import co.lorbemex.android.clean.base.company.CompanyRepository;
import co.lorbemex.android.clean.entity.company.CompanySettings;

/**
 * Use-case to fetch company data.
 */
public final class FetchCompanyUseCase
        extends UseCase<FetchCompanyUseCase.CompanyRequest, FetchCompanyUseCase.CompanyResponse> {

    @NonNull
    private final CompanyRepository repository;

    public FetchCompanyUseCase(@NonNull CompanyRepository repository) {
        this.repository = repository;
    }

    @Override
    public void run(CompanyRequest request) {
        // Clearing happens before the fetch, so a request built with clearCache true runs the
        // cache-preferring path below against an emptied cache.
        if (request.clearCache) {
            repository.clear();
        }

        if (request.forceLoad) {
            repository.fetchCompany(new Callback<CompanySettings>() {
                @Override
                public void onSuccess(@NonNull CompanySettings result) {
                    // callback is the inherited field, read only when the repository answers, so
                    // it must already be set when execute() runs.
                    callback.onSuccess(new CompanyResponse(result));
                }

                @Override
                public void onError() {
                    callback.onError();
                }
            });
        } else {
            repository.fetchCompanyFromCache(new Callback<CompanySettings>() {
                @Override
                public void onSuccess(@NonNull CompanySettings result) {
                    callback.onSuccess(new CompanyResponse(result));
                }

                @Override
                public void onError() {
                    callback.onError();
                }
            });
        }
    }

    /**
     * The two constructors set only one flag each. new CompanyRequest(true) clears the cache and
     * then reads from the cache. new CompanyRequest(true, (byte) 0) fetches from the server
     * without clearing. The byte argument is never read and only selects the overload.
     */
    public static final class CompanyRequest implements Request2 {
        public final boolean clearCache;
        public final boolean forceLoad;

        public CompanyRequest(boolean clearCache) {
            this.clearCache = clearCache;
            this.forceLoad = false;
        }

        public CompanyRequest(boolean forceLoad, byte ignore) {
            this.clearCache = false;
            this.forceLoad = forceLoad;
        }
    }

    public static final class CompanyResponse implements Response2 {
        public final CompanySettings company;

        public CompanyResponse(CompanySettings company) {
            this.company = company;
        }
    }
}
