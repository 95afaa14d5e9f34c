/*
 * Keeps the company settings as JSON under the key "company" in a private preference file and also
 * holds the last value read or saved in memory. getInstance hands out one shared store while it is
 * still strongly reachable. getCompany answers from the in-memory copy first and otherwise parses
 * the stored JSON, and saveCompany updates both the preferences and the memory copy.
 */
package co.lorbemex.android.clean.data.company;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import co.lorbemex.android.clean.repository.JsonConverter;
import co.lorbemex.android.clean.repository.company.CompanyRepository;
import co.lorbemex.android.clean.entity.company.CompanySettings;
import co.lorbemex.android.clean.base.Callback;

import java.lang.ref.WeakReference;

/**
 * {@link SharedPreferences}-based implementation of company data source
 */
public final class CompanyLocalStore implements CompanyRepository {

    /**
     * Held weakly, so once no caller keeps the store, the next getInstance builds a fresh one
     * whose memory copy starts empty.
     */
    private static WeakReference<CompanyLocalStore> instance;
    @NonNull
    private SharedPreferences preferences;
    @NonNull
    private JsonConverter converter;

    /**
     * Once set, getCompany returns this without reading preferences again, so only saveCompany
     * changes what callers see.
     */
    private CompanySettings company;

    private CompanyLocalStore(@NonNull Context context, @NonNull JsonConverter converter) {
        this.preferences = context.getSharedPreferences("co.lorbemex.android.data.company", Context.MODE_PRIVATE);
        this.converter = converter;
    }

    public static CompanyLocalStore getInstance(@NonNull Context context, @NonNull JsonConverter converter) {
        // A live instance is reused as is, and the context and converter passed on that call are
        // not used.
        CompanyLocalStore store = instance != null ? instance.get() : null;
        if (store == null) {
            store = new CompanyLocalStore(context, converter);
            instance = new WeakReference<>(store);
        }
        return store;
    }

    @Override
    public final void getCompany(@NonNull Callback<CompanySettings> callback) {
        if (company != null) {
            callback.onSuccess(company);
            return;
        }

        String json = preferences.getString("company", null);
        CompanySettings company = converter.fromJson(json, CompanySettings.class);

        if (company != null) {
            this.company = company;
            callback.onSuccess(company);
        } else {
            callback.onError();
        }
    }

    @Override
    public final void saveCompany(@NonNull CompanySettings company) {
        String json = converter.toJson(company, CompanySettings.class);
        preferences.edit().putString("company", json).apply();
        this.company = company;
    }
}
