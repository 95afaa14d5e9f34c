package com.bradalia.luna.ui.firstRun;

import com.bradalia.luna.dagger.BrandedUrlCreator;
import com.bradalia.luna.dagger.HtmlUrlCreator;

/**
 * Sets LoginActivity's two url creator fields by direct assignment, so both must stay
 * non-private.
 */
public final class LoginActivity_MembersInjector {
  public static void injectBrandedUrlCreator(LoginActivity instance,
      BrandedUrlCreator brandedUrlCreator) {
    instance.brandedUrlCreator = brandedUrlCreator;
  }

  public static void injectHtmlUrlCreator(LoginActivity instance, HtmlUrlCreator htmlUrlCreator) {
    instance.htmlUrlCreator = htmlUrlCreator;
  }
}
