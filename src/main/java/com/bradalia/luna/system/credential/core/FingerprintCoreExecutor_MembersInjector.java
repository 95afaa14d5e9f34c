/*
 * Dagger MembersInjector for FingerprintCoreExecutor, holding providers for the credential
 * repository, API client, bridge repository and data stream. Each injectMembers call reads all
 * four providers and writes their values into the matching fields of the given executor. Unlike
 * the CoreExecutor injector, it offers no static per-field helpers, so a single dependency can
 * only be replaced by assigning its field directly.
 */
package com.bradalia.luna.system.credential.core;

import com.bradalia.luna.model.repository.BridgeRepository;
import com.bradalia.luna.model.repository.CredentialRepository;
import com.bradalia.luna.network.dataStream.RxDataStreamMediator;
import com.bradalia.luna.network.http.AugustAPIClientWrapper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FingerprintCoreExecutor_MembersInjector
    implements MembersInjector<FingerprintCoreExecutor> {
  public final Provider<CredentialRepository> credentialRepositoryProvider;

  public final Provider<AugustAPIClientWrapper> apiClientProvider;

  public final Provider<BridgeRepository> bridgeRepositoryProvider;

  public final Provider<RxDataStreamMediator> dataStreamProvider;

  public FingerprintCoreExecutor_MembersInjector(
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
   * create only forwards to the constructor. Its parameter order (credential, API client, bridge,
   * data stream) matches the other core executor injectors.
   */
  public static MembersInjector<FingerprintCoreExecutor> create(
      Provider<CredentialRepository> credentialRepositoryProvider,
      Provider<AugustAPIClientWrapper> apiClientProvider,
      Provider<BridgeRepository> bridgeRepositoryProvider,
      Provider<RxDataStreamMediator> dataStreamProvider) {
    return new FingerprintCoreExecutor_MembersInjector(
        credentialRepositoryProvider, apiClientProvider, bridgeRepositoryProvider, dataStreamProvider);
  }

  @Override
  public void injectMembers(FingerprintCoreExecutor instance) {
    // Providers are read in field order on every call, and a provider that throws leaves the later
    // fields as they were.
    instance.credentialRepository = credentialRepositoryProvider.get();
    instance.apiClient = apiClientProvider.get();
    instance.bridgeRepository = bridgeRepositoryProvider.get();
    instance.dataStream = dataStreamProvider.get();
  }
}
