/*
 * Fills the house and doorbell repository fields of a DoorbellAccessLevelViewModelFactory as a
 * Dagger MembersInjector. The constructor and create take the house provider first and the
 * doorbell provider second. injectMembers fetches one value from each provider and writes it
 * through the matching static inject method.
 */
package com.bradalia.luna.ui.settings.accessManagement.doorbell.viewmodel;

import com.bradalia.luna.model.repository.DoorbellRepository;
import com.bradalia.luna.model.repository.HouseRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DoorbellAccessLevelViewModelFactory_MembersInjector implements MembersInjector<DoorbellAccessLevelViewModelFactory> {
    public final Provider<DoorbellRepository> doorbellRepositoryProvider;
    public final Provider<HouseRepository> houseRepositoryProvider;

    public DoorbellAccessLevelViewModelFactory_MembersInjector(Provider<HouseRepository> houseRepositoryProvider, Provider<DoorbellRepository> doorbellRepositoryProvider) {
        this.houseRepositoryProvider = houseRepositoryProvider;
        this.doorbellRepositoryProvider = doorbellRepositoryProvider;
    }

    public static MembersInjector<DoorbellAccessLevelViewModelFactory> create(Provider<HouseRepository> houseRepositoryProvider, Provider<DoorbellRepository> doorbellRepositoryProvider) {
        return new DoorbellAccessLevelViewModelFactory_MembersInjector(houseRepositoryProvider, doorbellRepositoryProvider);
    }

    @Override
    public void injectMembers(DoorbellAccessLevelViewModelFactory doorbellAccessLevelViewModelFactory) {
        // Each call asks both providers again, so whether the factory receives a shared or a fresh
        // repository depends on how those providers are scoped.
        injectMHouseRepository(doorbellAccessLevelViewModelFactory, this.houseRepositoryProvider.get());
        injectMDoorbellRepository(doorbellAccessLevelViewModelFactory, this.doorbellRepositoryProvider.get());
    }

    /**
     * Assigns the field directly, which requires mHouseRepository on the factory to be visible
     * from this package; the value is stored without a null check.
     */
    public static void injectMHouseRepository(DoorbellAccessLevelViewModelFactory instance, HouseRepository mHouseRepository) {
        instance.mHouseRepository = mHouseRepository;
    }

    /**
     * Same direct assignment for mDoorbellRepository, also usable on its own without a Provider.
     */
    public static void injectMDoorbellRepository(DoorbellAccessLevelViewModelFactory instance, DoorbellRepository mDoorbellRepository) {
        instance.mDoorbellRepository = mDoorbellRepository;
    }
}
