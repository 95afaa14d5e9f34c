/*
 * Builds a MenuFilter from bit flags; only the bit of value 2 is recognized and adds
 * HiddenMenuFilter. The returned filter runs the chosen filters in list order, each on the
 * previous result, and returns the input unchanged when no bit matches.
 */
package co.lorbemex.android.clean.usecase.menu.filter;

import co.lorbemex.android.clean.entity.menu.Menu;

import java.util.ArrayList;
import java.util.List;

public final class MenuFilterFactory {

    public static MenuFilter createFilter(int flags) {

        final List<MenuFilter> filters = new ArrayList<>();
        // Flag 2 enables filtering of hidden menus
        if ((flags & 2) > 0) {
            filters.add(new HiddenMenuFilter());
        }
        return new MenuFilter() {
            @Override
            public Menu[] filter(Menu[] menus) {
                for (MenuFilter filter : filters) {
                    menus = filter.filter(menus);
                }
                return menus;
            }
        };
    }
}
