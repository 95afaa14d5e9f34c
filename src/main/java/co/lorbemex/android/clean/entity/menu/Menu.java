/*
 * Represents one node of a menu tree parsed from JSON, with child menus, a redirect option, its
 * channels and a list of settings. Getters replace missing data with defaults: an empty children
 * array, a new Channels, and default after-hours and lite SDK settings. The two setting getters
 * scan the settings array on their first call and cache what they find in transient fields.
 */
package co.lorbemex.android.clean.entity.menu;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import co.lorbemex.android.clean.entity.menu.setting.AfterHoursMenuSetting;
import co.lorbemex.android.clean.entity.menu.setting.LiteSdkMenuSetting;
import co.lorbemex.android.libs.json.SerializedName2;

public class Menu {
  @SerializedName2(value = "name")
  public String name;
  @SerializedName2(value = "id")
  public int id;
  @SerializedName2(value = "children")
  public Menu[] children;
  @SerializedName2(value = "hidden")
  public boolean hidden;
  @SerializedName2(value = "key")
  private String key;
  @SerializedName2(value = "position")
  private int position;
  @SerializedName2(value = "parent_id")
  private int parentId;
  @SerializedName2(value = "redirection_extra")
  public MenuContactOption redirect;
  @SerializedName2(value = "channels")
  private Channels channels;
  @SerializedName2(value = "settings")
  private MenuSetting[] settings;
  private transient AfterHoursMenuSetting afterHoursSetting;
  private transient LiteSdkMenuSetting liteSdkSetting;

  @Keep
  public Menu() {
    // For json parsing
  }

  @NonNull
  public final Menu[] getChildren() {
    // Returns a new empty array on each call while children is null, and leaves the field itself
    // null.
    return children == null ? new Menu[0] : children;
  }

  public final boolean isLeaf() {
    // A missing children array and an empty one both count as a leaf.
    return children == null || children.length == 0;
  }

  public final Channels getChannels() {
    // Creates and stores an empty Channels on first use, so every later call returns the same
    // object.
    if (channels == null) {
      channels = new Channels();
    }

    return channels;
  }

  @NonNull
  public final LiteSdkMenuSetting getLiteSdkMenuSetting() {
    if (liteSdkSetting == null) {
      // If several settings carry a lite SDK entry, the last one wins, because the loop does not
      // stop at the first match.
      for (MenuSetting setting : settings == null ? new MenuSetting[0] : settings) {
        if (setting.liteSdkMenuSetting != null) {
          liteSdkSetting = setting.liteSdkMenuSetting;
        }
      }

      // This default keeps the return non-null, and because it is cached, a missing entry is
      // searched for only once.
      if (liteSdkSetting == null) {
        liteSdkSetting = new LiteSdkMenuSetting();
      }
    }

    return liteSdkSetting;
  }

  @NonNull
  public final AfterHoursMenuSetting getAfterHoursMenuSetting() {
    if (afterHoursSetting == null) {
      // Uses the same last-match-wins scan as the lite SDK lookup, with null settings treated as
      // empty.
      for (MenuSetting setting : settings == null ? new MenuSetting[0] : settings) {
        if (setting.afterHoursMenuSetting != null) {
          afterHoursSetting = setting.afterHoursMenuSetting;
        }
      }

      if (afterHoursSetting == null) {
        afterHoursSetting = new AfterHoursMenuSetting();
      }
    }

    return afterHoursSetting;
  }
}
