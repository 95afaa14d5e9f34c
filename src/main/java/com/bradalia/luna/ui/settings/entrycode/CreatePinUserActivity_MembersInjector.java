/*
 * Fills the activity's injected house repository field from a provider, either per instance
 * through injectMembers or directly through the static setter.
 */
package com.bradalia.luna.ui.settings.entrycode;

import com.bradalia.luna.model.repository.HouseRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CreatePinUserActivity_MembersInjector implements MembersInjector<CreatePinUserActivity> {
  public final Provider<HouseRepository> houseRepositoryProvider;

  public CreatePinUserActivity_MembersInjector(Provider<HouseRepository> houseRepositoryProvider) {
    this.houseRepositoryProvider = houseRepositoryProvider;
  }

  public static MembersInjector<CreatePinUserActivity> create(
      Provider<HouseRepository> houseRepositoryProvider) {
    return new CreatePinUserActivity_MembersInjector(houseRepositoryProvider);
  }

  @Override
  public void injectMembers(CreatePinUserActivity instance) {
    // Asks the provider for a value on every injection, so the provider's scoping decides whether
    // activities share one repository.
    injectHouseRepository(instance, houseRepositoryProvider.get());
  }

  public static void injectHouseRepository(CreatePinUserActivity instance,
      HouseRepository houseRepository) {
    instance.houseRepository = houseRepository;
  }
}
