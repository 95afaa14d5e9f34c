/*
 * Dagger MembersInjector for ExecutorManager that fills four of its fields from javax.inject
 * providers. The providers are stored once at construction. Each injectMembers call reads every
 * provider again and writes the results straight into the instance's fields, so whether two
 * injected instances share objects depends on how each provider is bound. The static inject
 * helpers set one field from a value that is already built, without using any provider.
 */
package com.bradalia.luna.system.credential;

import com.bradalia.luna.model.repository.BridgeRepository;
import com.bradalia.luna.model.repository.CredentialRepository;
import com.bradalia.luna.network.dataStream.RxDataStreamMediator;
import com.bradalia.luna.network.http.AugustAPIClientWrapper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ExecutorManager_MembersInjector implements MembersInjector<ExecutorManager> {
  public final Provider<CredentialRepository> credentialRepositoryProvider;

  public final Provider<BridgeRepository> bridgeRepositoryProvider;

  public final Provider<AugustAPIClientWrapper> apiClientProvider;

  public final Provider<RxDataStreamMediator> dataStreamProvider;

  /**
   * Parameter order here is credential, bridge, API client, data stream, while the core executor
   * injectors take the API client second. The four types differ, so a swapped argument fails to
   * compile.
   */
  public ExecutorManager_MembersInjector(
      Provider<CredentialRepository> credentialRepositoryProvider,
      Provider<BridgeRepository> bridgeRepositoryProvider,
      Provider<AugustAPIClientWrapper> apiClientProvider,
      Provider<RxDataStreamMediator> dataStreamProvider) {
    this.credentialRepositoryProvider = credentialRepositoryProvider;
    this.bridgeRepositoryProvider = bridgeRepositoryProvider;
    this.apiClientProvider = apiClientProvider;
    this.dataStreamProvider = dataStreamProvider;
  }

  public static MembersInjector<ExecutorManager> create(
      Provider<CredentialRepository> credentialRepositoryProvider,
      Provider<BridgeRepository> bridgeRepositoryProvider,
      Provider<AugustAPIClientWrapper> apiClientProvider,
      Provider<RxDataStreamMediator> dataStreamProvider) {
    return new ExecutorManager_MembersInjector(
        credentialRepositoryProvider, bridgeRepositoryProvider, apiClientProvider, dataStreamProvider);
  }

  @Override
  public void injectMembers(ExecutorManager instance) {
    // Fields are set in this order. If a provider throws, the fields before it are already
    // assigned and the later ones keep their old values. A null instance fails with
    // NullPointerException on the first assignment.
    instance.credentialRepository = credentialRepositoryProvider.get();
    instance.bridgeRepository = bridgeRepositoryProvider.get();
    instance.mApiClient = apiClientProvider.get();
    instance.dataStream = dataStreamProvider.get();
  }

  public static void injectCredentialRepository(ExecutorManager instance, CredentialRepository credentialRepository) {
    instance.credentialRepository = credentialRepository;
  }

  public static void injectBridgeRepository(ExecutorManager instance, BridgeRepository bridgeRepository) {
    instance.bridgeRepository = bridgeRepository;
  }

  public static void injectMApiClient(ExecutorManager instance, AugustAPIClientWrapper mApiClient) {
    instance.mApiClient = mApiClient;
  }

  public static void injectDataStream(ExecutorManager instance, RxDataStreamMediator dataStream) {
    instance.dataStream = dataStream;
  }
}
