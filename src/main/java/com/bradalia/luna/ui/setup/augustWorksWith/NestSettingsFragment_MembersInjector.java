/*
 * Dagger member injector for the settings fragment. injectMembers asks the provider for a
 * HouseRepository on every call and writes it into the fragment's houseRepository field. The
 * static helper performs only that field write, so it can also be given a repository obtained
 * elsewhere.
 */
package com.bradalia.luna.ui.setup.augustWorksWith;

import com.bradalia.luna.model.repository.HouseRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NestSettingsFragment_MembersInjector
    implements MembersInjector<NestSettingsFragment> {
  public final Provider<HouseRepository> houseRepositoryProvider;

  public NestSettingsFragment_MembersInjector(Provider<HouseRepository> houseRepositoryProvider) {
    this.houseRepositoryProvider = houseRepositoryProvider;
  }

  public static MembersInjector<NestSettingsFragment> create(
      Provider<HouseRepository> houseRepositoryProvider) {
    return new NestSettingsFragment_MembersInjector(houseRepositoryProvider);
  }

  @Override
  public void injectMembers(NestSettingsFragment instance) {
    injectHouseRepository(instance, houseRepositoryProvider.get());
  }

  public static void injectHouseRepository(
      NestSettingsFragment instance, HouseRepository houseRepository) {
    instance.houseRepository = houseRepository;
  }
}
