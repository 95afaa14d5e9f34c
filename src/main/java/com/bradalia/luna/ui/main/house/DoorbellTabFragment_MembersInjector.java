/*
 * Assigns eight dependencies to DoorbellTabFragment's fields from Dagger providers. The
 * constructor and create take the providers in one fixed order, and injectMembers asks each
 * provider for an instance in that same order and passes it to a matching static inject method.
 * Each inject method writes a field directly, so every target field must be visible from this
 * package. Two methods write fields whose names differ from the method: injectDataStream sets
 * dataStreamMediator and injectAugustDateFormat sets dateFormat.
 */
package com.bradalia.luna.ui.main.house;

import com.bradalia.luna.database.dao.DeviceCapabilityDao;
import com.bradalia.luna.model.repository.DoorbellRepository;
import com.bradalia.luna.network.dataStream.RxDataStreamMediator;
import com.bradalia.luna.promt.UserPromptManager;
import com.bradalia.luna.system.videostream.DoorbellStreamServices;
import com.bradalia.luna.ui.setup.common.DevicePresenceMonitor;
import com.bradalia.luna.utils.AugustDateFormat;
import com.bradalia.luna.utils.rx.NetworkConnectivityObserver;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DoorbellTabFragment_MembersInjector implements MembersInjector<DoorbellTabFragment> {

    /**
     * Providers stay unresolved until injectMembers runs.
     */
    private final Provider<RxDataStreamMediator> dataStreamProvider;
    private final Provider<DoorbellStreamServices> doorbellStreamServicesProvider;
    private final Provider<NetworkConnectivityObserver> connectivityObserverProvider;
    private final Provider<UserPromptManager> userPromptManagerProvider;
    private final Provider<DeviceCapabilityDao> deviceCapabilityDaoProvider;
    private final Provider<DevicePresenceMonitor> presenceMonitorProvider;
    private final Provider<AugustDateFormat> augustDateFormatProvider;
    private final Provider<DoorbellRepository> doorbellRepositoryProvider;

    public DoorbellTabFragment_MembersInjector(
            Provider<RxDataStreamMediator> dataStreamProvider,
            Provider<DoorbellStreamServices> doorbellStreamServicesProvider,
            Provider<NetworkConnectivityObserver> connectivityObserverProvider,
            Provider<UserPromptManager> userPromptManagerProvider,
            Provider<DeviceCapabilityDao> deviceCapabilityDaoProvider,
            Provider<DevicePresenceMonitor> presenceMonitorProvider,
            Provider<AugustDateFormat> augustDateFormatProvider,
            Provider<DoorbellRepository> doorbellRepositoryProvider
    ) {
        // Only stores the providers; nothing is obtained from them here.
        this.dataStreamProvider = dataStreamProvider;
        this.doorbellStreamServicesProvider = doorbellStreamServicesProvider;
        this.connectivityObserverProvider = connectivityObserverProvider;
        this.userPromptManagerProvider = userPromptManagerProvider;
        this.deviceCapabilityDaoProvider = deviceCapabilityDaoProvider;
        this.presenceMonitorProvider = presenceMonitorProvider;
        this.augustDateFormatProvider = augustDateFormatProvider;
        this.doorbellRepositoryProvider = doorbellRepositoryProvider;
    }

    public static MembersInjector<DoorbellTabFragment> create(
            Provider<RxDataStreamMediator> dataStreamProvider,
            Provider<DoorbellStreamServices> doorbellStreamServicesProvider,
            Provider<NetworkConnectivityObserver> connectivityObserverProvider,
            Provider<UserPromptManager> userPromptManagerProvider,
            Provider<DeviceCapabilityDao> deviceCapabilityDaoProvider,
            Provider<DevicePresenceMonitor> presenceMonitorProvider,
            Provider<AugustDateFormat> augustDateFormatProvider,
            Provider<DoorbellRepository> doorbellRepositoryProvider) {
        // Passes the providers unchanged, in the constructor's parameter order.
        return new DoorbellTabFragment_MembersInjector(
                dataStreamProvider,
                doorbellStreamServicesProvider,
                connectivityObserverProvider,
                userPromptManagerProvider,
                deviceCapabilityDaoProvider,
                presenceMonitorProvider,
                augustDateFormatProvider,
                doorbellRepositoryProvider
        );
    }

    @Override
    public void injectMembers(DoorbellTabFragment instance) {
        // Every call asks all eight providers in turn; whether repeated calls yield new objects
        // depends on how each provider is bound, and a provider that throws leaves the fields
        // after it unassigned.
        injectDataStream(instance, dataStreamProvider.get());
        injectDoorbellStreamServices(instance, doorbellStreamServicesProvider.get());
        injectConnectivityObserver(instance, connectivityObserverProvider.get());
        injectUserPromptManager(instance, userPromptManagerProvider.get());
        injectDeviceCapabilityDao(instance, deviceCapabilityDaoProvider.get());
        injectPresenceMonitor(instance, presenceMonitorProvider.get());
        injectAugustDateFormat(instance, augustDateFormatProvider.get());
        injectDoorbellRepository(instance, doorbellRepositoryProvider.get());
    }

    /**
     * Writes dataStreamMediator, not a field named dataStream.
     */
    public static void injectDataStream(DoorbellTabFragment instance, RxDataStreamMediator dataStreamMediator) {
        instance.dataStreamMediator = dataStreamMediator;
    }

    /**
     * Each static inject method can also be called alone to set one field without touching the
     * others.
     */
    public static void injectDoorbellStreamServices(DoorbellTabFragment instance, DoorbellStreamServices doorbellStreamServices) {
        instance.doorbellStreamServices = doorbellStreamServices;
    }

    public static void injectConnectivityObserver(DoorbellTabFragment instance, NetworkConnectivityObserver networkConnectivityObserver) {
        // Writes the connectivityObserver field.
        instance.connectivityObserver = networkConnectivityObserver;
    }

    public static void injectUserPromptManager(DoorbellTabFragment instance, UserPromptManager userPromptManager) {
        instance.userPromptManager = userPromptManager;
    }

    public static void injectDeviceCapabilityDao(DoorbellTabFragment instance, DeviceCapabilityDao deviceCapabilityDao) {
        instance.deviceCapabilityDao = deviceCapabilityDao;
    }

    public static void injectPresenceMonitor(DoorbellTabFragment instance, DevicePresenceMonitor devicePresenceMonitor) {
        // Writes the presenceMonitor field.
        instance.presenceMonitor = devicePresenceMonitor;
    }

    public static void injectAugustDateFormat(DoorbellTabFragment instance, AugustDateFormat dateFormat) {
        // Writes the dateFormat field, whatever the method name says.
        instance.dateFormat = dateFormat;
    }

    public static void injectDoorbellRepository(DoorbellTabFragment instance, DoorbellRepository doorbellRepository) {
        instance.doorbellRepository = doorbellRepository;
    }
}
