/*
 * Fills the injectable fields of a KeychainActivity from three Dagger providers that are captured
 * once at construction. Each injectMembers call asks every provider for a value. The two fields
 * declared on the parent navigation activity are set through that parent's own static injectors,
 * and then the house repository field is set here.
 */
package com.bradalia.luna.ui.main.keychain;

import com.bradalia.luna.dagger.BrandedUrlCreator;
import com.bradalia.luna.model.repository.HouseRepository;
import com.bradalia.luna.ui.main.AbstractNavigationActivity_MembersInjector;
import com.bradalia.luna.utils.UjetHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class KeychainActivity_MembersInjector implements MembersInjector<KeychainActivity> {
  public final Provider<UjetHelper> ujetHelperProvider;

  public final Provider<BrandedUrlCreator> brandedUrlCreatorProvider;

  public final Provider<HouseRepository> houseRepositoryProvider;

  public KeychainActivity_MembersInjector(Provider<UjetHelper> ujetHelperProvider,
      Provider<BrandedUrlCreator> brandedUrlCreatorProvider,
      Provider<HouseRepository> houseRepositoryProvider) {
    this.ujetHelperProvider = ujetHelperProvider;
    this.brandedUrlCreatorProvider = brandedUrlCreatorProvider;
    this.houseRepositoryProvider = houseRepositoryProvider;
  }

  public static MembersInjector<KeychainActivity> create(Provider<UjetHelper> ujetHelperProvider,
      Provider<BrandedUrlCreator> brandedUrlCreatorProvider,
      Provider<HouseRepository> houseRepositoryProvider) {
    return new KeychainActivity_MembersInjector(ujetHelperProvider, brandedUrlCreatorProvider, houseRepositoryProvider);
  }

  @Override
  public void injectMembers(KeychainActivity instance) {
    // Inherited fields are handed to the parent injector's static methods, so the code that
    // assigns those fields lives in one place rather than being repeated for each subclass.
    AbstractNavigationActivity_MembersInjector.injectUjetHelper(instance, ujetHelperProvider.get());
    AbstractNavigationActivity_MembersInjector.injectBrandedUrlCreator(instance, brandedUrlCreatorProvider.get());
    injectHouseRepository(instance, houseRepositoryProvider.get());
  }

  /**
   * This is static so a caller can set the field on an existing activity without building an
   * injector. It assigns whatever it is passed, null included.
   */
  public static void injectHouseRepository(KeychainActivity instance,
      HouseRepository houseRepository) {
    instance.houseRepository = houseRepository;
  }
}
