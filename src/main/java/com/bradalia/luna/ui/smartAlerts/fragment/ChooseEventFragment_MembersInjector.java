/*
 * Injects ChooseEventFragment's lockRepository field from a Provider. Each injectMembers call asks
 * the provider for a value once and assigns it through the static injectLockRepository, which can
 * also be called directly with a repository that is already in hand.
 */
package com.bradalia.luna.ui.smartAlerts.fragment;

import com.bradalia.luna.model.repository.LockRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChooseEventFragment_MembersInjector implements MembersInjector<ChooseEventFragment> {
    public final Provider<LockRepository> lockRepositoryProvider;

    public ChooseEventFragment_MembersInjector(Provider<LockRepository> lockRepositoryProvider) {
        this.lockRepositoryProvider = lockRepositoryProvider;
    }

    public static MembersInjector<ChooseEventFragment> create(
            Provider<LockRepository> lockRepositoryProvider) {
        return new ChooseEventFragment_MembersInjector(lockRepositoryProvider);
    }

    @Override
    public void injectMembers(ChooseEventFragment instance) {
        // Every injection asks the provider again, so the instance received depends on the
        // provider's scope.
        injectLockRepository(instance, lockRepositoryProvider.get());
    }

    public static void injectLockRepository(
            ChooseEventFragment instance, LockRepository lockRepository) {
        // Writes the public field directly; onCreateView reads it.
        instance.lockRepository = lockRepository;
    }
}
