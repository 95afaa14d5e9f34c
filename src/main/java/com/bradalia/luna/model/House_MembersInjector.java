/*
 * Fills the four repository fields of a House by pulling one instance from each Provider. House's
 * no-arg constructor asks the background injector to fill these fields, so every House has them
 * set by the time its other constructors run. The fields are assigned directly, which is why House
 * declares them public.
 */
package com.bradalia.luna.model;

import com.bradalia.luna.model.repository.DoorbellRepository;
import com.bradalia.luna.model.repository.HouseRepository;
import com.bradalia.luna.model.repository.LockRepository;
import com.bradalia.luna.model.repository.capabilities.LockCapabilitiesRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class House_MembersInjector implements MembersInjector<House> {
  private final Provider<DoorbellRepository> doorbellRepositoryProvider;

  private final Provider<HouseRepository> houseRepositoryProvider;

  private final Provider<LockRepository> lockRepositoryProvider;

  private final Provider<LockCapabilitiesRepository> lockCapabilitiesRepositoryProvider;

  public House_MembersInjector(
      Provider<DoorbellRepository> doorbellRepositoryProvider,
      Provider<HouseRepository> houseRepositoryProvider,
      Provider<LockRepository> lockRepositoryProvider,
      Provider<LockCapabilitiesRepository> lockCapabilitiesRepositoryProvider) {
    this.doorbellRepositoryProvider = doorbellRepositoryProvider;
    this.houseRepositoryProvider = houseRepositoryProvider;
    this.lockRepositoryProvider = lockRepositoryProvider;
    this.lockCapabilitiesRepositoryProvider = lockCapabilitiesRepositoryProvider;
  }

  /**
   * Factory that only forwards the four providers to the constructor.
   */
  public static MembersInjector<House> create(
      Provider<DoorbellRepository> doorbellRepositoryProvider,
      Provider<HouseRepository> houseRepositoryProvider,
      Provider<LockRepository> lockRepositoryProvider,
      Provider<LockCapabilitiesRepository> lockCapabilitiesRepositoryProvider) {
    return new House_MembersInjector(
        doorbellRepositoryProvider,
        houseRepositoryProvider,
        lockRepositoryProvider,
        lockCapabilitiesRepositoryProvider);
  }

  /**
   * Each field gets its own Provider.get() call, in the order doorbell, house, lock, then
   * capabilities; whether the same instance is shared across houses depends on how each provider
   * is scoped.
   */
  @Override
  public void injectMembers(House instance) {
    injectDoorbellRepository(instance, doorbellRepositoryProvider.get());
    injectHouseRepository(instance, houseRepositoryProvider.get());
    injectLockRepository(instance, lockRepositoryProvider.get());
    injectLockCapabilitiesRepository(instance, lockCapabilitiesRepositoryProvider.get());
  }

  /**
   * The static setters let one field be assigned on its own without a full injector instance.
   */
  public static void injectDoorbellRepository(
      House instance, DoorbellRepository doorbellRepository) {
    instance.doorbellRepository = doorbellRepository;
  }

  public static void injectHouseRepository(
      House instance, HouseRepository houseRepository) {
    instance.houseRepository = houseRepository;
  }

  public static void injectLockRepository(
      House instance, LockRepository lockRepository) {
    instance.lockRepository = lockRepository;
  }

  public static void injectLockCapabilitiesRepository(
      House instance, LockCapabilitiesRepository lockCapabilitiesRepository) {
    instance.lockCapabilitiesRepository = lockCapabilitiesRepository;
  }
}
