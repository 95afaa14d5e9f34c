/*
 * Fills the four dependency fields of an AccessControlViewModelFactory from Dagger providers.
 * create or the constructor captures one provider per dependency. injectMembers then pulls a value
 * from each provider and hands it to the matching static inject method, which writes the field
 * directly. The factory has to receive injectMembers before it uses these fields, because nothing
 * here sets them any other way.
 */
package com.bradalia.luna.ui.settings.accessManagement.viewmodel;

import com.bradalia.luna.model.repository.HouseRepository;
import com.bradalia.luna.network.dataStream.RxDataStreamMediator;
import com.bradalia.luna.network.http.AugustAPIClientWrapper;
import com.bradalia.luna.ui.settings.accessManagement.repo.AccessControlRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AccessControlViewModelFactory_MembersInjector implements MembersInjector<AccessControlViewModelFactory> {
  /**
   * Providers are stored rather than values, so every injectMembers call asks each provider again.
   * Whether that yields a shared or a new object depends on the provider's binding.
   */
  public final Provider<HouseRepository> houseRepositoryProvider;

  public final Provider<AccessControlRepository> accessControlRepositoryProvider;

  public final Provider<AugustAPIClientWrapper> augustAPIClientProvider;

  public final Provider<RxDataStreamMediator> dataStreamProvider;

  public AccessControlViewModelFactory_MembersInjector(
      Provider<HouseRepository> houseRepositoryProvider,
      Provider<AccessControlRepository> accessControlRepositoryProvider,
      Provider<AugustAPIClientWrapper> augustAPIClientProvider,
      Provider<RxDataStreamMediator> dataStreamProvider) {
    this.houseRepositoryProvider = houseRepositoryProvider;
    this.accessControlRepositoryProvider = accessControlRepositoryProvider;
    this.augustAPIClientProvider = augustAPIClientProvider;
    this.dataStreamProvider = dataStreamProvider;
  }

  public static MembersInjector<AccessControlViewModelFactory> create(
      Provider<HouseRepository> houseRepositoryProvider,
      Provider<AccessControlRepository> accessControlRepositoryProvider,
      Provider<AugustAPIClientWrapper> augustAPIClientProvider,
      Provider<RxDataStreamMediator> dataStreamProvider) {
    return new AccessControlViewModelFactory_MembersInjector(houseRepositoryProvider, accessControlRepositoryProvider, augustAPIClientProvider, dataStreamProvider);
  }

  /**
   * The fields are set in this fixed order. If a provider's get throws, the fields before it are
   * already set and the later ones keep their earlier values.
   */
  @Override
  public void injectMembers(AccessControlViewModelFactory instance) {
    injectHouseRepository(instance, houseRepositoryProvider.get());
    injectAccessControlRepository(instance, accessControlRepositoryProvider.get());
    injectMAugustAPIClient(instance, augustAPIClientProvider.get());
    injectDataStream(instance, dataStreamProvider.get());
  }

  /**
   * Stores the argument with no null check. The target field must be non-private, because this
   * write reaches it directly from the same package.
   */
  public static void injectHouseRepository(AccessControlViewModelFactory instance,
      HouseRepository houseRepository) {
    instance.houseRepository = houseRepository;
  }

  public static void injectAccessControlRepository(AccessControlViewModelFactory instance,
      AccessControlRepository accessControlRepository) {
    instance.accessControlRepository = accessControlRepository;
  }

  public static void injectMAugustAPIClient(AccessControlViewModelFactory instance,
      AugustAPIClientWrapper mAugustAPIClient) {
    instance.mAugustAPIClient = mAugustAPIClient;
  }

  /**
   * Like the other static inject methods, this can be called on its own to set one field without
   * touching the rest.
   */
  public static void injectDataStream(AccessControlViewModelFactory instance,
      RxDataStreamMediator dataStream) {
    instance.dataStream = dataStream;
  }
}
