/*
 * Fills the lock and access-control repository fields of an EditUserNameViewModelFactory as a
 * Dagger MembersInjector. Providers are taken with the lock repository first in both the
 * constructor and create. injectMembers gets one value from each provider and writes it through
 * the matching static inject method, lock repository first.
 */
package com.bradalia.luna.ui.settings.accessManagement.editusername;

import com.bradalia.luna.model.repository.LockRepository;
import com.bradalia.luna.ui.settings.accessManagement.repo.AccessControlRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EditUserNameViewModelFactory_MembersInjector implements MembersInjector<EditUserNameViewModelFactory> {
    public final Provider<AccessControlRepository> accessControlRepositoryProvider;
    public final Provider<LockRepository> lockRepositoryProvider;

    public EditUserNameViewModelFactory_MembersInjector(Provider<LockRepository> lockRepositoryProvider, Provider<AccessControlRepository> accessControlRepositoryProvider) {
        this.lockRepositoryProvider = lockRepositoryProvider;
        this.accessControlRepositoryProvider = accessControlRepositoryProvider;
    }

    public static MembersInjector<EditUserNameViewModelFactory> create(Provider<LockRepository> lockRepositoryProvider, Provider<AccessControlRepository> accessControlRepositoryProvider) {
        return new EditUserNameViewModelFactory_MembersInjector(lockRepositoryProvider, accessControlRepositoryProvider);
    }

    @Override
    public void injectMembers(EditUserNameViewModelFactory editUserNameViewModelFactory) {
        // Every call requests both providers again, so the factory sees a shared or a new
        // repository according to each provider's scope.
        injectMLockRepository(editUserNameViewModelFactory, this.lockRepositoryProvider.get());
        injectMAccessControlRepository(editUserNameViewModelFactory, this.accessControlRepositoryProvider.get());
    }

    /**
     * Sets mLockRepository directly, which needs that field visible from this package; the value
     * is not checked for null.
     */
    public static void injectMLockRepository(EditUserNameViewModelFactory instance, LockRepository mLockRepository) {
        instance.mLockRepository = mLockRepository;
    }

    /**
     * Same direct assignment for mAccessControlRepository, callable on its own with a value
     * already in hand.
     */
    public static void injectMAccessControlRepository(EditUserNameViewModelFactory instance, AccessControlRepository mAccessControlRepository) {
        instance.mAccessControlRepository = mAccessControlRepository;
    }
}
