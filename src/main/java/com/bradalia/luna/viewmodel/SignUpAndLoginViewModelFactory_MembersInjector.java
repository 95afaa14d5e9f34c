/*
 * Dagger MembersInjector for SignUpAndLoginViewModelFactory. It holds four providers
 * (sign-up/login repository, HTML URL creator, branded URL creator and third-party repository),
 * and injectMembers resolves each one and assigns it to the matching factory field. No provider is
 * called before injectMembers, so construction stays cheap and dependencies are fetched at
 * injection time.
 */
package com.bradalia.luna.viewmodel;

import com.bradalia.luna.dagger.BrandedUrlCreator;
import com.bradalia.luna.dagger.HtmlUrlCreator;
import com.bradalia.luna.ui.firstRun.signUpFlow.repository.SignUpAndLoginRepository;
import com.bradalia.luna.ui.settings.user.userSettings.thirdparty.repository.ThirdPartyRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SignUpAndLoginViewModelFactory_MembersInjector implements MembersInjector<SignUpAndLoginViewModelFactory> {
  public final Provider<SignUpAndLoginRepository> signUpAndLoginRepositoryProvider;

  public final Provider<HtmlUrlCreator> htmlUrlCreatorProvider;

  public final Provider<BrandedUrlCreator> brandedUrlCreatorProvider;

  public final Provider<ThirdPartyRepository> thirdPartyRepositoryProvider;

  public SignUpAndLoginViewModelFactory_MembersInjector(
      Provider<SignUpAndLoginRepository> signUpAndLoginRepositoryProvider,
      Provider<HtmlUrlCreator> htmlUrlCreatorProvider,
      Provider<BrandedUrlCreator> brandedUrlCreatorProvider,
      Provider<ThirdPartyRepository> thirdPartyRepositoryProvider) {
    this.signUpAndLoginRepositoryProvider = signUpAndLoginRepositoryProvider;
    this.htmlUrlCreatorProvider = htmlUrlCreatorProvider;
    this.brandedUrlCreatorProvider = brandedUrlCreatorProvider;
    this.thirdPartyRepositoryProvider = thirdPartyRepositoryProvider;
  }

  public static MembersInjector<SignUpAndLoginViewModelFactory> create(
      Provider<SignUpAndLoginRepository> signUpAndLoginRepositoryProvider,
      Provider<HtmlUrlCreator> htmlUrlCreatorProvider,
      Provider<BrandedUrlCreator> brandedUrlCreatorProvider,
      Provider<ThirdPartyRepository> thirdPartyRepositoryProvider) {
    // Static factory with the same effect as the constructor; the argument order must match the
    // constructor's order.
    return new SignUpAndLoginViewModelFactory_MembersInjector(signUpAndLoginRepositoryProvider, htmlUrlCreatorProvider, brandedUrlCreatorProvider, thirdPartyRepositoryProvider);}

  @Override
  public void injectMembers(SignUpAndLoginViewModelFactory instance) {
    // Fields are filled in a fixed order, each from a single get() call; if a provider throws, the
    // fields after it stay unset.
    injectSignUpAndLoginRepository(instance, signUpAndLoginRepositoryProvider.get());
    injectHtmlUrlCreator(instance, htmlUrlCreatorProvider.get());
    injectBrandedUrlCreator(instance, brandedUrlCreatorProvider.get());
    injectThirdPartyRepository(instance, thirdPartyRepositoryProvider.get());
  }

  /**
   * Each static setter assigns exactly one field and can be called alone, for example to set a
   * single dependency by hand.
   */
  public static void injectSignUpAndLoginRepository(SignUpAndLoginViewModelFactory instance,
      SignUpAndLoginRepository signUpAndLoginRepository) {
    instance.signUpAndLoginRepository = signUpAndLoginRepository;
  }

  public static void injectHtmlUrlCreator(SignUpAndLoginViewModelFactory instance,
      HtmlUrlCreator htmlUrlCreator) {
    instance.htmlUrlCreator = htmlUrlCreator;
  }

  public static void injectBrandedUrlCreator(SignUpAndLoginViewModelFactory instance,
      BrandedUrlCreator brandedUrlCreator) {
    instance.brandedUrlCreator = brandedUrlCreator;
  }

  public static void injectThirdPartyRepository(SignUpAndLoginViewModelFactory instance,
      ThirdPartyRepository thirdPartyRepository) {
    instance.thirdPartyRepository = thirdPartyRepository;
  }
}
