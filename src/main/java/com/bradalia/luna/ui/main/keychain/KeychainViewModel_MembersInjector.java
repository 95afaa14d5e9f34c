/*
 * Sets the two repository fields of a KeychainViewModel from Dagger providers held since
 * construction. Each injectMembers call pulls one value from each provider, the house repository
 * first and then the partners repository. The values go through static setters, which can also be
 * called directly to set a single field.
 */
package com.bradalia.luna.ui.main.keychain;

import com.bradalia.luna.model.repository.HouseRepository;
import com.bradalia.luna.ui.setup.PartnersRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class KeychainViewModel_MembersInjector implements MembersInjector<KeychainViewModel> {
  public final Provider<HouseRepository> houseRepositoryProvider;

  public final Provider<PartnersRepository> partnersRepositoryProvider;

  public KeychainViewModel_MembersInjector(Provider<HouseRepository> houseRepositoryProvider,
      Provider<PartnersRepository> partnersRepositoryProvider) {
    this.houseRepositoryProvider = houseRepositoryProvider;
    this.partnersRepositoryProvider = partnersRepositoryProvider;
  }

  public static MembersInjector<KeychainViewModel> create(
      Provider<HouseRepository> houseRepositoryProvider,
      Provider<PartnersRepository> partnersRepositoryProvider) {
    return new KeychainViewModel_MembersInjector(houseRepositoryProvider, partnersRepositoryProvider);
  }

  @Override
  public void injectMembers(KeychainViewModel instance) {
    // get() runs on every injection, so whether two view models share a repository depends on how
    // the provider is scoped.
    injectHouseRepository(instance, houseRepositoryProvider.get());
    injectPartnersRepository(instance, partnersRepositoryProvider.get());
  }

  public static void injectHouseRepository(KeychainViewModel instance,
      HouseRepository houseRepository) {
    instance.houseRepository = houseRepository;
  }

  /**
   * This is a plain field write with no check for null or for an earlier value, so injecting twice
   * overwrites the first result.
   */
  public static void injectPartnersRepository(KeychainViewModel instance,
      PartnersRepository partnersRepository) {
    instance.partnersRepository = partnersRepository;
  }
}
