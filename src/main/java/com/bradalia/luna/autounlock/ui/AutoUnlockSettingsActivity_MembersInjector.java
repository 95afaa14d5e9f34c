/*
 * Fills an AutoUnlockSettingsActivity's brandedUrlCreator and lockRepository fields by assigning
 * them directly. The two providers are fixed at construction, and each injectMembers call asks
 * both of them for a value and hands it to the matching static setter, URL creator first and
 * repository second. The static setters can also be called on their own to set a single field.
 */
package com.bradalia.luna.autounlock.ui;

import com.bradalia.luna.dagger.BrandedUrlCreator;
import com.bradalia.luna.model.repository.LockRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AutoUnlockSettingsActivity_MembersInjector implements MembersInjector<AutoUnlockSettingsActivity> {
  public final Provider<BrandedUrlCreator> brandedUrlCreatorProvider;

  public final Provider<LockRepository> lockRepositoryProvider;

  public AutoUnlockSettingsActivity_MembersInjector(
      Provider<BrandedUrlCreator> brandedUrlCreatorProvider,
      Provider<LockRepository> lockRepositoryProvider) {
    this.brandedUrlCreatorProvider = brandedUrlCreatorProvider;
    this.lockRepositoryProvider = lockRepositoryProvider;
  }

  /**
   * Static factory that does exactly what the constructor does.
   */
  public static MembersInjector<AutoUnlockSettingsActivity> create(
      Provider<BrandedUrlCreator> brandedUrlCreatorProvider,
      Provider<LockRepository> lockRepositoryProvider) {
    return new AutoUnlockSettingsActivity_MembersInjector(
        brandedUrlCreatorProvider, lockRepositoryProvider);
  }

  public static void injectBrandedUrlCreator(
      AutoUnlockSettingsActivity instance, BrandedUrlCreator brandedUrlCreator) {
    // A plain field write with no null check, so a null passed here is stored as is.
    instance.brandedUrlCreator = brandedUrlCreator;
  }

  public static void injectLockRepository(
      AutoUnlockSettingsActivity instance, LockRepository lockRepository) {
    instance.lockRepository = lockRepository;
  }

  @Override
  public void injectMembers(AutoUnlockSettingsActivity instance) {
    // get() is called on each injection, so whether activities share one instance depends on how
    // the provider is scoped.
    injectBrandedUrlCreator(instance, brandedUrlCreatorProvider.get());
    injectLockRepository(instance, lockRepositoryProvider.get());
  }
}
