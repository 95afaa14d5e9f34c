/*
 * Supplies a TitanWifiProvisionFragment with its data stream mediator and its bridge, doorbell and
 * lock repositories. It stores one provider per dependency. On injectMembers it pulls a value from
 * each provider and passes it to the static helpers of
 * AbstractWifiProvisionFragment_MembersInjector instead of assigning fields itself, so the
 * assignment of these four members is handled by that injector.
 */
package com.bradalia.luna.ui.setup.lock.titan;

import com.bradalia.luna.model.repository.BridgeRepository;
import com.bradalia.luna.model.repository.DoorbellRepository;
import com.bradalia.luna.model.repository.LockRepository;
import com.bradalia.luna.network.dataStream.RxDataStreamMediator;
import com.bradalia.luna.ui.setup.common.AbstractWifiProvisionFragment_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TitanWifiProvisionFragment_MembersInjector implements MembersInjector<TitanWifiProvisionFragment> {
  /**
   * Providers are held rather than their values, so a fresh get() happens on every injectMembers
   * call.
   */
  public final Provider<RxDataStreamMediator> dataStreamProvider;

  public final Provider<BridgeRepository> bridgeRepositoryProvider;

  public final Provider<DoorbellRepository> doorbellRepositoryProvider;

  public final Provider<LockRepository> lockRepositoryProvider;

  public TitanWifiProvisionFragment_MembersInjector(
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
   * Static factory equivalent to the constructor, taking the four providers in the same order.
   */
  public static MembersInjector<TitanWifiProvisionFragment> create(
      Provider<RxDataStreamMediator> dataStreamProvider,
      Provider<BridgeRepository> bridgeRepositoryProvider,
      Provider<DoorbellRepository> doorbellRepositoryProvider,
      Provider<LockRepository> lockRepositoryProvider) {
    return new TitanWifiProvisionFragment_MembersInjector(dataStreamProvider, bridgeRepositoryProvider, doorbellRepositoryProvider, lockRepositoryProvider);
  }

  @Override
  public void injectMembers(TitanWifiProvisionFragment instance) {
    // Injection runs in the order data stream, bridge, doorbell, lock. If a provider throws,
    // injection stops there and the later members stay unset.
    AbstractWifiProvisionFragment_MembersInjector.injectDataStream(instance, dataStreamProvider.get());
    AbstractWifiProvisionFragment_MembersInjector.injectBridgeRepository(instance, bridgeRepositoryProvider.get());
    AbstractWifiProvisionFragment_MembersInjector.injectDoorbellRepository(instance, doorbellRepositoryProvider.get());
    AbstractWifiProvisionFragment_MembersInjector.injectLockRepository(instance, lockRepositoryProvider.get());
  }
}
