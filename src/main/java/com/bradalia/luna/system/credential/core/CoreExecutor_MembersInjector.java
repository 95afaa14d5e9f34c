/*
 * Dagger MembersInjector for the generic CoreExecutor, parameterized by the same credential-root
 * type T so that one injector matches one CoreExecutor<T>. It keeps four providers. On each
 * injectMembers call it pulls a value from each and assigns it to the executor's credential
 * repository, API client, bridge repository and data stream fields. The generic static helpers
 * assign a single ready-made value to one field and bypass the providers.
 */
package com.bradalia.luna.system.credential.core;

import com.bradalia.luna.model.credential.root.CredentialRoot;
import com.bradalia.luna.model.repository.BridgeRepository;
import com.bradalia.luna.model.repository.CredentialRepository;
import com.bradalia.luna.network.dataStream.RxDataStreamMediator;
import com.bradalia.luna.network.http.AugustAPIClientWrapper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CoreExecutor_MembersInjector<T extends CredentialRoot> implements MembersInjector<CoreExecutor<T>> {
  public final Provider<CredentialRepository> credentialRepositoryProvider;

  public final Provider<AugustAPIClientWrapper> apiClientProvider;

  public final Provider<BridgeRepository> bridgeRepositoryProvider;

  public final Provider<RxDataStreamMediator> dataStreamProvider;

  public CoreExecutor_MembersInjector(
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
   * T is chosen by the caller and the providers do not depend on it, so the same four providers
   * can back injectors for any CoreExecutor<T>.
   */
  public static <T extends CredentialRoot> MembersInjector<CoreExecutor<T>> create(
      Provider<CredentialRepository> credentialRepositoryProvider,
      Provider<AugustAPIClientWrapper> apiClientProvider,
      Provider<BridgeRepository> bridgeRepositoryProvider,
      Provider<RxDataStreamMediator> dataStreamProvider) {
    return new CoreExecutor_MembersInjector<T>(
        credentialRepositoryProvider, apiClientProvider, bridgeRepositoryProvider, dataStreamProvider);
  }

  @Override
  public void injectMembers(CoreExecutor<T> instance) {
    // Assignment follows the constructor order. A provider that throws leaves the fields before it
    // set and the rest untouched.
    instance.credentialRepository = credentialRepositoryProvider.get();
    instance.apiClient = apiClientProvider.get();
    instance.bridgeRepository = bridgeRepositoryProvider.get();
    instance.dataStream = dataStreamProvider.get();
  }

  /**
   * Static helpers like this one need no injector instance and do no null check, so passing null
   * clears the field.
   */
  public static <T extends CredentialRoot> void injectCredentialRepository(CoreExecutor<T> instance, CredentialRepository credentialRepository) {
    instance.credentialRepository = credentialRepository;
  }

  public static <T extends CredentialRoot> void injectApiClient(CoreExecutor<T> instance, AugustAPIClientWrapper apiClient) {
    instance.apiClient = apiClient;
  }

  public static <T extends CredentialRoot> void injectBridgeRepository(CoreExecutor<T> instance, BridgeRepository bridgeRepository) {
    instance.bridgeRepository = bridgeRepository;
  }

  public static <T extends CredentialRoot> void injectDataStream(CoreExecutor<T> instance, RxDataStreamMediator dataStream) {
    instance.dataStream = dataStream;
  }
}
