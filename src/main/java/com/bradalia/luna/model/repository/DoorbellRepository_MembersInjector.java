/*
 * Injects a HouseRepository into the houseRepository field of an existing DoorbellRepository.
 * create and the constructor only store the Provider. injectMembers resolves it and hands the
 * result to the static injectHouseRepository for a direct field write.
 */
package com.bradalia.luna.model.repository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DoorbellRepository_MembersInjector
    implements MembersInjector<DoorbellRepository> {
  private final Provider<HouseRepository> houseRepositoryProvider;

  public DoorbellRepository_MembersInjector(Provider<HouseRepository> houseRepositoryProvider) {
    this.houseRepositoryProvider = houseRepositoryProvider;
  }

  public static MembersInjector<DoorbellRepository> create(
      Provider<HouseRepository> houseRepositoryProvider) {
    return new DoorbellRepository_MembersInjector(houseRepositoryProvider);
  }

  @Override
  public void injectMembers(DoorbellRepository instance) {
    // The HouseRepository is fetched only here, once per injectMembers call.
    injectHouseRepository(instance, houseRepositoryProvider.get());
  }

  public static void injectHouseRepository(
      DoorbellRepository instance, HouseRepository houseRepository) {
    instance.houseRepository = houseRepository;
  }
}
