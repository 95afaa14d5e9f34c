/*
 * Declares a separator row drawn with the section separator layout. It is neither clickable nor
 * enabled, so its flag value is 0.
 */
package com.bradalia.luna.model.settings.setting

import com.bradalia.luna.R

class SectionSeparator(key: String): DeclaredLayoutResourceSetting(
    key,
    R.layout.view_setting_section_separator,
    false,
    false,
    ""
)
