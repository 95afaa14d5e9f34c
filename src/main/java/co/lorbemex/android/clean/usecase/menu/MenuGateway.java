package co.lorbemex.android.clean.usecase.menu;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.lorbemex.android.clean.base.Callback;
import co.lorbemex.android.clean.entity.menu.Menu;
import co.lorbemex.android.clean.entity.menu.MenuRoot;

/**
 * Main interface for loading menus.
 */
public interface MenuGateway {

    /**
     * Assigns a current menu.
     *
     * @param menuId the menu id to assign.
     */
    void selectMenu(int menuId);

    /**
     * Clear all the cached data.
     */
    void clear();

    /**
     * Loads menu tree.
     *
     * @param menuId   Id of the menu
     * @param language language to load
     * @param title    title to set (for menu detail)
     * @param callback callback when a menu is ready
     */
    void loadMenuTree(@IntRange(from = 1, to = Integer.MAX_VALUE) int menuId,
                      @NonNull String language,
                      @Nullable String title,
                      @NonNull Callback<Menu> callback);

    /**
     * Counts the menus.
     *
     * @param callback called when the menu count is ready.
     */
    void countMenus(Callback<Integer> callback);

    /**
     * Loads menu root.
     *
     * @param language preferred language
     * @param name     menu name, can be null.
     * @param callback called when a menu is ready.
     */
    void loadRoot(@NonNull String language, @Nullable String name, @NonNull Callback<MenuRoot> callback);

    /**
     * Loads menu root without querying direct menu.
     *
     * @param language preferred language
     * @param name     menu name
     * @param callback called when a menu is ready.
     */
    void loadDirectRoot(@NonNull String language, @Nullable String name, @NonNull Callback<MenuRoot> callback);

    /**
     * Loads a menu detail.
     *
     * @param language preferred language
     * @param name     menu name, can be null.
     * @param callback called when a menu is ready.
     */
    void loadMenu(@NonNull String language, @Nullable String name, final Callback<Menu> callback);

}
