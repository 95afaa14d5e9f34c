/*
 * Dagger MembersInjector that fills the cooperationPlatformRepository field of a
 * CooperationPlatformAuthorizedViewModelFactory. The provider is stored at construction and
 * resolved only when injectMembers runs, so each injection pulls a fresh get() result.
 */
package com.bradalia.luna.viewmodel;

import com.bradalia.luna.ui.main.cooperation.repository.CooperationPlatformRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CooperationPlatformAuthorizedViewModelFactory_MembersInjector implements MembersInjector<CooperationPlatformAuthorizedViewModelFactory> {
  public final Provider<CooperationPlatformRepository> cooperationPlatformRepositoryProvider;

  public CooperationPlatformAuthorizedViewModelFactory_MembersInjector(Provider<CooperationPlatformRepository> cooperationPlatformRepositoryProvider) {
    this.cooperationPlatformRepositoryProvider = cooperationPlatformRepositoryProvider;
  }

  /**
   * Static factory with the same effect as the constructor.
   */
  public static MembersInjector<CooperationPlatformAuthorizedViewModelFactory> create(Provider<CooperationPlatformRepository> cooperationPlatformRepositoryProvider) {
    return new CooperationPlatformAuthorizedViewModelFactory_MembersInjector(cooperationPlatformRepositoryProvider);
  }

  @Override
  public void injectMembers(CooperationPlatformAuthorizedViewModelFactory instance) {
    injectCooperationPlatformRepository(instance, cooperationPlatformRepositoryProvider.get());
  }

  /**
   * Static so a caller can set the field directly without a provider; the field is only assigned,
   * never checked.
   */
  public static void injectCooperationPlatformRepository(
      CooperationPlatformAuthorizedViewModelFactory instance,
      CooperationPlatformRepository cooperationPlatformRepository) {
    instance.cooperationPlatformRepository = cooperationPlatformRepository;
  }
}
