/*
 * Sets the doorbellRepository field of a DoorbellEventDetailLocalDataSource. create wraps a
 * provider, and injectMembers fetches a repository from that provider on every call and passes it
 * to the static injectDoorbellRepository. That static method can also be called directly with a
 * repository that is already built. Whether each call yields the same repository depends on the
 * provider.
 */
package com.bradalia.luna.ui.main.house.activitylog.doorbelleventdetail;

import com.bradalia.luna.model.repository.DoorbellRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DoorbellEventDetailLocalDataSource_MembersInjector implements MembersInjector<DoorbellEventDetailLocalDataSource> {
  public final Provider<DoorbellRepository> doorbellRepositoryProvider;

  public DoorbellEventDetailLocalDataSource_MembersInjector(Provider<DoorbellRepository> doorbellRepositoryProvider) {
    this.doorbellRepositoryProvider = doorbellRepositoryProvider;
  }

  public static MembersInjector<DoorbellEventDetailLocalDataSource> create(Provider<DoorbellRepository> doorbellRepositoryProvider) {
    return new DoorbellEventDetailLocalDataSource_MembersInjector(doorbellRepositoryProvider);
  }

  @Override
  public void injectMembers(DoorbellEventDetailLocalDataSource instance) {
    injectDoorbellRepository(instance, doorbellRepositoryProvider.get());
  }

  public static void injectDoorbellRepository(DoorbellEventDetailLocalDataSource instance,
      DoorbellRepository doorbellRepository) {
    instance.doorbellRepository = doorbellRepository;
  }
}
