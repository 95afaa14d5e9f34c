package co.lorbemex.android.clean.base.company;

import androidx.annotation.NonNull;

import co.lorbemex.android.clean.base.Callback;
import co.lorbemex.android.clean.entity.company.CompanySettings;

/**
 * Interface of a data repository that provides company settings.
 */
public interface CompanyRepository {

    /**
     * Trigger company settings load, preferring the cache.
     *
     * @param callback callback with results
     */
    void fetchCompanyFromCache(@NonNull Callback<CompanySettings> callback);

    /**
     * Trigger company settings load from server.
     *
     * @param callback callback with results
     */
    void fetchCompany(@NonNull Callback<CompanySettings> callback);

    /**
     * Clear cache.
     */
    void clear();
}
