/*
 * Fills the two injected fields of KeypadSettingsActivity from Dagger providers. injectMembers
 * takes one fresh value from each provider on every call and hands them to the static setters.
 * Those setters can also be called on their own to assign a single field.
 */
package com.bradalia.luna.ui.settings;

import com.bradalia.luna.dagger.BrandedUrlCreator;
import com.bradalia.luna.model.repository.LockRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class KeypadSettingsActivity_MembersInjector implements MembersInjector<KeypadSettingsActivity> {
  public final Provider<BrandedUrlCreator> brandedUrlCreatorProvider;

  public final Provider<LockRepository> lockRepositoryProvider;

  public KeypadSettingsActivity_MembersInjector(Provider<BrandedUrlCreator> brandedUrlCreatorProvider, Provider<LockRepository> lockRepositoryProvider) {  
    this.brandedUrlCreatorProvider = brandedUrlCreatorProvider;  
    this.lockRepositoryProvider = lockRepositoryProvider;
  }

  public static MembersInjector<KeypadSettingsActivity> create(Provider<BrandedUrlCreator> brandedUrlCreatorProvider, Provider<LockRepository> lockRepositoryProvider) {  
      return new KeypadSettingsActivity_MembersInjector(brandedUrlCreatorProvider, lockRepositoryProvider);
  }

  /**
   * Sets brandedUrlCreator and then lockRepository; the activity calls this in onCreate before
   * super.onCreate.
   */
  @Override
  public void injectMembers(KeypadSettingsActivity instance) {  
    injectBrandedUrlCreator(instance, brandedUrlCreatorProvider.get());  
    injectLockRepository(instance, lockRepositoryProvider.get());
  }

  public static void injectBrandedUrlCreator(KeypadSettingsActivity instance, BrandedUrlCreator brandedUrlCreator) {
    instance.brandedUrlCreator = brandedUrlCreator;
  }

  public static void injectLockRepository(KeypadSettingsActivity instance, LockRepository lockRepository) {
    instance.lockRepository = lockRepository;
  }
}
