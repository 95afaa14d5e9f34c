/*
 * Fills three dependencies of a `VenusSetupActivity` by writing its fields directly: a
 * connectivity observer, a lock repository and a bridge repository. `injectMembers` obtains each
 * value from its Provider at the time of the call, in that order, so what the activity receives
 * depends on each provider's scoping. The static per-field methods let a caller set any one
 * dependency alone. The activity's target fields must be visible from this package.
 */
package com.bradalia.luna.ui.setup.bridge;

import com.bradalia.luna.model.repository.BridgeRepository;
import com.bradalia.luna.model.repository.LockRepository;
import com.bradalia.luna.utils.rx.NetworkConnectivityObserver;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VenusSetupActivity_MembersInjector implements MembersInjector<VenusSetupActivity> {
  public final Provider<NetworkConnectivityObserver> connectivityObserverProvider;

  public final Provider<LockRepository> lockRepositoryProvider;

  public final Provider<BridgeRepository> bridgeRepositoryProvider;

  /**
   * The providers are held, not resolved, so nothing is fetched until `injectMembers` runs.
   */
  public VenusSetupActivity_MembersInjector(
      Provider<NetworkConnectivityObserver> connectivityObserverProvider,
      Provider<LockRepository> lockRepositoryProvider,
      Provider<BridgeRepository> bridgeRepositoryProvider) {
    this.connectivityObserverProvider = connectivityObserverProvider;
    this.lockRepositoryProvider = lockRepositoryProvider;
    this.bridgeRepositoryProvider = bridgeRepositoryProvider;
  }

  /**
   * This factory just forwards to the constructor, and each call yields a new injector.
   */
  public static MembersInjector<VenusSetupActivity> create(
      Provider<NetworkConnectivityObserver> connectivityObserverProvider,
      Provider<LockRepository> lockRepositoryProvider,
      Provider<BridgeRepository> bridgeRepositoryProvider) {
    return new VenusSetupActivity_MembersInjector(connectivityObserverProvider, lockRepositoryProvider, bridgeRepositoryProvider);
  }

  @Override
  public void injectMembers(VenusSetupActivity instance) {
    injectConnectivityObserver(instance, connectivityObserverProvider.get());
    injectLockRepository(instance, lockRepositoryProvider.get());
    injectBridgeRepository(instance, bridgeRepositoryProvider.get());
  }

  public static void injectConnectivityObserver(VenusSetupActivity instance,
      NetworkConnectivityObserver connectivityObserver) {
    // The parameter name differs from the activity field it writes, `networkConnectivityObserver`.
    instance.networkConnectivityObserver = connectivityObserver;
  }

  public static void injectLockRepository(VenusSetupActivity instance,
      LockRepository lockRepository) {
    instance.lockRepository = lockRepository;
  }

  public static void injectBridgeRepository(VenusSetupActivity instance,
      BridgeRepository bridgeRepository) {
    instance.bridgeRepository = bridgeRepository;
  }
}
