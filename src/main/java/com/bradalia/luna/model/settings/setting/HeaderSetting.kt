/*
 * Declares a header row drawn with the header layout: enabled but not clickable, with an empty
 * string value.
 */
package com.bradalia.luna.model.settings.setting

import com.bradalia.luna.R

class HeaderSetting(key: String): DeclaredLayoutResourceSetting(
    key,
    R.layout.view_setting_header,
    false,
    true,
    ""
)
