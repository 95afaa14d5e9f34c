/*
 * Supplies HouseNameAndPhotoSettingsActivity's houseRepository field from a provider.
 * injectMembers asks the provider for an instance on each call and hands it to the static
 * injectHouseRepository, which assigns the public field. create is a factory that wraps the given
 * provider.
 */
package com.bradalia.luna.ui.settings;

import com.bradalia.luna.model.repository.HouseRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HouseNameAndPhotoSettingsActivity_MembersInjector implements MembersInjector<HouseNameAndPhotoSettingsActivity> {
  public final Provider<HouseRepository> houseRepositoryProvider;

  public HouseNameAndPhotoSettingsActivity_MembersInjector(
      Provider<HouseRepository> houseRepositoryProvider) {
    this.houseRepositoryProvider = houseRepositoryProvider;
  }

  public static MembersInjector<HouseNameAndPhotoSettingsActivity> create(
      Provider<HouseRepository> houseRepositoryProvider) {
    return new HouseNameAndPhotoSettingsActivity_MembersInjector(houseRepositoryProvider);
  }

  @Override
  public void injectMembers(HouseNameAndPhotoSettingsActivity instance) {
    // get() is called on each injection, so whether instances are shared depends on the provider.
    injectHouseRepository(instance, houseRepositoryProvider.get());
  }

  public static void injectHouseRepository(HouseNameAndPhotoSettingsActivity instance,
      HouseRepository houseRepository) {
    instance.houseRepository = houseRepository;
  }
}
