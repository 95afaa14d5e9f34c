/*
 * Loads company settings from the network through RemoteDataSource.loadCompany and turns the API
 * callback into the success or error of a Callback. Only a 200 response with a non-null body
 * counts as success. Any other code is logged as a warning and reported as an error, and so is a
 * transport failure. Saving is not supported here and does nothing.
 */
package co.lorbemex.android.clean.data.company;

import androidx.annotation.NonNull;

import co.lorbemex.android.clean.repository.RemoteDataSource;
import co.lorbemex.android.clean.repository.company.CompanyRepository;
import co.lorbemex.android.clean.entity.company.CompanySettings;
import co.lorbemex.android.clean.base.Callback;
import co.lorbemex.android.libs.log.LogFacade;
import co.lorbemex.android.network.ApiCallback;
import co.lorbemex.android.network.ApiResponse2;
import co.lorbemex.android.network.HttpRequest;

import java.lang.ref.WeakReference;

/**
 * Network-based implementation of company data source
 */
public final class CompanyRemoteStore implements CompanyRepository {

    public static WeakReference<CompanyRemoteStore> instance;
    private final RemoteDataSource api;

    public CompanyRemoteStore(@NonNull RemoteDataSource api) {
        this.api = api;
    }

    @Override
    public final void getCompany(@NonNull final Callback<CompanySettings> callback) {
        api.loadCompany(new ApiCallback<CompanySettings>() {
            @Override
            public void onSuccess(HttpRequest request, ApiResponse2<CompanySettings> response) {
                // A 200 with a null body still ends in onError, so callers get a settings object
                // only when one was delivered.
                if (response.code == 200) {
                    if (response.body != null) {
                        callback.onSuccess(response.body);
                    } else {
                        callback.onError();
                    }
                } else {
                    LogFacade.warn("Not expected response code: %d, message: %s",
                            response.code, response.text);
                    callback.onError();
                }
            }

            @Override
            public void onFailure(HttpRequest request, Throwable t) {
                // The caller is told of the failure before the throwable is logged.
                callback.onError();
                LogFacade.error(t, "Failed to get the company from the server");
            }
        });
    }

    @Override
    public final void saveCompany(@NonNull CompanySettings ignored) {
        // no-op
    }
}
