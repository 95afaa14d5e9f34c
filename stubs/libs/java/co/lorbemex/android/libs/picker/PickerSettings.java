/*
 * Stand-in for the picker widget library that the support SDK bundles (see Picker): its settings.
 */
package co.lorbemex.android.libs.picker;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * What a {@link Picker} shows: its items, the selected one and the colours.
 */
public final class PickerSettings {

    public final List<String> items;
    public final int selectedIndex;
    public final int backgroundColor;
    public final int textColor;

    private PickerSettings(Builder builder) {
        this.items = builder.items;
        this.selectedIndex = builder.selectedIndex;
        this.backgroundColor = builder.backgroundColor;
        this.textColor = builder.textColor;
    }

    public static final class Builder {
        public List<String> items = new ArrayList<>();
        public int selectedIndex;
        public int backgroundColor = Color.WHITE;
        public int textColor = Color.BLACK;

        public Builder setItems(List<String> items, int selectedIndex) {
            this.items = items;
            this.selectedIndex = selectedIndex;
            return this;
        }

        public PickerSettings build() {
            return new PickerSettings(this);
        }
    }
}
