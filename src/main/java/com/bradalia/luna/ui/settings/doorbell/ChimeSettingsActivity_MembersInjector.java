/*
 * Sets a ChimeSettingsActivity's two repository fields from Dagger providers. injectMembers takes
 * one value from each provider and assigns it through the static inject methods, which can also be
 * called directly with a given repository.
 */
package com.bradalia.luna.ui.settings.doorbell;

import com.bradalia.luna.model.repository.ChimeRepository;
import com.bradalia.luna.model.repository.DoorbellRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChimeSettingsActivity_MembersInjector implements MembersInjector<ChimeSettingsActivity> {
  public final Provider<ChimeRepository> chimeRepositoryProvider;

  public final Provider<DoorbellRepository> doorbellRepositoryProvider;

  public ChimeSettingsActivity_MembersInjector(Provider<ChimeRepository> chimeRepositoryProvider,
      Provider<DoorbellRepository> doorbellRepositoryProvider) {
    this.chimeRepositoryProvider = chimeRepositoryProvider;
    this.doorbellRepositoryProvider = doorbellRepositoryProvider;
  }

  public static MembersInjector<ChimeSettingsActivity> create(
      Provider<ChimeRepository> chimeRepositoryProvider,
      Provider<DoorbellRepository> doorbellRepositoryProvider) {
    return new ChimeSettingsActivity_MembersInjector(chimeRepositoryProvider, doorbellRepositoryProvider);}

  @Override
  public void injectMembers(ChimeSettingsActivity instance) {
    // get() is called on each injection; whether the same repository comes back depends on the
    // provider's scope.
    injectChimeRepository(instance, chimeRepositoryProvider.get());
    injectDoorbellRepository(instance, doorbellRepositoryProvider.get());
  }

  public static void injectChimeRepository(ChimeSettingsActivity instance,
      ChimeRepository chimeRepository) {
    // Assigns the field directly, so the field must be visible from this package.
    instance.chimeRepository = chimeRepository;
  }

  public static void injectDoorbellRepository(ChimeSettingsActivity instance,
      DoorbellRepository doorbellRepository) {
    instance.doorbellRepository = doorbellRepository;
  }

}
