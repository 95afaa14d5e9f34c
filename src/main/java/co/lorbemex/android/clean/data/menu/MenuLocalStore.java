package co.lorbemex.android.clean.data.menu;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.lorbemex.android.clean.entity.menu.MenuRoot;
import co.lorbemex.android.clean.base.Callback;

/**
 * Contract shared by the local cache and the remote source in MenuRepositoryImpl. Because 0 means
 * "nothing selected", a menu whose ID is 0 cannot be remembered.
 */
public interface MenuLocalStore {

    /**
     * Get ID of the latest selected menu.
     *
     * @return ID of the menu or 0 if no menu is selected
     */
    int getMenuId();

    /**
     * Save ID of the menu that user has selected earlier
     * @param id ID of the menu to save
     */
    void saveMenuId(int id);

    /**
     * Save entire menu tree.
     *
     * @param lang Language of the menu tree
     * @param root The menu tree
     * @param version Value stored together with the menu tree
     */
    void saveMenu(@NonNull String lang, @NonNull MenuRoot root, @Nullable String version);

    /**
     * Retrieve the menu tree.
     *
     * @param lang Language of the menu tree
     * @param lastVersion Value stored together with the menu tree
     * @param callback Callback for reply
     */
    void getMenu(@NonNull String lang, @Nullable String lastVersion, @NonNull Callback<MenuRoot> callback);
}
