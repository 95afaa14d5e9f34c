/*
 * Dagger members injector for DoorbellDeviceInfoFragment. It keeps one Provider per injected
 * field, and injectMembers asks each provider for an instance and writes it straight into the
 * fragment's public field. The static inject methods each perform one assignment and can be called
 * on their own. create is the factory that wires the five providers in.
 */
package com.bradalia.luna.ui.settings.doorbell;

import com.bradalia.luna.dagger.BrandedUrlCreator;
import com.bradalia.luna.model.repository.DoorbellRepository;
import com.bradalia.luna.model.repository.LockRepository;
import com.bradalia.luna.network.dataStream.RxDataStreamMediator;
import com.bradalia.luna.system.videostream.DoorbellStreamServices;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DoorbellDeviceInfoFragment_MembersInjector implements MembersInjector<DoorbellDeviceInfoFragment> {
  private final Provider<RxDataStreamMediator> dataStreamProvider;

  private final Provider<DoorbellStreamServices> streamServicesProvider;

  private final Provider<BrandedUrlCreator> brandedUrlCreatorProvider;

  private final Provider<DoorbellRepository> doorbellRepositoryProvider;

  private final Provider<LockRepository> lockRepositoryProvider;

  /**
   * The providers are only stored here; nothing is resolved until injectMembers runs.
   */
  public DoorbellDeviceInfoFragment_MembersInjector(
      Provider<RxDataStreamMediator> dataStreamProvider,
      Provider<DoorbellStreamServices> streamServicesProvider,
      Provider<BrandedUrlCreator> brandedUrlCreatorProvider,
      Provider<DoorbellRepository> doorbellRepositoryProvider,
      Provider<LockRepository> lockRepositoryProvider) {
    this.dataStreamProvider = dataStreamProvider;
    this.streamServicesProvider = streamServicesProvider;
    this.brandedUrlCreatorProvider = brandedUrlCreatorProvider;
    this.doorbellRepositoryProvider = doorbellRepositoryProvider;
    this.lockRepositoryProvider = lockRepositoryProvider;
  }

  public static MembersInjector<DoorbellDeviceInfoFragment> create(
      Provider<RxDataStreamMediator> dataStreamProvider,
      Provider<DoorbellStreamServices> streamServicesProvider,
      Provider<BrandedUrlCreator> brandedUrlCreatorProvider,
      Provider<DoorbellRepository> doorbellRepositoryProvider,
      Provider<LockRepository> lockRepositoryProvider) {
    return new DoorbellDeviceInfoFragment_MembersInjector(dataStreamProvider, streamServicesProvider, brandedUrlCreatorProvider, doorbellRepositoryProvider, lockRepositoryProvider);
  }

  /**
   * Calls get() on each provider on every run, so whether instances are shared depends on the
   * providers' scope, not on this class. The assignments follow the constructor's parameter order.
   */
  @Override
  public void injectMembers(DoorbellDeviceInfoFragment instance) {
    injectDataStream(instance, dataStreamProvider.get());
    injectVideoStreamController(instance, streamServicesProvider.get());
    injectBrandedUrlCreator(instance, brandedUrlCreatorProvider.get());
    injectDoorbellRepository(instance, doorbellRepositoryProvider.get());
    injectLockRepository(instance, lockRepositoryProvider.get());
  }

  /**
   * Writes the dataStreamMediator field, which subscribeTelemetry reads for the doorbell's
   * channel.
   */
  public static void injectDataStream(DoorbellDeviceInfoFragment instance,
      RxDataStreamMediator dataStream) {
    instance.dataStreamMediator = dataStream;
  }

  /**
   * Writes the videoStreamServices field, which the fragment uses to publish telemetry requests.
   */
  public static void injectVideoStreamController(DoorbellDeviceInfoFragment instance,
      DoorbellStreamServices videoStreamController) {
    instance.videoStreamServices = videoStreamController;
  }

  public static void injectBrandedUrlCreator(DoorbellDeviceInfoFragment instance,
      BrandedUrlCreator brandedUrlCreator) {
    instance.brandedUrlCreator = brandedUrlCreator;
  }

  /**
   * The repository set here reloads the doorbell in refreshDoorbellInfo.
   */
  public static void injectDoorbellRepository(DoorbellDeviceInfoFragment instance,
      DoorbellRepository doorbellRepository) {
    instance.doorbellRepository = doorbellRepository;
  }

  /**
   * The lock repository set here supplies the paired lock on the Bluetooth page.
   */
  public static void injectLockRepository(DoorbellDeviceInfoFragment instance,
      LockRepository lockRepository) {
    instance.lockRepository = lockRepository;
  }
}
