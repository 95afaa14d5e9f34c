/*
 * Sets four fields of an existing EntryCodeSequenceDriver: its data-stream mediator, device
 * capability DAO, bridge repository and credential repository. The values come from Providers held
 * since construction. injectMembers draws one value from each Provider and passes it to the
 * matching static setter, which writes the field directly. The static setters can also be called
 * on their own to set a single field by hand.
 */
package com.bradalia.luna.system.lock;

import com.bradalia.luna.database.dao.DeviceCapabilityDao;
import com.bradalia.luna.model.repository.BridgeRepository;
import com.bradalia.luna.model.repository.CredentialRepository;
import com.bradalia.luna.network.dataStream.RxDataStreamMediator;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class EntryCodeSequenceDriver_MembersInjector implements MembersInjector<EntryCodeSequenceDriver> {
    // Providers are stored here and not resolved, so get() waits until injectMembers runs and
    // creating the injector builds none of the dependencies.
    public final Provider<RxDataStreamMediator> dataStreamProvider;

    public final Provider<DeviceCapabilityDao> deviceCapabilityDaoProvider;

    public final Provider<BridgeRepository> bridgeRepositoryProvider;

    public final Provider<CredentialRepository> credentialRepositoryProvider;

    public EntryCodeSequenceDriver_MembersInjector(
            Provider<RxDataStreamMediator> dataStreamProvider,
            Provider<DeviceCapabilityDao> deviceCapabilityDaoProvider,
            Provider<BridgeRepository> bridgeRepositoryProvider,
            Provider<CredentialRepository> credentialRepositoryProvider) {
        this.dataStreamProvider = dataStreamProvider;
        this.deviceCapabilityDaoProvider = deviceCapabilityDaoProvider;
        this.bridgeRepositoryProvider = bridgeRepositoryProvider;
        this.credentialRepositoryProvider = credentialRepositoryProvider;
    }

    // Static factory with the same effect as the constructor, typed as the MembersInjector
    // interface.
    public static MembersInjector<EntryCodeSequenceDriver> create(
            Provider<RxDataStreamMediator> dataStreamProvider,
            Provider<DeviceCapabilityDao> deviceCapabilityDaoProvider,
            Provider<BridgeRepository> bridgeRepositoryProvider,
            Provider<CredentialRepository> credentialRepositoryProvider) {
        return new EntryCodeSequenceDriver_MembersInjector(dataStreamProvider, deviceCapabilityDaoProvider, bridgeRepositoryProvider, credentialRepositoryProvider);
    }

    // The parameter name differs from the field: the value is stored in dataStreamMediator.
    public static void injectDataStream(EntryCodeSequenceDriver instance, RxDataStreamMediator dataStream) {
        instance.dataStreamMediator = dataStream;
    }

    public static void injectDeviceCapabilityDao(EntryCodeSequenceDriver instance, DeviceCapabilityDao deviceCapabilityDao) {
        instance.deviceCapabilityDao = deviceCapabilityDao;
    }

    public static void injectBridgeRepository(EntryCodeSequenceDriver instance, BridgeRepository bridgeRepository) {
        instance.bridgeRepository = bridgeRepository;
    }

    public static void injectCredentialRepository(EntryCodeSequenceDriver instance,
                                                  CredentialRepository credentialRepository) {
        instance.credentialRepository = credentialRepository;
    }

    @Override
    public void injectMembers(EntryCodeSequenceDriver instance) {
        // Fields are filled in this fixed order with one get() call each; if a Provider throws,
        // the earlier fields are already written and the later ones stay as they were.
        injectDataStream(instance, dataStreamProvider.get());
        injectDeviceCapabilityDao(instance, deviceCapabilityDaoProvider.get());
        injectBridgeRepository(instance, bridgeRepositoryProvider.get());
        injectCredentialRepository(instance, credentialRepositoryProvider.get());
    }
}
