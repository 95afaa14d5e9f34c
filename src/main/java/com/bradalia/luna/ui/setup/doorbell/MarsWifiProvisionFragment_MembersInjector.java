/*
 * Fills a MarsWifiProvisionFragment's injected fields from five providers. injectMembers first
 * sets the data stream and the bridge, doorbell and lock repositories through the base
 * provisioning fragment's injector. It then sets the fragment's own dataStreamMediator and
 * brandedUrlCreator through the static methods here. As a result, one data stream provider feeds
 * two fields: the base class's field and this class's dataStreamMediator.
 */
package com.bradalia.luna.ui.setup.doorbell;

import com.bradalia.luna.dagger.BrandedUrlCreator;
import com.bradalia.luna.model.repository.BridgeRepository;
import com.bradalia.luna.model.repository.DoorbellRepository;
import com.bradalia.luna.model.repository.LockRepository;
import com.bradalia.luna.network.dataStream.RxDataStreamMediator;
import com.bradalia.luna.ui.setup.common.AbstractWifiProvisionFragment_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MarsWifiProvisionFragment_MembersInjector implements MembersInjector<MarsWifiProvisionFragment> {
  /**
   * This provider feeds two fields, so each injectMembers call asks it twice.
   */
  public final Provider<RxDataStreamMediator> dataStreamProvider;

  public final Provider<BridgeRepository> bridgeRepositoryProvider;

  public final Provider<DoorbellRepository> doorbellRepositoryProvider;

  public final Provider<LockRepository> lockRepositoryProvider;

  public final Provider<BrandedUrlCreator> brandedUrlCreatorProvider;

  public MarsWifiProvisionFragment_MembersInjector(Provider<RxDataStreamMediator> dataStreamProvider,
      Provider<BridgeRepository> bridgeRepositoryProvider,
      Provider<DoorbellRepository> doorbellRepositoryProvider,
      Provider<LockRepository> lockRepositoryProvider,
      Provider<BrandedUrlCreator> brandedUrlCreatorProvider) {
    this.dataStreamProvider = dataStreamProvider;
    this.bridgeRepositoryProvider = bridgeRepositoryProvider;
    this.doorbellRepositoryProvider = doorbellRepositoryProvider;
    this.lockRepositoryProvider = lockRepositoryProvider;
    this.brandedUrlCreatorProvider = brandedUrlCreatorProvider;
  }

  /**
   * Only wraps the providers; nothing is fetched until injectMembers runs.
   */
  public static MembersInjector<MarsWifiProvisionFragment> create(
      Provider<RxDataStreamMediator> dataStreamProvider,
      Provider<BridgeRepository> bridgeRepositoryProvider,
      Provider<DoorbellRepository> doorbellRepositoryProvider,
      Provider<LockRepository> lockRepositoryProvider,
      Provider<BrandedUrlCreator> brandedUrlCreatorProvider) {
    return new MarsWifiProvisionFragment_MembersInjector(dataStreamProvider, bridgeRepositoryProvider, doorbellRepositoryProvider, lockRepositoryProvider, brandedUrlCreatorProvider);
  }

  @Override
  public void injectMembers(MarsWifiProvisionFragment instance) {
    // The base-class fields are set before the subclass fields. Each get() is a separate request,
    // so the two data stream fields hold one shared object only if the provider returns the same
    // instance each time.
    AbstractWifiProvisionFragment_MembersInjector.injectDataStream(instance, dataStreamProvider.get());
    AbstractWifiProvisionFragment_MembersInjector.injectBridgeRepository(instance, bridgeRepositoryProvider.get());
    AbstractWifiProvisionFragment_MembersInjector.injectDoorbellRepository(instance, doorbellRepositoryProvider.get());
    AbstractWifiProvisionFragment_MembersInjector.injectLockRepository(instance, lockRepositoryProvider.get());
    injectDataStream(instance, dataStreamProvider.get());
    injectBrandedUrlCreator(instance, brandedUrlCreatorProvider.get());
  }

  /**
   * Writes the field directly, so brandedUrlCreator must stay visible to this package.
   */
  public static void injectBrandedUrlCreator(MarsWifiProvisionFragment instance,
      BrandedUrlCreator brandedUrlCreator) {
    instance.brandedUrlCreator = brandedUrlCreator;
  }

  public static void injectDataStream(MarsWifiProvisionFragment instance,
      RxDataStreamMediator dataStreamMediator) {
    instance.dataStreamMediator = dataStreamMediator;
  }
}
