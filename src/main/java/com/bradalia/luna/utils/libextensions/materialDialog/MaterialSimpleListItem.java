/*
 * Holds one immutable row, a text and an icon URL, made through the nested Builder. The builder's
 * setters return the builder itself so calls can be chained, and build copies both values into a
 * new item.
 */
package com.bradalia.luna.utils.libextensions.materialDialog;

import android.content.Context;

/**
 * One row of a {@link MaterialSimpleListAdapter}: a text and the URL of an icon.
 */
public class MaterialSimpleListItem {

    private final CharSequence content;
    private final String iconUrl;

    /**
     * The values are copied at build time, so later calls on the same builder leave this item
     * unchanged.
     */
    private MaterialSimpleListItem(Builder builder) {
        content = builder.content;
        iconUrl = builder.iconUrl;
    }

    public CharSequence getContent() {
        return content;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public static class Builder {
        /**
         * Both values start null, and build passes on null for any that content or icon never set.
         */
        private CharSequence content;
        private String iconUrl;

        public Builder(Context context) {
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder icon(String iconUrl) {
            this.iconUrl = iconUrl;
            return this;
        }

        public MaterialSimpleListItem build() {
            return new MaterialSimpleListItem(this);
        }
    }
}
