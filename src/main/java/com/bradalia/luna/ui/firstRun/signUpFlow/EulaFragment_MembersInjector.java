/*
 * Sets EulaFragment's two injected url-creator fields from Dagger providers. On each call,
 * injectMembers takes one instance from each provider and passes it to the matching static setter,
 * which writes the field directly. create wraps the two providers into a new injector.
 */
package com.bradalia.luna.ui.firstRun.signUpFlow;

import com.bradalia.luna.dagger.BrandedUrlCreator;
import com.bradalia.luna.dagger.HtmlUrlCreator;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EulaFragment_MembersInjector implements MembersInjector<EulaFragment> {
  public final Provider<BrandedUrlCreator> brandedUrlCreatorProvider;

  public final Provider<HtmlUrlCreator> htmlUrlCreatorProvider;

  public EulaFragment_MembersInjector(
      Provider<BrandedUrlCreator> brandedUrlCreatorProvider,
      Provider<HtmlUrlCreator> htmlUrlCreatorProvider) {
    this.brandedUrlCreatorProvider = brandedUrlCreatorProvider;
    this.htmlUrlCreatorProvider = htmlUrlCreatorProvider;
  }

  public static MembersInjector<EulaFragment> create(
      Provider<BrandedUrlCreator> brandedUrlCreatorProvider,
      Provider<HtmlUrlCreator> htmlUrlCreatorProvider) {
    return new EulaFragment_MembersInjector(
        brandedUrlCreatorProvider, htmlUrlCreatorProvider);
  }

  @Override
  public void injectMembers(EulaFragment instance) {
    // Both fields are filled on every injection; EulaFragment's createSpan reads one or the other
    // depending on isChinaFlavorBranch.
    injectBrandedUrlCreator(instance, brandedUrlCreatorProvider.get());
    injectHtmlUrlCreator(instance, htmlUrlCreatorProvider.get());
  }

  public static void injectBrandedUrlCreator(
      EulaFragment instance, BrandedUrlCreator brandedUrlCreator) {
    instance.brandedUrlCreator = brandedUrlCreator;
  }

  public static void injectHtmlUrlCreator(
      EulaFragment instance, HtmlUrlCreator htmlUrlCreator) {
    instance.htmlUrlCreator = htmlUrlCreator;
  }
}
