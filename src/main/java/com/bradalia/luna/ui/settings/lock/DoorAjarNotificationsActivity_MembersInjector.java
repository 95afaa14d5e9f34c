/*
 * Supplies the activity's lockRepository field from a Provider. Each injectMembers call fetches a
 * value from the provider and assigns it to the public field.
 */
package com.bradalia.luna.ui.settings.lock;

import com.bradalia.luna.model.repository.LockRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DoorAjarNotificationsActivity_MembersInjector implements MembersInjector<DoorAjarNotificationsActivity> {
  public final Provider<LockRepository> lockRepositoryProvider;

  public DoorAjarNotificationsActivity_MembersInjector(Provider<LockRepository> lockRepositoryProvider) {
    this.lockRepositoryProvider = lockRepositoryProvider;
  }

  public static MembersInjector<DoorAjarNotificationsActivity> create(Provider<LockRepository> lockRepositoryProvider) {
    return new DoorAjarNotificationsActivity_MembersInjector(lockRepositoryProvider);}

  @Override
  public void injectMembers(DoorAjarNotificationsActivity instance) {
    // onCreate reads lockRepository right after injection, so this assignment must be done by that
    // point.
    injectLockRepository(instance, lockRepositoryProvider.get());
  }

  public static void injectLockRepository(DoorAjarNotificationsActivity instance, LockRepository lockRepository) {
    instance.lockRepository = lockRepository;
  }
}
