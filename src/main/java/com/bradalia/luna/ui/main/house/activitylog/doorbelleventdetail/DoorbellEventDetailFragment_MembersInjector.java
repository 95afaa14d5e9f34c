/*
 * Sets the fragment's two injected repository fields from Dagger providers. injectMembers takes
 * one value from each provider on every call and hands it to a static setter that assigns the
 * public field directly.
 */
package com.bradalia.luna.ui.main.house.activitylog.doorbelleventdetail;

import com.bradalia.luna.model.repository.DoorbellRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DoorbellEventDetailFragment_MembersInjector implements MembersInjector<DoorbellEventDetailFragment> {
  public final Provider<DoorbellRepository> doorbellRepositoryProvider;

  public final Provider<DoorbellEventDetailRepository> eventDetailRepositoryProvider;

  public DoorbellEventDetailFragment_MembersInjector(
      Provider<DoorbellRepository> doorbellRepositoryProvider,
      Provider<DoorbellEventDetailRepository> eventDetailRepositoryProvider) {
    this.doorbellRepositoryProvider = doorbellRepositoryProvider;
    this.eventDetailRepositoryProvider = eventDetailRepositoryProvider;
  }

  /**
   * Builds an injector around the two providers; each call returns a new instance.
   */
  public static MembersInjector<DoorbellEventDetailFragment> create(
      Provider<DoorbellRepository> doorbellRepositoryProvider,
      Provider<DoorbellEventDetailRepository> eventDetailRepositoryProvider) {
    return new DoorbellEventDetailFragment_MembersInjector(doorbellRepositoryProvider, eventDetailRepositoryProvider);
  }

  @Override
  public void injectMembers(DoorbellEventDetailFragment instance) {
    // A fresh get() runs for each injection, so whether instances are shared depends on how the
    // providers are scoped.
    injectDoorbellRepository(instance, doorbellRepositoryProvider.get());
    injectDoorbellEventDetailRepository(instance, eventDetailRepositoryProvider.get());
  }

  public static void injectDoorbellRepository(DoorbellEventDetailFragment instance,
      DoorbellRepository doorbellRepository) {
    instance.doorbellRepository = doorbellRepository;
  }

  public static void injectDoorbellEventDetailRepository(DoorbellEventDetailFragment instance,
      DoorbellEventDetailRepository eventDetailRepository) {
    instance.eventDetailRepository = eventDetailRepository;
  }
}
