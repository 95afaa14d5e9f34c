/*
 * Fills four dependency fields of an AbstractWifiProvisionFragment from providers. injectMembers
 * asks each provider for one value and passes it to the matching static setter, in the order data
 * stream, bridge, doorbell, lock. The static setters only assign a field, so they can also be
 * called alone to set one dependency. Whether two fragments share an instance depends on how each
 * provider is bound, not on this class.
 */
package com.bradalia.luna.ui.setup.common;

import com.bradalia.luna.model.repository.BridgeRepository;
import com.bradalia.luna.model.repository.DoorbellRepository;
import com.bradalia.luna.model.repository.LockRepository;
import com.bradalia.luna.network.dataStream.RxDataStreamMediator;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AbstractWifiProvisionFragment_MembersInjector implements MembersInjector<AbstractWifiProvisionFragment> {
  /**
   * Fields hold providers rather than values, so nothing is fetched until injectMembers runs, and
   * each call fetches again.
   */
  public final Provider<RxDataStreamMediator> dataStreamProvider;
  public final Provider<BridgeRepository> bridgeRepositoryProvider;
  public final Provider<DoorbellRepository> doorbellRepositoryProvider;
  public final Provider<LockRepository> lockRepositoryProvider;

  public AbstractWifiProvisionFragment_MembersInjector(
      Provider<RxDataStreamMediator> dataStreamProvider,
      Provider<BridgeRepository> bridgeRepositoryProvider,
      Provider<DoorbellRepository> doorbellRepositoryProvider,
      Provider<LockRepository> lockRepositoryProvider) {
    this.dataStreamProvider = dataStreamProvider;
    this.bridgeRepositoryProvider = bridgeRepositoryProvider;
    this.doorbellRepositoryProvider = doorbellRepositoryProvider;
    this.lockRepositoryProvider = lockRepositoryProvider;
  }

  /**
   * Static factory with the same effect as the constructor.
   */
  public static MembersInjector<AbstractWifiProvisionFragment> create(
      Provider<RxDataStreamMediator> dataStreamProvider,
      Provider<BridgeRepository> bridgeRepositoryProvider,
      Provider<DoorbellRepository> doorbellRepositoryProvider,
      Provider<LockRepository> lockRepositoryProvider) {
    return new AbstractWifiProvisionFragment_MembersInjector(dataStreamProvider, bridgeRepositoryProvider, doorbellRepositoryProvider, lockRepositoryProvider);
  }

  @Override
  public void injectMembers(AbstractWifiProvisionFragment instance) {
    // Each provider's get() is called once per injection, so a provider that builds new objects
    // gives each fragment its own instance.
    injectDataStream(instance, dataStreamProvider.get());
    injectBridgeRepository(instance, bridgeRepositoryProvider.get());
    injectDoorbellRepository(instance, doorbellRepositoryProvider.get());
    injectLockRepository(instance, lockRepositoryProvider.get());
  }

  /**
   * Direct assignment with no null check, so passing null leaves the field null.
   */
  public static void injectDataStream(AbstractWifiProvisionFragment instance,
                                      RxDataStreamMediator dataStream) {
    instance.dataStreamMediator = dataStream;
  }

  public static void injectBridgeRepository(AbstractWifiProvisionFragment instance,
                                            BridgeRepository bridgeRepository) {
    instance.bridgeRepository = bridgeRepository;
  }

  public static void injectDoorbellRepository(AbstractWifiProvisionFragment instance,
                                              DoorbellRepository doorbellRepository) {
    instance.doorbellRepository = doorbellRepository;
  }

  public static void injectLockRepository(AbstractWifiProvisionFragment instance,
                                          LockRepository lockRepository) {
    instance.lockRepository = lockRepository;
  }
}
