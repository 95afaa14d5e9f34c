/*
 * Removes menus that should not be shown from a menu array and returns a new array, keeping the
 * input order. Each non-leaf menu's children are filtered first, recursively, and written back
 * into the menu, so a parent whose children all drop out is then dropped itself.
 * BuildFlags.disabled picks the rule set: one checks the hidden flag, the name, the redirect and
 * the channels; the other checks the LiteSdkMenuSetting.
 */
package co.lorbemex.android.clean.usecase.menu.filter;

import android.text.TextUtils;

import co.lorbemex.android.BuildFlags;
import co.lorbemex.android.clean.entity.menu.Menu;
import co.lorbemex.android.clean.entity.menu.setting.LiteSdkMenuSetting;

import java.util.ArrayList;
import java.util.List;

public final class HiddenMenuFilter implements MenuFilter {

    @Override
    public Menu[] filter(Menu[] menus) {
        if (menus == null || menus.length == 0) {
            // Null or empty input gives an empty array, never null, so the recursive call below
            // always stores an array in children.
            return new Menu[]{};
        }

        final List<Menu> filteredMenus = new ArrayList<>();
        for (Menu item : menus) {
            if (!item.isLeaf()) {
                // Children are filtered before this menu is judged, so the emptiness checks below
                // see the filtered list, not the loaded one.
                item.children = filter(item.getChildren());
            }

            boolean enabled = false;

            if (BuildFlags.disabled) {
                if (item.hidden || TextUtils.isEmpty(item.name)) {
                    enabled = false;

                } else if (item.isLeaf() && (item.redirect == null || !item.redirect.hasOption()) && item.getChannels().getChannels().size() <= 0) {
                    // Ignore empty menu (no menu or no channels)
                    enabled = false;

                } else if (!item.isLeaf() && item.getChildren().length <= 0) {
                    // Ignore if children count is empty
                    enabled = false;

                } else {
                    enabled = true;
                }
            } else {

                LiteSdkMenuSetting setting = item.getLiteSdkMenuSetting();

                // A missing LiteSdkMenuSetting counts as hidden, so the menu is dropped.
                if (TextUtils.isEmpty(item.name) || setting == null || setting.isHidden) {
                    enabled = false;

                } else if (item.isLeaf() || item.getChildren().length > 0) {
                    enabled = true;
                }
            }

            if (enabled) {
                filteredMenus.add(item);
            }
        }

        return filteredMenus.toArray(new Menu[filteredMenus.size()]);
    }
}
