/*
 * Dagger member injector: each injectMembers call takes one DoorbellRepository from the provider
 * and writes it into the activity's public field.
 */
package com.bradalia.luna.ui.settings;

import com.bradalia.luna.model.repository.DoorbellRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class InvitePersonToLockActivity_MembersInjector implements MembersInjector<InvitePersonToLockActivity> {
  public final Provider<DoorbellRepository> doorbellRepositoryProvider;

  public InvitePersonToLockActivity_MembersInjector(
      Provider<DoorbellRepository> doorbellRepositoryProvider) {
    this.doorbellRepositoryProvider = doorbellRepositoryProvider;
  }

  public static MembersInjector<InvitePersonToLockActivity> create(
      Provider<DoorbellRepository> doorbellRepositoryProvider) {
    return new InvitePersonToLockActivity_MembersInjector(doorbellRepositoryProvider);
  }

  @Override
  public void injectMembers(InvitePersonToLockActivity instance) {
    // get() is called on each injection, so whether activities share one repository depends on the
    // provider's binding scope.
    injectDoorbellRepository(instance, doorbellRepositoryProvider.get());
  }

  /**
   * Static, so the field can also be set directly without a provider.
   */
  public static void injectDoorbellRepository(
      InvitePersonToLockActivity instance, DoorbellRepository doorbellRepository) {
    instance.doorbellRepository = doorbellRepository;
  }
}
