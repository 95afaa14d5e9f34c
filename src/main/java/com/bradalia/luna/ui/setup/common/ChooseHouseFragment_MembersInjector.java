/*
 * Fills ChooseHouseFragment's @Inject field: injectMembers asks the provider for a HouseRepository
 * on each call and assigns it to houseRepository.
 */
package com.bradalia.luna.ui.setup.common;

import com.bradalia.luna.model.repository.HouseRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChooseHouseFragment_MembersInjector
    implements MembersInjector<ChooseHouseFragment> {
  public final Provider<HouseRepository> houseRepositoryProvider;

  public ChooseHouseFragment_MembersInjector(
      Provider<HouseRepository> houseRepositoryProvider) {
    this.houseRepositoryProvider = houseRepositoryProvider;
  }

  public static MembersInjector<ChooseHouseFragment> create(
      Provider<HouseRepository> houseRepositoryProvider) {
    return new ChooseHouseFragment_MembersInjector(houseRepositoryProvider);
  }

  @Override
  public void injectMembers(ChooseHouseFragment instance) {
    injectHouseRepository(instance, houseRepositoryProvider.get());
  }

  /**
   * Static so the assignment can be made directly with an instance already in hand, without a
   * provider.
   */
  public static void injectHouseRepository(ChooseHouseFragment instance,
      HouseRepository houseRepository) {
    instance.houseRepository = houseRepository;
  }
}
