/*
 * Sets the doorbellRepository and houseRepository fields of an existing AliMessageService from two
 * Providers. injectMembers fetches each value with get() and hands it to the matching static
 * setter, the doorbell repository first and then the house repository.
 */
package com.bradalia.luna.system.notifications;

import com.bradalia.luna.model.repository.DoorbellRepository;
import com.bradalia.luna.model.repository.HouseRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class AliMessageService_MembersInjector implements MembersInjector<AliMessageService> {
    // Providers are kept and queried only when injectMembers runs, so whether an instance gets a
    // shared or a new repository is up to the Provider.
    public final Provider<DoorbellRepository> doorbellRepositoryProvider;

    public final Provider<HouseRepository> houseRepositoryProvider;

    public AliMessageService_MembersInjector(Provider<DoorbellRepository> doorbellRepositoryProvider,
                                             Provider<HouseRepository> houseRepositoryProvider) {
        this.doorbellRepositoryProvider = doorbellRepositoryProvider;
        this.houseRepositoryProvider = houseRepositoryProvider;
    }

    public static MembersInjector<AliMessageService> create(
            Provider<DoorbellRepository> doorbellRepositoryProvider,
            Provider<HouseRepository> houseRepositoryProvider) {
        return new AliMessageService_MembersInjector(doorbellRepositoryProvider, houseRepositoryProvider);
    }

    // Writes the field with no null check, so passing null leaves the service holding a null
    // repository.
    public static void injectDoorbellRepository(AliMessageService instance, DoorbellRepository doorbellRepository) {
        instance.doorbellRepository = doorbellRepository;
    }

    public static void injectHouseRepository(AliMessageService instance, HouseRepository houseRepository) {
        instance.houseRepository = houseRepository;
    }

    @Override
    public void injectMembers(AliMessageService instance) {
        injectDoorbellRepository(instance, doorbellRepositoryProvider.get());
        injectHouseRepository(instance, houseRepositoryProvider.get());
    }
}
