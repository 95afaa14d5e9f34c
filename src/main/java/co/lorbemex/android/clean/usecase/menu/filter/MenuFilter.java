package co.lorbemex.android.clean.usecase.menu.filter;

import co.lorbemex.android.clean.entity.menu.Menu;

/**
 * Removes menus that are not to be shown.
 */
public interface MenuFilter {

    Menu[] filter(Menu[] menus);
}
