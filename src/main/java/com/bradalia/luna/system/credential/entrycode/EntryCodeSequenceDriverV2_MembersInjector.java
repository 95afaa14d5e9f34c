/*
 * Dagger MembersInjector for EntryCodeSequenceDriverV2 that fills three fields from providers:
 * data stream, bridge repository and credential repository. Unlike the executor injectors, it has
 * no API client dependency. injectMembers reads each provider on every call and assigns the
 * result, and the static helpers set one field from a given value.
 */
package com.bradalia.luna.system.credential.entrycode;

import com.bradalia.luna.model.repository.BridgeRepository;
import com.bradalia.luna.model.repository.CredentialRepository;
import com.bradalia.luna.network.dataStream.RxDataStreamMediator;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EntryCodeSequenceDriverV2_MembersInjector implements MembersInjector<EntryCodeSequenceDriverV2> {
  public final Provider<RxDataStreamMediator> dataStreamProvider;

  public final Provider<BridgeRepository> bridgeRepositoryProvider;

  public final Provider<CredentialRepository> credentialRepositoryProvider;

  /**
   * The constructor and create take the data stream first, which reverses the executor injectors'
   * order. The distinct types keep a misordered call from compiling.
   */
  public EntryCodeSequenceDriverV2_MembersInjector(
      Provider<RxDataStreamMediator> dataStreamProvider,
      Provider<BridgeRepository> bridgeRepositoryProvider,
      Provider<CredentialRepository> credentialRepositoryProvider) {
    this.dataStreamProvider = dataStreamProvider;
    this.bridgeRepositoryProvider = bridgeRepositoryProvider;
    this.credentialRepositoryProvider = credentialRepositoryProvider;
  }

  public static MembersInjector<EntryCodeSequenceDriverV2> create(
      Provider<RxDataStreamMediator> dataStreamProvider,
      Provider<BridgeRepository> bridgeRepositoryProvider,
      Provider<CredentialRepository> credentialRepositoryProvider) {
    return new EntryCodeSequenceDriverV2_MembersInjector(
        dataStreamProvider, bridgeRepositoryProvider, credentialRepositoryProvider);
  }

  @Override
  public void injectMembers(EntryCodeSequenceDriverV2 instance) {
    // A provider failure partway through leaves the earlier fields set. A null instance throws
    // NullPointerException at the first assignment.
    instance.dataStream = dataStreamProvider.get();
    instance.bridgeRepository = bridgeRepositoryProvider.get();
    instance.credentialRepository = credentialRepositoryProvider.get();
  }

  public static void injectDataStream(EntryCodeSequenceDriverV2 instance, RxDataStreamMediator dataStream) {
    instance.dataStream = dataStream;
  }

  public static void injectBridgeRepository(EntryCodeSequenceDriverV2 instance, BridgeRepository bridgeRepository) {
    instance.bridgeRepository = bridgeRepository;
  }

  /**
   * There is no null check, so a null argument simply clears the field.
   */
  public static void injectCredentialRepository(EntryCodeSequenceDriverV2 instance,
      CredentialRepository credentialRepository) {
    instance.credentialRepository = credentialRepository;
  }
}
