/*
 * An immutable value pairing a tab's description text with a drawable resource id. Two instances
 * are equal only when both fields match. hashCode is 31 times the description's hash plus the
 * icon, so equal objects always hash alike.
 */
package com.bradalia.luna.ui.main.house;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

public class TabMetadata {
    @NonNull
    public final String desc;
    @DrawableRes
    @NonNull
    public final int icon;

    public TabMetadata(@NonNull String tabDesc, @NonNull @DrawableRes int tabIcon) {
        this.desc = tabDesc;
        this.icon = tabIcon;
    }

    public String getDesc() {
        return desc;
    }

    public @DrawableRes
    int getIcon() {
        return icon;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TabMetadata that = (TabMetadata) o;

        if (icon != that.icon) return false;
        return desc.equals(that.desc);
    }

    @Override
    public int hashCode() {
        int result = desc.hashCode();
        result = 31 * result + icon;
        return result;
    }
}
