/*
 * Caches a single menu as JSON in a private SharedPreferences file, along with the language and
 * security value it was saved for, plus a selected menu id. getMenu returns the stored menu only
 * when both the requested language and the requested security value match those saved with it. A
 * mismatch, or a null result from the converter, reports onError. Each saveMenu overwrites the
 * previous model, language and key, so only the latest menu is kept.
 */
package co.lorbemex.android.clean.data.menu.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.lorbemex.android.clean.base.Callback;
import co.lorbemex.android.clean.repository.JsonConverter;
import co.lorbemex.android.clean.data.menu.MenuLocalStore;
import co.lorbemex.android.clean.entity.menu.MenuRoot;

import java.lang.ref.WeakReference;

public final class SharedPrefsMenuCache implements MenuLocalStore {

    private static final String PREF_NAME = "co.lorbemex.android.data.menu";

    private static final String KEY_MODEL = "menu_root";
    private static final String KEY_LANG = "lang";
    private static final String KEY_SELECTED_ID = "selected_menu_id";
    private static final String KEY_SECURITY = "key";

    public static WeakReference<SharedPrefsMenuCache> instance;

    @NonNull
    private final SharedPreferences prefs;

    @NonNull
    private final JsonConverter converter;

    public SharedPrefsMenuCache(@NonNull final Context context,
                                @NonNull final JsonConverter converter) {
        this.prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        this.converter = converter;
    }

    @Override
    public int getMenuId() {
        // Returns 0 when no id has ever been saved.
        return prefs.getInt(KEY_SELECTED_ID, 0);
    }

    @Override
    public void saveMenuId(final int menuId) {
        // apply() updates the in-memory preferences right away and writes to disk later, so a
        // getMenuId call straight afterwards already sees the new id.
        prefs.edit()
                .putInt(KEY_SELECTED_ID, menuId)
                .apply();
    }

    @Override
    public void saveMenu(@NonNull String lang, @NonNull MenuRoot root, @Nullable String security) {
        final String modelJson = converter.toJson(root, MenuRoot.class);
        // All three values go into one edit, so the model and the language and key it is matched
        // against are replaced together.
        prefs.edit()
                .putString(KEY_MODEL, modelJson)
                .putString(KEY_LANG, lang)
                .putString(KEY_SECURITY, security)
                .apply();
    }

    @Override
    public void getMenu(@NonNull String lang, @Nullable String security,
                        @NonNull Callback<MenuRoot> callback) {
        final String currentLang = prefs.getString(KEY_LANG, "");
        final String currentSecurity = prefs.getString(KEY_SECURITY, "");

        // Determine if current security key and new one are the same
        // Here, we are saying: they are the same if they are equal or if they both are empty
        // - e.g. when new key is null and cached value is empty string
        boolean isSameKey =
                currentSecurity.equals(security)
                || TextUtils.isEmpty(currentSecurity) && TextUtils.isEmpty(security);

        // Example: a menu saved for "en" with key "abc" is returned for a request of "en" with
        // "abc", while a request for "fr", or for "en" with "xyz", reports onError without reading
        // the model.
        if (currentLang.equals(lang) && isSameKey) {
            final String json = prefs.getString(KEY_MODEL, null);
            final MenuRoot root = converter.fromJson(json, MenuRoot.class);
            // Only a non-null converted menu counts as a cache hit.
            if (root != null) {
                callback.onSuccess(root);
            } else {
                callback.onError();
            }
        } else {
            callback.onError();
        }
    }
}
