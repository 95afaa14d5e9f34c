/*
 * Holds one list row: toString supplies the name the adapter shows, and disabled hides that row's
 * "more" indicator.
 */
package co.lorbemex.android.clean.presentation.menu;

public final class MenuListItem {
    private String name;
    public boolean disabled;

    public MenuListItem(String name, boolean disabled) {
        this.name = name;
        this.disabled = disabled;
    }

    @Override
    public final String toString() {
        return name;
    }
}
