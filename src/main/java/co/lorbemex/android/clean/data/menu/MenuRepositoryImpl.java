/*
 * Serves menu trees and single menus by combining two MenuLocalStore sources, a local cache and a
 * remote one. A remote fetch through fetchRemoteMenu saves the tree into the local store and
 * clears the stale flag, and clear sets the flag again. While the flag is set, loadRoot goes to
 * the remote source; otherwise it tries the cache first. loadMenuTree and loadMenu always try the
 * cache first, search the tree for an ID and fetch remotely on a miss. The selected menu ID lives
 * in the local store, with 0 meaning none.
 */
package co.lorbemex.android.clean.data.menu;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.lorbemex.android.clean.entity.menu.Menu;
import co.lorbemex.android.clean.entity.menu.MenuRoot;
import co.lorbemex.android.clean.base.Callback;
import co.lorbemex.android.clean.usecase.menu.MenuGateway;

import java.lang.ref.WeakReference;

/**
 * Proxy class that fetches menu options from the local menu cache, or
 * if it's not available, from the remote store.
 */
public final class MenuRepositoryImpl implements MenuGateway {

    public static WeakReference<MenuRepositoryImpl> instance;

    @NonNull public final MenuLocalStore localStore;
    @NonNull private final MenuLocalStore remoteStore;
    /**
     * Starts true so the first loadRoot goes to the remote source; only a successful
     * fetchRemoteMenu sets it false.
     */
    public boolean stale = true;

    public MenuRepositoryImpl(@NonNull MenuLocalStore localStore,
                              @NonNull MenuLocalStore remoteStore) {
        this.localStore = localStore;
        this.remoteStore = remoteStore;
    }

    @Override
    public void clear() {
        // Does not delete the cached tree. It only makes the next loadRoot bypass it, and
        // loadMenuTree and loadDirectRoot still read it.
        stale = true;
    }

    @Override
    public void selectMenu(int id) {
        localStore.saveMenuId(id);
    }

    @Override
    public void loadMenuTree(final int id,
                             @NonNull final String language,
                             @Nullable final String deviceRegion,
                             @NonNull final Callback<Menu> callback) {
        // The stale flag is not checked here, so a cached tree is searched even after clear.
        // deviceRegion is passed in the slot the store calls the version value.
        localStore.getMenu(language, deviceRegion, new Callback<MenuRoot>() {
            @Override
            public void onSuccess(@NonNull MenuRoot root) {
                Menu menu = findMenuById(root.getMenus(), id);
                if (menu != null) {
                    callback.onSuccess(menu);
                } else {
                    // A cached tree without the ID triggers a full remote fetch, which also
                    // replaces the cached tree.
                    fetchMenuById(MenuRepositoryImpl.this, id, language, deviceRegion, callback);
                }
            }

            @Override
            public void onError() {
                fetchMenuById(MenuRepositoryImpl.this, id, language, deviceRegion, callback);
            }
        });
    }

    /**
     * Static and given the repository explicitly. It refetches the whole tree, so the local store
     * and stale flag change as in fetchRemoteMenu, then it reports onError if the new tree also
     * lacks the ID.
     */
    public static void fetchMenuById(final MenuRepositoryImpl repo,
                                     final int id,
                                     final String language,
                                     final String deviceRegion,
                                     final Callback<Menu> callback) {
        repo.fetchRemoteMenu(language, deviceRegion, new Callback<MenuRoot>() {
            @Override
            public void onSuccess(@NonNull MenuRoot root) {
                Menu menu = repo.findMenuById(root.getMenus(), id);
                if (menu != null) {
                    callback.onSuccess(menu);
                } else {
                    callback.onError();
                }
            }

            @Override
            public void onError() {
                callback.onError();
            }
        });
    }

    @Override
    public void countMenus(@NonNull Callback<Integer> callback) {
        // Passes the saved menu ID to onSuccess; 0, meaning no selection, goes to onError.
        int id = localStore.getMenuId();
        if (id == 0) {
            callback.onError();
        } else {
            callback.onSuccess(id);
        }
    }

    /**
     * Load the menu tree - while the cached tree is stale it is loaded from the server,
     * otherwise it will try to load it from the local store and,
     * if it's not available, from the server.
     *
     * @param language The desired language
     * @param callback A callback for reply
     */
    @Override
    public void loadRoot(@NonNull final String language,
                         @Nullable final String deviceRegion,
                         @NonNull final Callback<MenuRoot> callback) {
        if (stale) {
            fetchRemoteMenu(language, deviceRegion, callback);
        } else {
            // Try to load the data from the persistence storage
            localStore.getMenu(language, deviceRegion, new Callback<MenuRoot>() {
                @Override
                public void onSuccess(@NonNull MenuRoot root) {
                    callback.onSuccess(root);
                }

                @Override
                public void onError() {
                    // No data available -> force fetch a new menu tree
                    fetchRemoteMenu(language, deviceRegion, callback);
                }
            });
        }
    }

    @Override
    public void loadDirectRoot(@NonNull String language,
                               @Nullable String deviceRegion,
                               @NonNull final Callback<MenuRoot> callback) {
        // Only the local store is consulted, so a cache miss goes straight to onError and no
        // remote fetch is made.
        localStore.getMenu(language, deviceRegion, new Callback<MenuRoot>() {
            @Override
            public void onSuccess(@NonNull MenuRoot root) {
                callback.onSuccess(root);
            }

            @Override
            public void onError() {
                callback.onError();
            }
        });
    }

    @Override
    public void loadMenu(@NonNull String language,
                         @Nullable String deviceRegion,
                         Callback<Menu> callback) {
        // With no saved selection (ID 0) there is nothing to look up, so the call ends before any
        // read of the tree.
        int id = localStore.getMenuId();
        if (id == 0) {
            callback.onError();
            return;
        }
        loadMenuTree(id, language, deviceRegion, callback);
    }

    @Nullable
    public final Menu findMenuById(Menu[] menus, int id) {
        // A leaf whose getChildren is null or empty ends the recursion here.
        if (menus == null || menus.length == 0) {
            // => zero or no menu
            return null;
        }

        // Depth first: each menu is checked, then its whole subtree, before its next sibling. With
        // a top level of A (id 1, child B id 5) and C (id 5), searching for 5 returns B, not C.
        for (Menu menu : menus) {
            if (menu.id == id) {
                // => hit
                return menu;
            }

            Menu found = findMenuById(menu.getChildren(), id);
            if (found != null) {
                // => hit
                return found;
            }
        }

        // => miss
        return null;
    }

    /**
     * Fetch menu tree from the server and save it into the local store.
     *
     * @param language The desired language
     * @param callback A callback for reply
     */
    public final void fetchRemoteMenu(@NonNull final String language,
                                      @Nullable final String deviceRegion,
                                      @NonNull final Callback<MenuRoot> callback) {
        remoteStore.getMenu(language, deviceRegion, new Callback<MenuRoot>() {
            @Override
            public void onSuccess(@NonNull MenuRoot root) {
                // Cleared before the save and the reply, so a loadRoot started from the callback
                // already uses the cache.
                stale = false;
                // deviceRegion goes into the version slot of saveMenu, matching what the local
                // getMenu calls receive.
                localStore.saveMenu(language, root, deviceRegion);
                callback.onSuccess(root);
            }

            @Override
            public void onError() {
                // On failure the stale flag and the cached tree stay as they were.
                callback.onError();
            }
        });
    }
}
