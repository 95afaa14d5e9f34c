/*
 * Sets the chimeRepository field of a DoorbellData, calling the provider once for each instance
 * passed to injectMembers.
 */
package com.bradalia.luna.model.intermediary;

import com.bradalia.luna.model.repository.ChimeRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DoorbellData_MembersInjector implements MembersInjector<DoorbellData> {
  private final Provider<ChimeRepository> chimeRepositoryProvider;

  public DoorbellData_MembersInjector(Provider<ChimeRepository> chimeRepositoryProvider) {
    this.chimeRepositoryProvider = chimeRepositoryProvider;
  }

  public static MembersInjector<DoorbellData> create(
      Provider<ChimeRepository> chimeRepositoryProvider) {
    return new DoorbellData_MembersInjector(chimeRepositoryProvider);
  }

  @Override
  public void injectMembers(DoorbellData instance) {
    injectChimeRepository(instance, chimeRepositoryProvider.get());
  }

  /**
   * Static so a repository can be assigned directly without a provider; it replaces whatever the
   * field held.
   */
  public static void injectChimeRepository(DoorbellData instance, ChimeRepository chimeRepository) {
    instance.chimeRepository = chimeRepository;
  }
}
