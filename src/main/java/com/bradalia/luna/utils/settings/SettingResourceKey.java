/*
 * Declares the integer keys that SettingResources lookups accept.
 */
package com.bradalia.luna.utils.settings;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface SettingResourceKey {
    int URL_CREATOR = 1;
}
