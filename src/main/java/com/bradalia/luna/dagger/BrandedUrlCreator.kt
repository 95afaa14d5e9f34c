package com.bradalia.luna.dagger

import com.bradalia.luna.utils.LocaleUtils

/**
 * The branded web pages' URLs: the same pages as [HtmlUrlCreator], bound under their own name.
 */
class BrandedUrlCreator(apiRoot: String, brand: String, aLocale: LocaleUtils.AugLocale) :
    HtmlUrlCreator(apiRoot, brand, aLocale)
