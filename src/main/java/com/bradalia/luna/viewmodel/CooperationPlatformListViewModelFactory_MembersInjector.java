/*
 * Dagger MembersInjector for CooperationPlatformListViewModelFactory: it keeps a repository
 * provider and, on injectMembers, assigns the provided repository to the factory's field. The
 * provider is not called until injection time.
 */
package com.bradalia.luna.viewmodel;

import com.bradalia.luna.ui.main.cooperation.repository.CooperationPlatformRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CooperationPlatformListViewModelFactory_MembersInjector implements MembersInjector<CooperationPlatformListViewModelFactory> {
  public final Provider<CooperationPlatformRepository> cooperationPlatformRepositoryProvider;

  public CooperationPlatformListViewModelFactory_MembersInjector(Provider<CooperationPlatformRepository> cooperationPlatformRepositoryProvider) {
    this.cooperationPlatformRepositoryProvider = cooperationPlatformRepositoryProvider;
  }

  /**
   * Static factory with the same effect as the constructor.
   */
  public static MembersInjector<CooperationPlatformListViewModelFactory> create(Provider<CooperationPlatformRepository> cooperationPlatformRepositoryProvider) {
    return new CooperationPlatformListViewModelFactory_MembersInjector(cooperationPlatformRepositoryProvider);
  }

  @Override
  public void injectMembers(CooperationPlatformListViewModelFactory instance) {
    injectCooperationPlatformRepository(instance, cooperationPlatformRepositoryProvider.get());
  }

  /**
   * Assigns the repository as given; a null value is stored as-is.
   */
  public static void injectCooperationPlatformRepository(
      CooperationPlatformListViewModelFactory instance,
      CooperationPlatformRepository cooperationPlatformRepository) {
    instance.cooperationPlatformRepository = cooperationPlatformRepository;
  }
}
