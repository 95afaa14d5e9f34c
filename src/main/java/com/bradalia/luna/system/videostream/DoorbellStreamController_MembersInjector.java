/*
 * Dagger MembersInjector that fills DoorbellStreamController's doorbellRepository field from a
 * Provider. Each injectMembers call asks the provider for one repository instance and stores it on
 * the given controller.
 */
package com.bradalia.luna.system.videostream;

import com.bradalia.luna.model.repository.DoorbellRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DoorbellStreamController_MembersInjector implements MembersInjector<DoorbellStreamController> {
  private final Provider<DoorbellRepository> doorbellRepositoryProvider;

  public DoorbellStreamController_MembersInjector(
      Provider<DoorbellRepository> doorbellRepositoryProvider) {
    this.doorbellRepositoryProvider = doorbellRepositoryProvider;
  }

  public static MembersInjector<DoorbellStreamController> create(
      Provider<DoorbellRepository> doorbellRepositoryProvider) {
    return new DoorbellStreamController_MembersInjector(doorbellRepositoryProvider);
  }

  @Override
  public void injectMembers(DoorbellStreamController instance) {
    injectDoorbellRepository(instance, doorbellRepositoryProvider.get());
  }

  public static void injectDoorbellRepository(DoorbellStreamController instance,
      DoorbellRepository doorbellRepository) {
    // Writes the field directly from this class, so the field must stay non-private for injection
    // to compile.
    instance.doorbellRepository = doorbellRepository;
  }
}
