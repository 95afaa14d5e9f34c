/*
 * Dagger MembersInjector for ScheduleCoreExecutor that supplies its credential repository, API
 * client, bridge repository and data stream. Providers are stored at construction, and
 * injectMembers asks each one for a value every time it runs, writing the results into the
 * executor's fields. Whether objects are reused across calls therefore depends on each provider's
 * binding. This injector has no per-field static setters.
 */
package com.bradalia.luna.system.credential.core;

import com.bradalia.luna.model.repository.BridgeRepository;
import com.bradalia.luna.model.repository.CredentialRepository;
import com.bradalia.luna.network.dataStream.RxDataStreamMediator;
import com.bradalia.luna.network.http.AugustAPIClientWrapper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ScheduleCoreExecutor_MembersInjector
    implements MembersInjector<ScheduleCoreExecutor> {
  public final Provider<CredentialRepository> credentialRepositoryProvider;

  public final Provider<AugustAPIClientWrapper> apiClientProvider;

  public final Provider<BridgeRepository> bridgeRepositoryProvider;

  public final Provider<RxDataStreamMediator> dataStreamProvider;

  public ScheduleCoreExecutor_MembersInjector(
      Provider<CredentialRepository> credentialRepositoryProvider,
      Provider<AugustAPIClientWrapper> apiClientProvider,
      Provider<BridgeRepository> bridgeRepositoryProvider,
      Provider<RxDataStreamMediator> dataStreamProvider) {
    this.credentialRepositoryProvider = credentialRepositoryProvider;
    this.apiClientProvider = apiClientProvider;
    this.bridgeRepositoryProvider = bridgeRepositoryProvider;
    this.dataStreamProvider = dataStreamProvider;
  }

  /**
   * create is a plain factory over the constructor, with the same argument order: credential, API
   * client, bridge, data stream.
   */
  public static MembersInjector<ScheduleCoreExecutor> create(
      Provider<CredentialRepository> credentialRepositoryProvider,
      Provider<AugustAPIClientWrapper> apiClientProvider,
      Provider<BridgeRepository> bridgeRepositoryProvider,
      Provider<RxDataStreamMediator> dataStreamProvider) {
    return new ScheduleCoreExecutor_MembersInjector(
        credentialRepositoryProvider, apiClientProvider, bridgeRepositoryProvider, dataStreamProvider);
  }

  @Override
  public void injectMembers(ScheduleCoreExecutor instance) {
    // Fields are written in order. If a provider fails, the fields before it keep the new value
    // and the later ones keep the old value.
    instance.credentialRepository = credentialRepositoryProvider.get();
    instance.apiClient = apiClientProvider.get();
    instance.bridgeRepository = bridgeRepositoryProvider.get();
    instance.dataStream = dataStreamProvider.get();
  }

}
