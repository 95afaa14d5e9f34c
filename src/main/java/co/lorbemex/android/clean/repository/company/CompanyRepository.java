/*
 * Declares an asynchronous read and a write of company settings; CachedCompanyRepository uses it
 * for both its local and remote sources.
 */
package co.lorbemex.android.clean.repository.company;

import androidx.annotation.NonNull;

import co.lorbemex.android.clean.base.Callback;
import co.lorbemex.android.clean.entity.company.CompanySettings;

public interface CompanyRepository {
    void getCompany(@NonNull final Callback<CompanySettings> callback);

    void saveCompany(@NonNull CompanySettings company);
}
