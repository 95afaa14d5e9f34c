/*
 * Fills the three injectable fields of a VideoDownloadService from Dagger providers. create wraps
 * the providers in a new injector. injectMembers asks each provider for one value per call, in the
 * order data stream, date format, doorbell repository, and hands each value to the matching static
 * setter, which assigns the field directly.
 */
package com.bradalia.luna.system;

import com.bradalia.luna.model.repository.DoorbellRepository;
import com.bradalia.luna.network.dataStream.RxDataStreamMediator;
import com.bradalia.luna.utils.AugustDateFormat;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VideoDownloadService_MembersInjector implements MembersInjector<VideoDownloadService> {
  public final Provider<RxDataStreamMediator> dataStreamProvider;

  public final Provider<AugustDateFormat> augustDateFormatProvider;

  public final Provider<DoorbellRepository> doorbellRepositoryProvider;

  public VideoDownloadService_MembersInjector(Provider<RxDataStreamMediator> dataStreamProvider,
      Provider<AugustDateFormat> augustDateFormatProvider,
      Provider<DoorbellRepository> doorbellRepositoryProvider) {
    this.dataStreamProvider = dataStreamProvider;
    this.augustDateFormatProvider = augustDateFormatProvider;
    this.doorbellRepositoryProvider = doorbellRepositoryProvider;
  }

  public static MembersInjector<VideoDownloadService> create(
      Provider<RxDataStreamMediator> dataStreamProvider,
      Provider<AugustDateFormat> augustDateFormatProvider,
      Provider<DoorbellRepository> doorbellRepositoryProvider) {
    return new VideoDownloadService_MembersInjector(dataStreamProvider, augustDateFormatProvider, doorbellRepositoryProvider);
  }

  @Override
  public void injectMembers(VideoDownloadService instance) {
    // The setter names differ from the field names: injectDataStream writes rxDataStreamMediator
    // and injectAugustDateFormat writes dateFormat, so renaming a field in VideoDownloadService
    // means editing the matching setter too.
    injectDataStream(instance, dataStreamProvider.get());
    injectAugustDateFormat(instance, augustDateFormatProvider.get());
    injectDoorbellRepository(instance, doorbellRepositoryProvider.get());
  }

  /**
   * The static setters do no null check, so a null argument leaves that field null.
   */
  public static void injectDataStream(VideoDownloadService instance,
      RxDataStreamMediator dataStream) {
    instance.rxDataStreamMediator = dataStream;
  }

  public static void injectAugustDateFormat(VideoDownloadService instance,
      AugustDateFormat augustDateFormat) {
    instance.dateFormat = augustDateFormat;
  }

  public static void injectDoorbellRepository(VideoDownloadService instance,
      DoorbellRepository doorbellRepository) {
    instance.doorbellRepository = doorbellRepository;
  }
}
