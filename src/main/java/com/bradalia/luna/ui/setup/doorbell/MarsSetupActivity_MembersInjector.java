/*
 * Hands three dependencies to a MarsSetupActivity: a URL creator and the doorbell and house
 * repositories. A caller builds the injector with create and three providers, then calls
 * injectMembers on an activity. That call asks each provider for a value and writes it into the
 * matching activity field through the static inject methods. Those static methods can also be
 * called one at a time, and because they write the fields directly, the activity fields must be
 * visible to this package.
 */
package com.bradalia.luna.ui.setup.doorbell;

import com.bradalia.luna.dagger.BrandedUrlCreator;
import com.bradalia.luna.model.repository.DoorbellRepository;
import com.bradalia.luna.model.repository.HouseRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MarsSetupActivity_MembersInjector implements MembersInjector<MarsSetupActivity> {
  public final Provider<BrandedUrlCreator> brandedUrlCreatorProvider;

  public final Provider<DoorbellRepository> doorbellRepositoryProvider;

  public final Provider<HouseRepository> houseRepositoryProvider;

  public MarsSetupActivity_MembersInjector(Provider<BrandedUrlCreator> brandedUrlCreatorProvider,
      Provider<DoorbellRepository> doorbellRepositoryProvider,
      Provider<HouseRepository> houseRepositoryProvider) {
    this.brandedUrlCreatorProvider = brandedUrlCreatorProvider;
    this.doorbellRepositoryProvider = doorbellRepositoryProvider;
    this.houseRepositoryProvider = houseRepositoryProvider;
  }

  public static MembersInjector<MarsSetupActivity> create(
      Provider<BrandedUrlCreator> brandedUrlCreatorProvider,
      Provider<DoorbellRepository> doorbellRepositoryProvider,
      Provider<HouseRepository> houseRepositoryProvider) {
    return new MarsSetupActivity_MembersInjector(
        brandedUrlCreatorProvider, doorbellRepositoryProvider, houseRepositoryProvider);
  }

  @Override
  public void injectMembers(MarsSetupActivity instance) {
    injectBrandedUrlCreator(instance, brandedUrlCreatorProvider.get());
    injectDoorbellRepository(instance, doorbellRepositoryProvider.get());
    injectHouseRepository(instance, houseRepositoryProvider.get());
  }

  public static void injectBrandedUrlCreator(
      MarsSetupActivity instance, BrandedUrlCreator brandedUrlCreator) {
    instance.brandedUrlCreator = brandedUrlCreator;
  }

  public static void injectDoorbellRepository(
      MarsSetupActivity instance, DoorbellRepository doorbellRepository) {
    instance.doorbellRepository = doorbellRepository;
  }

  public static void injectHouseRepository(
      MarsSetupActivity instance, HouseRepository houseRepository) {
    instance.houseRepository = houseRepository;
  }
}
