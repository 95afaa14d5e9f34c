/*
 * Declares the asynchronous remote loads for company settings, audible messages per language and
 * menus; each load reports through an ApiCallback and returns nothing.
 */
package co.lorbemex.android.clean.repository;

import androidx.annotation.NonNull;

import co.lorbemex.android.clean.entity.company.CompanySettings;
import co.lorbemex.android.clean.entity.localization.LocalizedStrings;
import co.lorbemex.android.clean.entity.menu.Menu;
import co.lorbemex.android.network.ApiCallback;

public interface RemoteDataSource {
    void loadCompany(final ApiCallback<CompanySettings> callback);

    void loadAudibleMessages(@NonNull String language, @NonNull
    final ApiCallback<LocalizedStrings> callback);

    void loadMenus(String accessToken, String token, final ApiCallback<Menu[]> switchboardApiCallback);
}
