/*
 * Dagger MembersInjector for RFIDCoreExecutor with four providers: credential repository, API
 * client, bridge repository and data stream. The constructor only stores them. injectMembers then
 * reads each one on every call and assigns the value to the same-named field of the executor
 * passed in. There are no static single-field helpers here, so a lone dependency is replaced by
 * writing its field directly.
 */
package com.bradalia.luna.system.credential.core;

import com.bradalia.luna.model.repository.BridgeRepository;
import com.bradalia.luna.model.repository.CredentialRepository;
import com.bradalia.luna.network.dataStream.RxDataStreamMediator;
import com.bradalia.luna.network.http.AugustAPIClientWrapper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RFIDCoreExecutor_MembersInjector
    implements MembersInjector<RFIDCoreExecutor> {
  public final Provider<CredentialRepository> credentialRepositoryProvider;

  public final Provider<AugustAPIClientWrapper> apiClientProvider;

  public final Provider<BridgeRepository> bridgeRepositoryProvider;

  public final Provider<RxDataStreamMediator> dataStreamProvider;

  /**
   * Parameter order matches create and the other core executor injectors: credential, API client,
   * bridge, data stream.
   */
  public RFIDCoreExecutor_MembersInjector(
      Provider<CredentialRepository> credentialRepositoryProvider,
      Provider<AugustAPIClientWrapper> apiClientProvider,
      Provider<BridgeRepository> bridgeRepositoryProvider,
      Provider<RxDataStreamMediator> dataStreamProvider) {
    this.credentialRepositoryProvider = credentialRepositoryProvider;
    this.apiClientProvider = apiClientProvider;
    this.bridgeRepositoryProvider = bridgeRepositoryProvider;
    this.dataStreamProvider = dataStreamProvider;
  }

  public static MembersInjector<RFIDCoreExecutor> create(
      Provider<CredentialRepository> credentialRepositoryProvider,
      Provider<AugustAPIClientWrapper> apiClientProvider,
      Provider<BridgeRepository> bridgeRepositoryProvider,
      Provider<RxDataStreamMediator> dataStreamProvider) {
    return new RFIDCoreExecutor_MembersInjector(
        credentialRepositoryProvider, apiClientProvider, bridgeRepositoryProvider, dataStreamProvider);
  }

  @Override
  public void injectMembers(RFIDCoreExecutor instance) {
    // A null instance throws NullPointerException here. A provider that throws stops the sequence
    // with the earlier fields already set.
    instance.credentialRepository = credentialRepositoryProvider.get();
    instance.apiClient = apiClientProvider.get();
    instance.bridgeRepository = bridgeRepositoryProvider.get();
    instance.dataStream = dataStreamProvider.get();
  }

}
