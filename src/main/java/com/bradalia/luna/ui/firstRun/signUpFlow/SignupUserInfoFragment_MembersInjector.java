/*
 * Fills a SignupUserInfoFragment's two URL-creator fields from Dagger providers. injectMembers
 * takes one value from each provider and passes it to a static setter that writes the fragment's
 * field directly, so those fields must be reachable from this package.
 */
package com.bradalia.luna.ui.firstRun.signUpFlow;

import com.bradalia.luna.dagger.BrandedUrlCreator;
import com.bradalia.luna.dagger.HtmlUrlCreator;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SignupUserInfoFragment_MembersInjector implements MembersInjector<SignupUserInfoFragment> {
  public final Provider<BrandedUrlCreator> brandedUrlCreatorProvider;

  public final Provider<HtmlUrlCreator> htmlUrlCreatorProvider;

  public SignupUserInfoFragment_MembersInjector(
      Provider<BrandedUrlCreator> brandedUrlCreatorProvider,
      Provider<HtmlUrlCreator> htmlUrlCreatorProvider) {
    this.brandedUrlCreatorProvider = brandedUrlCreatorProvider;
    this.htmlUrlCreatorProvider = htmlUrlCreatorProvider;
  }

  public static MembersInjector<SignupUserInfoFragment> create(
      Provider<BrandedUrlCreator> brandedUrlCreatorProvider,
      Provider<HtmlUrlCreator> htmlUrlCreatorProvider) {
    return new SignupUserInfoFragment_MembersInjector(brandedUrlCreatorProvider, htmlUrlCreatorProvider);
  }

  @Override
  public void injectMembers(SignupUserInfoFragment instance) {
    // get() is called again on every injection, so whether fragments share an instance depends on
    // how each provider is scoped.
    injectBrandedUrlCreator(instance, brandedUrlCreatorProvider.get());
    injectHtmlUrlCreator(instance, htmlUrlCreatorProvider.get());
  }

  /**
   * Static, so a caller can set this one field without building an injector.
   */
  public static void injectBrandedUrlCreator(SignupUserInfoFragment instance,
      BrandedUrlCreator brandedUrlCreator) {
    instance.brandedUrlCreator = brandedUrlCreator;
  }

  public static void injectHtmlUrlCreator(SignupUserInfoFragment instance,
      HtmlUrlCreator htmlUrlCreator) {
    instance.htmlUrlCreator = htmlUrlCreator;
  }
}
