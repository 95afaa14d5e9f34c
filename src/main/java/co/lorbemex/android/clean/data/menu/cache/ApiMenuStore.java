/*
 * Implements MenuLocalStore on top of the remote API rather than local storage. Saving does
 * nothing, the menu id is always 0, and getMenu loads menus over the network for the given
 * language and security value. A 200 response becomes a MenuRoot that carries the body and a
 * direct-access flag read from a response header. Any other status, or a transport failure,
 * reports onError.
 */
package co.lorbemex.android.clean.data.menu.cache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.lorbemex.android.clean.base.Callback;
import co.lorbemex.android.clean.repository.RemoteDataSource;
import co.lorbemex.android.clean.data.menu.MenuLocalStore;
import co.lorbemex.android.clean.entity.menu.Menu;
import co.lorbemex.android.clean.entity.menu.MenuRoot;
import co.lorbemex.android.network.ApiCallback;
import co.lorbemex.android.network.ApiResponse2;
import co.lorbemex.android.network.HeaderMap;
import co.lorbemex.android.network.HttpRequest;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

public final class ApiMenuStore implements MenuLocalStore {

    public static WeakReference<ApiMenuStore> instance;

    @NonNull
    private final RemoteDataSource api;

    public ApiMenuStore(@NonNull RemoteDataSource api) {
        this.api = api;
    }

    @Override
    public int getMenuId() {
        // No id is ever stored here, so this stays 0, consistent with saveMenuId ignoring its
        // argument.
        return 0;
    }

    @Override
    public void saveMenuId(int menuId) {}

    @Override
    public void saveMenu(@NonNull String lang, @NonNull MenuRoot menu, @Nullable String security) {}

    @Override
    public void getMenu(@NonNull String lang, @Nullable String security,
                        @NonNull final Callback<MenuRoot> callback) {
        api.loadMenus(security, lang, new ApiCallback<Menu[]>() {
            @Override
            public void onSuccess(HttpRequest request, ApiResponse2<Menu[]> response) {
                // Only status 200 counts as success; a 204 or 304, for example, reports onError
                // even when a body is present.
                if (response.code == 200) {
                    final boolean isDirectAccess = getBooleanHeader(response.headers, "Ujet-Direct-Access");
                    callback.onSuccess(new MenuRoot(response.body, isDirectAccess));
                } else {
                    callback.onError();
                }
            }

            @Override
            public void onFailure(HttpRequest request, Throwable t) {
                callback.onError();
            }

            // Uses the header's first value and returns true only when that value parses as
            // "true", ignoring case. A missing map, a missing header or any other text yields
            // false.
            private boolean getBooleanHeader(HeaderMap headerMap, String name) {
                if (headerMap == null) {
                    // Swapping in an empty HeaderMap lets the field access below run; its headers
                    // field can still be null, which the next step checks.
                    headerMap = new HeaderMap();
                }

                final Map<String, List<String>> rawHeadersMap = headerMap.headers;
                final List<String> headerValues = rawHeadersMap == null
                        ? null
                        : rawHeadersMap.get(name);

                final String firstValue = headerValues == null ? null : headerValues.get(0);

                return firstValue != null && Boolean.parseBoolean(firstValue);
            }
        });
    }
}
