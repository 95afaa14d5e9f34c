/*
 * Assigns the DoorbellRepository from its provider to the public doorbellRepository field of a
 * DoorbellStreamServices instance. The static injectDoorbellRepository is the shared step, which
 * the factory also calls directly after construction.
 */
package com.bradalia.luna.system.videostream;

import com.bradalia.luna.model.repository.DoorbellRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DoorbellStreamServices_MembersInjector implements MembersInjector<DoorbellStreamServices> {
  public final Provider<DoorbellRepository> repositoryProvider;

  public DoorbellStreamServices_MembersInjector(Provider<DoorbellRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public void injectMembers(DoorbellStreamServices instance) {
    injectDoorbellRepository(instance, repositoryProvider.get());
  }

  public static MembersInjector<DoorbellStreamServices> create(
      Provider<DoorbellRepository> repositoryProvider) {
    return new DoorbellStreamServices_MembersInjector(repositoryProvider);
  }

  public static void injectDoorbellRepository(DoorbellStreamServices instance,
      DoorbellRepository doorbellRepository) {
    instance.doorbellRepository = doorbellRepository;
  }
}
