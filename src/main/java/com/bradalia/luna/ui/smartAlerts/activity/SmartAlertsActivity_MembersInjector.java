/*
 * Sets the three injected fields of SmartAlertsActivity from the providers given at construction.
 * injectMembers asks each provider for a value on every call, so whether activities share an
 * instance depends on how each provider is scoped. The static inject methods assign a single field
 * each and are also what injectMembers calls.
 */
package com.bradalia.luna.ui.smartAlerts.activity;

import com.bradalia.luna.dagger.BrandedUrlCreator;
import com.bradalia.luna.model.repository.BridgeRepository;
import com.bradalia.luna.model.repository.LockRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SmartAlertsActivity_MembersInjector implements MembersInjector<SmartAlertsActivity> {
  public final Provider<BrandedUrlCreator> brandedUrlCreatorProvider;

  public final Provider<BridgeRepository> bridgeRepositoryProvider;

  public final Provider<LockRepository> lockRepositoryProvider;

  public SmartAlertsActivity_MembersInjector(
      Provider<BrandedUrlCreator> brandedUrlCreatorProvider,
      Provider<BridgeRepository> bridgeRepositoryProvider,
      Provider<LockRepository> lockRepositoryProvider) {
    this.brandedUrlCreatorProvider = brandedUrlCreatorProvider;
    this.bridgeRepositoryProvider = bridgeRepositoryProvider;
    this.lockRepositoryProvider = lockRepositoryProvider;
  }

  public static MembersInjector<SmartAlertsActivity> create(
      Provider<BrandedUrlCreator> brandedUrlCreatorProvider,
      Provider<BridgeRepository> bridgeRepositoryProvider,
      Provider<LockRepository> lockRepositoryProvider) {
    return new SmartAlertsActivity_MembersInjector(brandedUrlCreatorProvider, bridgeRepositoryProvider, lockRepositoryProvider);
  }

  @Override
  public void injectMembers(SmartAlertsActivity instance) {
    // The three assignments are independent of each other, so their order has no effect.
    injectBrandedUrlCreator(instance, brandedUrlCreatorProvider.get());
    injectBridgeRepository(instance, bridgeRepositoryProvider.get());
    injectLockRepository(instance, lockRepositoryProvider.get());
  }

  public static void injectBrandedUrlCreator(SmartAlertsActivity instance,
      BrandedUrlCreator brandedUrlCreator) {
    instance.brandedUrlCreator = brandedUrlCreator;
  }

  public static void injectBridgeRepository(SmartAlertsActivity instance,
      BridgeRepository bridgeRepository) {
    instance.bridgeRepository = bridgeRepository;
  }

  public static void injectLockRepository(SmartAlertsActivity instance,
      LockRepository lockRepository) {
    instance.lockRepository = lockRepository;
  }
}
