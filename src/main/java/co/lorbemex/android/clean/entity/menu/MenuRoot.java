/*
 * Top-level menu response holding the root menus and a direct-access flag read from the JSON key
 * dap.
 */
package co.lorbemex.android.clean.entity.menu;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import co.lorbemex.android.libs.json.SerializedName2;

public class MenuRoot {
  @SerializedName2(value = "menus")
  private Menu[] menus;
  @SerializedName2(value = "dap")
  public boolean isDirectAccess;

  @Keep
  public MenuRoot() {
    // For json parsing
  }

  public MenuRoot(Menu[] menus, boolean isDirectAccess) {
    this.menus = menus;
    this.isDirectAccess = isDirectAccess;
  }

  @NonNull
  public final Menu[] getMenus() {
    // A null menus array yields a new empty array, so callers can iterate without a null check.
    return menus == null ? new Menu[0] : menus;
  }
}
