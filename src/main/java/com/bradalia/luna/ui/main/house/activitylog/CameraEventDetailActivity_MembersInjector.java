/*
 * Copies a DoorbellEventDetailRepository from a Dagger Provider into the
 * doorbellEventDetailRepository field of a CameraEventDetailActivity. injectMembers reads the
 * provider once per call and passes the value to the static setter. The activity runs this through
 * Injector.get().inject(this) in onCreate.
 */
package com.bradalia.luna.ui.main.house.activitylog;

import com.bradalia.luna.ui.main.house.activitylog.doorbelleventdetail.DoorbellEventDetailRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CameraEventDetailActivity_MembersInjector
    implements MembersInjector<CameraEventDetailActivity> {
  public final Provider<DoorbellEventDetailRepository> doorbellEventDetailRepositoryProvider;

  public CameraEventDetailActivity_MembersInjector(
      Provider<DoorbellEventDetailRepository> doorbellEventDetailRepositoryProvider) {
    this.doorbellEventDetailRepositoryProvider = doorbellEventDetailRepositoryProvider;
  }

  public static MembersInjector<CameraEventDetailActivity> create(
      Provider<DoorbellEventDetailRepository> doorbellEventDetailRepositoryProvider) {
    return new CameraEventDetailActivity_MembersInjector(doorbellEventDetailRepositoryProvider);
  }

  @Override
  public void injectMembers(CameraEventDetailActivity instance) {
    // Each injection asks the provider again, so whether the repository is shared depends on its
    // scope.
    injectDoorbellEventDetailRepository(instance, doorbellEventDetailRepositoryProvider.get());
  }

  public static void injectDoorbellEventDetailRepository(CameraEventDetailActivity instance,
      DoorbellEventDetailRepository doorbellEventDetailRepository) {
    instance.doorbellEventDetailRepository = doorbellEventDetailRepository;
  }
}
