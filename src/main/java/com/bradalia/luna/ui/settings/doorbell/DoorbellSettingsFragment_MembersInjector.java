/*
 * Fills the four injected fields of the doorbell settings fragment from providers handed in at
 * construction: user prompt manager, branded URL creator, doorbell repository and lock repository.
 * injectMembers takes one value from each provider in a fixed order and writes it straight to the
 * fragment's public field. The static helpers each set a single field, so one dependency can be
 * injected on its own.
 */
package com.bradalia.luna.ui.settings.doorbell;

import com.bradalia.luna.dagger.BrandedUrlCreator;
import com.bradalia.luna.model.repository.DoorbellRepository;
import com.bradalia.luna.model.repository.LockRepository;
import com.bradalia.luna.promt.UserPromptManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DoorbellSettingsFragment_MembersInjector implements MembersInjector<DoorbellSettingsFragment> {
  public final Provider<UserPromptManager> userPromptManagerProvider;

  public final Provider<BrandedUrlCreator> brandedUrlCreatorProvider;

  public final Provider<DoorbellRepository> doorbellRepositoryProvider;

  public final Provider<LockRepository> lockRepositoryProvider;

  public DoorbellSettingsFragment_MembersInjector(
      Provider<UserPromptManager> userPromptManagerProvider,
      Provider<BrandedUrlCreator> brandedUrlCreatorProvider,
      Provider<DoorbellRepository> doorbellRepositoryProvider,
      Provider<LockRepository> lockRepositoryProvider) {
    this.userPromptManagerProvider = userPromptManagerProvider;
    this.brandedUrlCreatorProvider = brandedUrlCreatorProvider;
    this.doorbellRepositoryProvider = doorbellRepositoryProvider;
    this.lockRepositoryProvider = lockRepositoryProvider;
  }

  /**
   * Static factory with the same effect as the constructor.
   */
  public static MembersInjector<DoorbellSettingsFragment> create(
      Provider<UserPromptManager> userPromptManagerProvider,
      Provider<BrandedUrlCreator> brandedUrlCreatorProvider,
      Provider<DoorbellRepository> doorbellRepositoryProvider,
      Provider<LockRepository> lockRepositoryProvider) {
    return new DoorbellSettingsFragment_MembersInjector(userPromptManagerProvider, brandedUrlCreatorProvider, doorbellRepositoryProvider, lockRepositoryProvider);
  }

  @Override
  public void injectMembers(DoorbellSettingsFragment instance) {
    // Each provider is called once per injection, in the order written here.
    injectUserPromptManager(instance, userPromptManagerProvider.get());
    injectBrandedUrlCreator(instance, brandedUrlCreatorProvider.get());
    injectDoorbellRepository(instance, doorbellRepositoryProvider.get());
    injectLockRepository(instance, lockRepositoryProvider.get());
  }

  /**
   * Plain field assignment with no check, so whatever value is passed is stored as is.
   */
  public static void injectUserPromptManager(DoorbellSettingsFragment instance,
      UserPromptManager userPromptManager) {
    instance.userPromptManager = userPromptManager;
  }

  public static void injectBrandedUrlCreator(DoorbellSettingsFragment instance,
      BrandedUrlCreator brandedUrlCreator) {
    instance.brandedUrlCreator = brandedUrlCreator;
  }

  public static void injectDoorbellRepository(DoorbellSettingsFragment instance,
      DoorbellRepository doorbellRepository) {
    instance.doorbellRepository = doorbellRepository;
  }

  public static void injectLockRepository(DoorbellSettingsFragment instance,
      LockRepository lockRepository) {
    instance.lockRepository = lockRepository;
  }
}
