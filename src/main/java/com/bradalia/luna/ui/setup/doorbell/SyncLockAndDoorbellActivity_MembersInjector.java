/*
 * Fills five fields of a SyncLockAndDoorbellActivity with objects taken from Dagger Providers. The
 * providers are stored when the injector is built, either by the constructor or by create. Each
 * injectMembers call then asks every provider for a value with get() and passes it to a matching
 * static setter, which writes the activity field directly. Values are set in a fixed order: stream
 * services, capability DAO, doorbell repository, lock repository, then bridge repository. Whether
 * get() returns a shared object or a new one depends on how each Provider is bound, not on this
 * class.
 */
package com.bradalia.luna.ui.setup.doorbell;

import com.bradalia.luna.database.dao.DeviceCapabilityDao;
import com.bradalia.luna.model.repository.BridgeRepository;
import com.bradalia.luna.model.repository.DoorbellRepository;
import com.bradalia.luna.model.repository.LockRepository;
import com.bradalia.luna.system.videostream.DoorbellStreamServices;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SyncLockAndDoorbellActivity_MembersInjector implements MembersInjector<SyncLockAndDoorbellActivity> {
  /**
   * Supplies the object stored in the activity's doorbellStreamServices field; the setter that
   * uses it is named for a video stream controller rather than for that field.
   */
  public final Provider<DoorbellStreamServices> videoStreamServicesProvider;

  public final Provider<DeviceCapabilityDao> deviceCapabilityDaoProvider;

  public final Provider<DoorbellRepository> doorbellRepositoryProvider;

  public final Provider<LockRepository> lockRepositoryProvider;

  public final Provider<BridgeRepository> bridgeRepositoryProvider;

  /**
   * Only stores the providers and calls none of them, so no dependency is built until
   * injectMembers runs.
   */
  public SyncLockAndDoorbellActivity_MembersInjector(
      Provider<DoorbellStreamServices> videoStreamServicesProvider,
      Provider<DeviceCapabilityDao> deviceCapabilityDaoProvider,
      Provider<DoorbellRepository> doorbellRepositoryProvider,
      Provider<LockRepository> lockRepositoryProvider,
      Provider<BridgeRepository> bridgeRepositoryProvider) {
    this.videoStreamServicesProvider = videoStreamServicesProvider;
    this.deviceCapabilityDaoProvider = deviceCapabilityDaoProvider;
    this.doorbellRepositoryProvider = doorbellRepositoryProvider;
    this.lockRepositoryProvider = lockRepositoryProvider;
    this.bridgeRepositoryProvider = bridgeRepositoryProvider;
  }

  /**
   * Does the same as the constructor but returns the MembersInjector interface, so callers need
   * not name this class.
   */
  public static MembersInjector<SyncLockAndDoorbellActivity> create(
      Provider<DoorbellStreamServices> videoStreamServicesProvider,
      Provider<DeviceCapabilityDao> deviceCapabilityDaoProvider,
      Provider<DoorbellRepository> doorbellRepositoryProvider,
      Provider<LockRepository> lockRepositoryProvider,
      Provider<BridgeRepository> bridgeRepositoryProvider) {
    return new SyncLockAndDoorbellActivity_MembersInjector(videoStreamServicesProvider, deviceCapabilityDaoProvider, doorbellRepositoryProvider, lockRepositoryProvider, bridgeRepositoryProvider);
  }

  /**
   * Calls get() on each provider once per call. If one throws, the fields set before it keep their
   * new values and the later fields are left unset.
   */
  @Override
  public void injectMembers(SyncLockAndDoorbellActivity instance) {
    injectVideoStreamController(instance, videoStreamServicesProvider.get());
    injectDeviceCapabilityDao(instance, deviceCapabilityDaoProvider.get());
    injectDoorbellRepository(instance, doorbellRepositoryProvider.get());
    injectLockRepository(instance, lockRepositoryProvider.get());
    injectBridgeRepository(instance, bridgeRepositoryProvider.get());
  }

  /**
   * Static, so a single field can be set without any providers.
   */
  public static void injectVideoStreamController(SyncLockAndDoorbellActivity instance,
      DoorbellStreamServices videoStreamController) {
    // Assigns the field directly, so the activity's field must not be private, and a null argument
    // is stored as is.
    instance.doorbellStreamServices = videoStreamController;
  }

  public static void injectDeviceCapabilityDao(SyncLockAndDoorbellActivity instance,
      DeviceCapabilityDao deviceCapabilityDao) {
    instance.deviceCapabilityDao = deviceCapabilityDao;
  }

  public static void injectDoorbellRepository(SyncLockAndDoorbellActivity instance,
      DoorbellRepository doorbellRepository) {
    instance.doorbellRepository = doorbellRepository;
  }

  public static void injectLockRepository(SyncLockAndDoorbellActivity instance,
      LockRepository lockRepository) {
    instance.lockRepository = lockRepository;
  }

  public static void injectBridgeRepository(SyncLockAndDoorbellActivity instance,
      BridgeRepository bridgeRepository) {
    instance.bridgeRepository = bridgeRepository;
  }
}
